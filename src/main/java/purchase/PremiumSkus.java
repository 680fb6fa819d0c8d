/*
 * Holds the product IDs of the monthly and yearly premium subscriptions and the subscription
 * product type, exposed through the single skus accessor.
 */
package purchase;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PremiumSkus {
    private static String monthlySku = "premium_monthly_sub";
    private static String yearlySku = "premium_yearly_sub";
    private static final String inAppType = "inapp";
    private static String subsType = "subs";
    public static final SkuAccessor skus = new SkuAccessor(null);

    public static final class SkuAccessor {
        private SkuAccessor() {

        }

        /**
         * Public constructor used to build skus; it ignores the marker argument.
         */
        public SkuAccessor(DefaultConstructorMarker marker) {
            this();
        }

        public final String getMonthlySku() {
            return PremiumSkus.monthlySku;
        }

        public final String getYearlySku() {
            return PremiumSkus.yearlySku;
        }

        public final String getSubsType() {
            return PremiumSkus.subsType;
        }
    }
}
