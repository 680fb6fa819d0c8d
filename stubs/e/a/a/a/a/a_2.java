// Stand-in for the interstitial ad SDK's adapter (implements com.ss.common.a.a_2): loading always
// succeeds at once, and showing a loaded ad reports its dismissal at once. No ad is fetched or drawn.
package e.a.a.a.a;

import android.app.Activity;
import android.content.Context;

public class a_2 implements com.ss.common.a.a_2 {
    private a_3 listener;
    private boolean loaded = false;

    @Override
    public void a(Context context, a_3 listener) {
        this.listener = listener;
        a();
    }

    @Override
    public void a() {
        loaded = true;
        listener.a(this);
    }

    @Override
    public void a(Activity activity) {
        if (!loaded) return;
        loaded = false;
        listener.a();
    }
}
