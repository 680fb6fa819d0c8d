package com.ss.berris.accounts;

import android.content.Intent;

/**
 * Finishes a premium-redeem flow that returns through an activity result. The app starts no
 * such flow (ConfigurationFragment never creates this helper), so there is no result to handle.
 */
public class RedeemPremiumHelper {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
