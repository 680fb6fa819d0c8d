package purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GoPremiumDialog extends Dialog {
    private int selectedIndex;
    private final PurchaseItemCallback callback;

    public interface PremiumDialogCallback extends PurchaseItemCallback {
        void onCancelClicked();
    }

    public GoPremiumDialog(Activity activity, IBillManager billingManager) {
        this(activity, billingManager, null, false);
    }

    public GoPremiumDialog(Activity activity, IBillManager billingManager, PurchaseItemCallback callback) {
        this(activity, billingManager, callback, false);
    }

    public GoPremiumDialog(Activity activity, final IBillManager billingManager, PurchaseItemCallback callback, boolean resumePremium) {
        super((Context) activity, R.style.MGDialog);
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(billingManager, "billingManager");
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
                Intrinsics.checkExpressionValueIsNotNull(v, "v");
                if (v.getId() == R.id.premium_selection_yearly) {
                    highlightCardOf(GoPremiumDialog.this, yearlyCard);
                    resetCardOf(GoPremiumDialog.this, monthlyCard);
                    setSelectedIndex(1);
                } else {
                    resetCardOf(GoPremiumDialog.this, yearlyCard);
                    highlightCardOf(GoPremiumDialog.this, monthlyCard);
                    setSelectedIndex(0);
                }
            }
        };
        monthlyCard.setOnClickListener(btnPayOptionListener);
        yearlyCard.setOnClickListener(btnPayOptionListener);
        Intrinsics.checkExpressionValueIsNotNull(monthlyCard, "monthly");
        resetCard(monthlyCard);
        Intrinsics.checkExpressionValueIsNotNull(yearlyCard, "yearly");
        highlightCard(yearlyCard);
        final List skuIds = java.util.Arrays.asList(new String[]{PremiumSkus.skus.getMonthlySku(), PremiumSkus.skus.getYearlySku()});
        billingManager.query(skuIds, PremiumSkus.skus.getSubsType(), (SkusQueryCallback) (new SkusQueryCallback() {
            @Override
            public final void onSkuDetailsResponse(List<SkuItem> itemList) {
                if (!(itemList == null)) {
                    for (SkuItem item : itemList) {
                        String text;
                        int buttonId;
                        if (Intrinsics.areEqual((Object) item.sku, (Object) PremiumSkus.skus.getMonthlySku())) {
                            text = getContext().getString(R.string.price_subscription_monthly, item.price);
                            Intrinsics.checkExpressionValueIsNotNull(text, "context.getString(R.stri\u2026iption_monthly, it.price)");
                            buttonId = R.id.premium_selection_monthly;
                        } else {
                            text = getContext().getString(R.string.price_subscription_yearly, item.price);
                            Intrinsics.checkExpressionValueIsNotNull(text, "context.getString(R.stri\u2026ription_yearly, it.price)");
                            buttonId = R.id.premium_selection_yearly;
                        }
                        if(buttonId != 0) {
                            View priceView = ((ViewGroup) findViewById(buttonId)).findViewById(R.id.subscription_price);
                            Intrinsics.checkExpressionValueIsNotNull(priceView, "group.findViewById<TextV\u2026(R.id.subscription_price)");
                            ((TextView) priceView).setText((CharSequence) text);
                        }
                    }
                }

            }
        }));
        findViewById(R.id.btn_go_premium).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                String skuPostfix = getSelectedIndex() == 0 ? "MonthSub" : "YearSub";
                PurchaseLogger.reporter.report((Context) activity, "start" + skuPostfix);
                billingManager.startPurchase((String) skuIds.get(getSelectedIndex()), (PurchaseItemCallback) (new PurchaseItemCallback() {
                    @Override
                    public void onPurchasesUpdated(PurchaseItem item) {
                        PurchaseLogger.reporter.report((Context) activity, "update" + skuPostfix);
                        PurchaseItemCallback callback = getCallback();
                        if (callback != null) {
                            callback.onPurchasesUpdated(item);
                        }

                        EventBus.getDefault().post((Object) (new PremiumChangeEvent(true)));
                        dismiss();
                    }

                    @Override
                    public void onPurchaseCancelled(PurchaseItem item) {
                        PurchaseLogger.reporter.report((Context) activity, "cancel" + skuPostfix);
                        PurchaseItemCallback callback = getCallback();
                        if (callback != null) {
                            callback.onPurchaseCancelled(item);
                        }
                    }
                }));
            }
        }));
        View cancelButton = findViewById(R.id.btn_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    if (getCallback() instanceof GoPremiumDialog.PremiumDialogCallback) {
                        ((PremiumDialogCallback) getCallback()).onCancelClicked();
                    }

                    dismiss();
                }
            }));
        }
    }

    // Default-argument bridge: bit 4 drops the callback, bit 8 drops resumePremium
    public GoPremiumDialog(Activity activity, IBillManager billingManager, PurchaseItemCallback callback, boolean resumePremium, int i, DefaultConstructorMarker marker) {
        this(activity, billingManager,(i & 4) != 0 ? (PurchaseItemCallback) null : callback, (i & 8) != 0 ? false : resumePremium);
    }

    private final void highlightCard(CardView card) {
        Context context = this.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        card.setCardBackgroundColor(context.getResources().getColor(R.color.blue));
    }

    public static final void highlightCardOf(GoPremiumDialog dialog, CardView card) {
        dialog.highlightCard(card);
    }

    private final void resetCard(CardView card) {
        Context context = this.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        card.setCardBackgroundColor(context.getResources().getColor(R.color.backgroundDialog));
    }

    public static final void resetCardOf(GoPremiumDialog dialog, CardView card) {
        dialog.resetCard(card);
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setSelectedIndex(int value) {
        this.selectedIndex = value;
    }

    public final GoPremiumDialog setTitleRes(int res) {
        ((TextView) this.findViewById(R.id.go_premium_title)).setText(res);
        return this;
    }

    public final PurchaseItemCallback getCallback() {
        return this.callback;
    }

    public final GoPremiumDialog setPurchaseButtonText(int res) {
        ((TextView) this.findViewById(R.id.btn_go_premium)).setText(res);
        return this;
    }
}
