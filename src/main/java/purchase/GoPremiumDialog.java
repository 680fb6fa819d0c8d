/*
 * Shows a dialog offering a monthly and a yearly premium subscription, and buys whichever one the
 * user chooses. The constructor inflates one of two layouts and fills both plan cards with default
 * text. It then asks the billing manager for live prices and overwrites the price labels when they
 * arrive. Clicking a card moves the highlight and sets selectedIndex, which picks the entry in the
 * two-element SKU list when the purchase button starts a purchase. Purchase results are logged and
 * passed to the optional callback; a completed purchase also posts a premium change event and
 * closes the dialog.
 */
package purchase;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.a2is.matrix.R;
import com.ss.berris.billings.PremiumChangeEvent;

import indi.shinado.piping.bill.IBillManager;
import indi.shinado.piping.bill.PurchaseItem;
import indi.shinado.piping.bill.PurchaseItemCallback;
import indi.shinado.piping.bill.SkuItem;
import indi.shinado.piping.bill.SkusQueryCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.List;

public final class GoPremiumDialog extends Dialog {
    /**
     * Index into the SKU list built in the constructor: 0 is monthly and 1 is yearly. It starts at
     * 1, so the yearly card, which is highlighted first, is the default plan.
     */
    private int selectedIndex;
    private final PurchaseItemCallback callback;

    /**
     * Callback variant that is also told when the user presses the dialog's cancel button; a plain
     * PurchaseItemCallback gets only purchase updates and cancellations.
     */
    public interface PremiumDialogCallback extends PurchaseItemCallback {
        void onCancelClicked();
    }

    /**
     * With no callback, purchase results are only logged and, on success, posted as an event.
     */
    public GoPremiumDialog(Activity activity, IBillManager billingManager) {
        this(activity, billingManager, null, false);
    }

    public GoPremiumDialog(Activity activity, IBillManager billingManager, PurchaseItemCallback callback) {
        this(activity, billingManager, callback, false);
    }

