package ralrinex.deviceinfo.utils;

/**
 * Told whenever the premium state is known or changes, so that ads can be shown or hidden.
 */
public interface AdVisibilityListener {
    void onPremiumChanged(boolean isPremium);
}
