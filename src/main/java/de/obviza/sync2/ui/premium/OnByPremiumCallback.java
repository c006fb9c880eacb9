package de.obviza.sync2.ui.premium;

/**
 * Implemented by a host that reacts when the user taps to buy premium.
 */
public interface OnByPremiumCallback {

    void onByPremiumClick();
}