    /**
     * resumePremium picks the alternate layout. Either layout must contain both plan cards and the
     * purchase button, because those lookups are used without null checks.
     */
    public GoPremiumDialog(Activity activity, final IBillManager billingManager, PurchaseItemCallback callback, boolean resumePremium) {
        super(activity, R.style.MGDialog);
        this.callback = callback;
        selectedIndex = 1;
        setContentView(resumePremium ? R.layout.dialog_resume_premium : R.layout.dialog_go_premium);
        setCanceledOnTouchOutside(true);

        final CardView monthlyCard = (CardView) findViewById(R.id.premium_selection_monthly);
        final CardView yearlyCard = (CardView) findViewById(R.id.premium_selection_yearly);
        ((TextView) monthlyCard.findViewById(R.id.subscription_title)).setText(R.string.title_subscribe_monthly);
        ((TextView) monthlyCard.findViewById(R.id.subscription_trial)).setText(R.string.free_trial_3);
        ((TextView) monthlyCard.findViewById(R.id.subscription_price)).setText(R.string.price_subscription_monthly);
        ((TextView) yearlyCard.findViewById(R.id.subscription_title)).setText(R.string.title_subscribe_yearly);
        ((TextView) yearlyCard.findViewById(R.id.subscription_trial)).setText(R.string.free_trial_3);
        ((TextView) yearlyCard.findViewById(R.id.subscription_price)).setText(R.string.price_subscription_yearly);
        View.OnClickListener btnPayOptionListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Any view other than the yearly card is treated as the monthly card. Each branch
                // resets one card and highlights the other, so exactly one card is shown as
                // selected.
                if (v.getId() == R.id.premium_selection_yearly) {
                    highlightCard(yearlyCard);
                    resetCard(monthlyCard);
                    setSelectedIndex(1);
                } else {
                    resetCard(yearlyCard);
                    highlightCard(monthlyCard);
                    setSelectedIndex(0);
                }
            }
        };
        monthlyCard.setOnClickListener(btnPayOptionListener);
        yearlyCard.setOnClickListener(btnPayOptionListener);
        resetCard(monthlyCard);
        highlightCard(yearlyCard);
        // Order matters: monthly at 0 and yearly at 1 match selectedIndex, so the purchase button
        // buys skuIds.get(selectedIndex).
        final List<String> skuIds = Arrays.asList(PremiumSkus.skus.getMonthlySku(), PremiumSkus.skus.getYearlySku());
        billingManager.query(skuIds, PremiumSkus.skus.getSubsType(), new SkusQueryCallback() {
            @Override
            public final void onSkuDetailsResponse(List<SkuItem> itemList) {
                // A null list leaves the default price text set above. Each item whose sku is not
                // the monthly SKU is written to the yearly card. Its price is formatted into the
                // same string resource that supplied the default text.
                if (itemList != null) {
                    for (SkuItem item : itemList) {
                        String text;
                        int buttonId;
                        if (PremiumSkus.skus.getMonthlySku().equals(item.sku)) {
                            text = getContext().getString(R.string.price_subscription_monthly, item.price);
                            buttonId = R.id.premium_selection_monthly;
                        } else {
                            text = getContext().getString(R.string.price_subscription_yearly, item.price);
                            buttonId = R.id.premium_selection_yearly;
                        }
                        if(buttonId != 0) {
                            View priceView = ((ViewGroup) findViewById(buttonId)).findViewById(R.id.subscription_price);
                            ((TextView) priceView).setText(text);
                        }
                    }
                }

            }
        });
        findViewById(R.id.btn_go_premium).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The postfix is fixed at click time, so this purchase's update or cancel event is
                // logged under the same plan even if the selection changes later; choosing yearly
                // logs startYearSub and then updateYearSub or cancelYearSub.
                String skuPostfix = getSelectedIndex() == 0 ? "MonthSub" : "YearSub";
                PurchaseLogger.reporter.report(activity, "start" + skuPostfix);
                billingManager.startPurchase(skuIds.get(getSelectedIndex()), new PurchaseItemCallback() {
                    @Override
                    public void onPurchasesUpdated(PurchaseItem item) {
                        PurchaseLogger.reporter.report(activity, "update" + skuPostfix);
                        PurchaseItemCallback callback = getCallback();
                        if (callback != null) {
                            callback.onPurchasesUpdated(item);
                        }

                        // Only a completed purchase announces premium and closes the dialog; a
                        // cancelled one leaves it open for another try.
                        EventBus.getDefault().post(new PremiumChangeEvent(true));
                        dismiss();
                    }

                    @Override
                    public void onPurchaseCancelled(PurchaseItem item) {
                        PurchaseLogger.reporter.report(activity, "cancel" + skuPostfix);
                        PurchaseItemCallback callback = getCallback();
                        if (callback != null) {
                            callback.onPurchaseCancelled(item);
                        }
                    }
                });
            }
        });
        View cancelButton = findViewById(R.id.btn_cancel);
        // The cancel button may be missing from the layout. When it is present, it closes the
        // dialog and calls onCancelClicked only if the callback is a PremiumDialogCallback.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (getCallback() instanceof GoPremiumDialog.PremiumDialogCallback) {
                        ((PremiumDialogCallback) getCallback()).onCancelClicked();
                    }

                    dismiss();
                }
            });
        }
    }

    /**
     * Marks a card as selected with the blue background; resetCard restores the dialog background
     * color.
     */
    private final void highlightCard(CardView card) {
        card.setCardBackgroundColor(getContext().getResources().getColor(R.color.blue));
    }

    private final void resetCard(CardView card) {
        card.setCardBackgroundColor(getContext().getResources().getColor(R.color.backgroundDialog));
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setSelectedIndex(int value) {
        this.selectedIndex = value;
    }

    /**
     * Chaining setter; the title view must exist in the inflated layout.
     */
    public final GoPremiumDialog setTitleRes(int res) {
        ((TextView) this.findViewById(R.id.go_premium_title)).setText(res);
        return this;
    }

    public final PurchaseItemCallback getCallback() {
        return this.callback;
    }

    /**
     * Chaining setter that relabels the purchase button.
     */
    public final GoPremiumDialog setPurchaseButtonText(int res) {
        ((TextView) this.findViewById(R.id.btn_go_premium)).setText(res);
        return this;
    }
}
