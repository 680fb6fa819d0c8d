// Stand-in for the interstitial ad service's interface (obfuscated name kept, as the callers use it).
// a(Context, a_3) loads an ad and reports to the listener, a() loads the next one, a(Activity)
// shows the loaded ad.
package com.ss.common.a;

import android.app.Activity;
import android.content.Context;

public interface a_2 {

    /** Load an ad; the listener hears about this and every later load and show. */
    void a(Context context, a_3 listener);

    /** Load again. */
    void a();

    /** Show the loaded ad. */
    void a(Activity activity);

    interface a_3 {
        /** The shown ad was dismissed. */
        void a();

        /** An ad was loaded. */
        void a(a_2 ad);

        /** Loading failed. */
        void a(String error);
    }
}
