package com.ss.berris.terminal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ss.common.base.BaseActivity;
import com.ss.common.base.BaseFragment;

/**
 * Hosts one BaseFragment full screen: the settings screen, the instant-run lists and the store.
 */
public class TerminalActivity extends BaseActivity {

    private static final String EXTRA_FRAGMENT = "extra.fragment";
    private static final String EXTRA_ARGUMENTS = "extra.arguments";

    private BaseFragment fragment;

    /**
     * Shows a new instance of {@code fragment} with {@code args} as its arguments. {@code flag} is
     * added to the intent's flags.
     */
    public static void start(Context context, Class<? extends BaseFragment> fragment, Bundle args, int flag) {
        Intent intent = new Intent(context, TerminalActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragment.getName());
        intent.putExtra(EXTRA_ARGUMENTS, args);
        intent.addFlags(flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            fragment = (BaseFragment) Fragment.instantiate(this,
                    intent.getStringExtra(EXTRA_FRAGMENT), intent.getBundleExtra(EXTRA_ARGUMENTS));
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        } else {
            // The fragment manager has brought the fragment back.
            fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment == null || !fragment.onBackPressed()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests the fragment started itself carry its index in the upper 16 bits and have
        // just been delivered to it by super; the others are passed on here.
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
