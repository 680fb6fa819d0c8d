// Stand-in for the remote configuration service (obfuscated name kept): no server, it answers the
// app's default values. d_2.a(Context) initialises it at app start.
package c;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class d_2 {
    private static d_2 instance;

    private final Map<String, Long> values = new HashMap<>();

    private d_2() {
        // the app's defaults
        values.put(c_2.INTERSTITIAL_INTERVAL, 30 * 60L);
    }

    /** Initialises the configuration. */
    public static void a(Context context) {
        getInstance();
    }

    static synchronized d_2 getInstance() {
        if (instance == null) instance = new d_2();
        return instance;
    }

    /** The value of key, 0 when the configuration has none. */
    public long a(String key) {
        Long value = values.get(key);
        return value == null ? 0 : value;
    }
}
