package com.ss.common.base;

import android.support.v4.app.Fragment;

import com.ss.common.Logger;

/**
 * Base of the fragments hosted by TerminalActivity.
 */
public class BaseFragment extends Fragment {

    /**
     * Set once the fragment is destroyed, so late callbacks can leave its views alone.
     */
    public boolean destroyed = false;

    /**
     * Called by the host on a back press. Returns true when the fragment consumed it.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void log(String msg) {
        Logger.d(getClass().getSimpleName(), msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
