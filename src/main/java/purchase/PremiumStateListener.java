package purchase;

/**
 * Told when the premium state changes.
 */
public interface PremiumStateListener {

    void onPremiumChanged(boolean isPremium);
}
