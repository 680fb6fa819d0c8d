/*
 * Tracks whether the user has premium access and adjusts purchase queries to match. refreshPremium
 * reloads the stored flag and checks it against the billing history. It grants premium as soon as
 * a purchase with a premium-prefixed SKU appears, and revokes it only after a grace period.
 * queryProducts reports paid products as owned when premium or a redeem code applies, and
 * otherwise asks the billing service for real purchases and in-app prices. The premium field is
 * shared state written by both paths and read by hasPremiumAccess.
 */
package purchase;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.ss.berris.impl.BerrisPreference;
import com.ss.berris.impl.Methods;
import com.ss.common.util.PricingUtils;

import indi.shinado.piping.bill.PurchaseHistoryCallback;
import indi.shinado.piping.bill.PurchaseItem;
import indi.shinado.piping.bill.ReadyCallback;
import indi.shinado.piping.bill.SkuItem;
import indi.shinado.piping.bill.SkusQueryCallback;
import indi.shinado.piping.downloadable.Skuable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PremiumManager extends BaseBillingManager {
    protected boolean premium = false;
    protected BerrisPreference preference;
    // skuIds of every purchase passed to recordPurchase
    private HashSet<String> purchasedSkus = new HashSet<>();

    public PremiumManager(Context context) {
        super(context);
    }

    // Returns true when the update is deferred to the dismiss listener
    private boolean recordPurchase(PurchaseItem item, DialogInterface.OnDismissListener listener) {
        purchasedSkus.add(item.skuId);
        return false;
    }

    private boolean hasRedeemCode() {
        // Only the presence of the key counts, not its stored value.
        return sharedPreferences.contains("redeemCode");
    }

    private boolean isRedeemAllowed() {
        return true;
    }

    public void refreshPremium(final Activity activity, final PremiumStateListener listener) {
        // The preference object is rebuilt on every refresh and kept in a field for use by the
        // history callback below.
        preference = new BerrisPreference(activity);
        premium = preference.isPremium();
        queryPurchases(activity, new PurchaseHistoryCallback() {
            @Override
            public void onPurchasesUpdated(List<PurchaseItem> list) {
                if (list != null) {
                    for (PurchaseItem item : list) {
                        // The first premium-prefixed SKU ends the check. The listener fires only
                        // on a change from non-premium to premium, so repeated refreshes stay
                        // silent.
                        if (item.skuId.startsWith("premium")) {
                            if (!premium) {
                                premium = true;
                                preference.setPremium(premium);
                                preference.updateLastPremiumCheckTime();
                                listener.onPremiumChanged(premium);
                            }
                            return;
                        }
                    }
                }

                // When no premium purchase is found, revocation waits until at least 10 minutes
                // (600000 ms) have passed since the stored last-check time, and test builds never
                // lose premium. For example, if the last recorded change was 4 minutes ago, the
                // flag stays set.
                if (System.currentTimeMillis() - preference.getLastPremiumCheckTime() >= 10 * 60 * 1000) {
                    if (premium && !Methods.isTestVersion()) {
                        premium = false;
                        preference.setPremium(premium);
                        preference.updateLastPremiumCheckTime();
                        listener.onPremiumChanged(premium);
                    }
                }
            }
        });
    }

    public void queryProducts(final Activity activity, final List<? extends Skuable> skuables, final PurchaseHistoryCallback historyCallback, final SkusQueryCallback skusCallback) {
        final List<String> inAppSkus = new ArrayList<>();
        // Only priced skuables are queried or reported; free ones are skipped in every loop below.
        if (skuables != null) {
            for (Skuable skuable : skuables) {
                if (!PricingUtils.isFree(skuable.pricing())) inAppSkus.add(skuable.getSku());
            }
        }

        // Premium users skip the billing service: every paid skuable is reported as purchased,
        // with empty strings in the other two PurchaseItem fields, and skusCallback is not called.
        if (hasPremiumAccess()) {
            List<PurchaseItem> purchased = new ArrayList<>();
            if (skuables != null) {
                for (Skuable skuable : skuables) {
                    if (!PricingUtils.isFree(skuable.pricing())) purchased.add(new PurchaseItem(skuable.getSku(), "", ""));
                }
            }

            historyCallback.onPurchasesUpdated(purchased);
        } else {
            queryPurchasesWhenReady(activity, new PurchaseHistoryCallback() {
                @Override
                public void onPurchasesUpdated(List<PurchaseItem> list) {
                    boolean needUpdate = true;
                    if (list != null) {
                        for (PurchaseItem item : list) {
                            // A premium purchase sets the flag and stops the scan, so items after
                            // it are not recorded, while earlier ones are.
                            if (item.isPremium()) {
                                premium = true;
                                break;
                            }

                            boolean deferred = recordPurchase(item, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    historyCallback.onPurchasesUpdated(list);
                                }
                            });
                            // needUpdate is cleared only when recordPurchase reports that the
                            // dismiss listener will deliver the list instead.
                            if (deferred) needUpdate = false;
                        }

                        // Once premium or a redeem code applies, the billing list is replaced in
                        // place by all paid skuables, matching the premium branch above.
                        if (hasPremiumAccess()) {
                            list.clear();
                            if (skuables != null) {
                                for (Skuable skuable : skuables) {
                                    if (!PricingUtils.isFree(skuable.pricing())) list.add(new PurchaseItem(skuable.getSku(), "", ""));
                                }
                            }
                        }
                    }

                    // A null list is still passed through to the callback.
                    if (needUpdate) historyCallback.onPurchasesUpdated(list);
                }
            }, new ReadyCallback() {
                @Override
                public void ready(final Runnable runnable) {
                    // Prices are fetched only when a SKU callback was supplied. The runnable from
                    // the ready signal runs after the prices are delivered, and is not run here
                    // when skusCallback is null.
                    if (skusCallback != null) {
                        query(inAppSkus, "inapp", new SkusQueryCallback() {
                            @Override
                            public void onSkuDetailsResponse(List<SkuItem> list) {
                                BillingLogger.log("onSkuDetailsResponse");
                                skusCallback.onSkuDetailsResponse(list);
                                if (runnable != null) runnable.run();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onPurchased(PurchaseItem item) {
        super.onPurchased(item);
        // Each completed purchase is recorded without a dismiss listener, after the base class has
        // handled it.
        recordPurchase(item, null);
    }

    /**
     * Stores the code together with the time it was saved. apply writes to disk asynchronously,
     * but the in-memory preferences update at once, so hasPremiumAccess sees the code immediately.
     */
    public void saveRedeemCode(String code) {
        sharedPreferences.edit().putString("redeemCode", code)
                .putLong("redeemTime", System.currentTimeMillis())
                .apply();
    }

    /**
     * && binds tighter than ||, so access means either the premium flag or a redeem code that
     * isRedeemAllowed accepts.
     */
    public boolean hasPremiumAccess() {
        return premium || hasRedeemCode() && isRedeemAllowed();
    }
}
