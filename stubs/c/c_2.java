// Stand-in for the remote configuration's accessor (obfuscated names kept, as BerrisPreference
// uses them): c_2.a.b() is the configuration (c.d_2), c_2.a.a() the key of the minimum number of
// seconds between two interstitial ads.
package c;

public final class c_2 {
    static final String INTERSTITIAL_INTERVAL = "interstitial_interval_seconds";

    public static final Accessor a = new Accessor();

    public static final class Accessor {

        /** The configuration. */
        public d_2 b() {
            return d_2.getInstance();
        }

        /** Key of the interstitial interval, in seconds. */
        public String a() {
            return INTERSTITIAL_INTERVAL;
        }
    }
}
