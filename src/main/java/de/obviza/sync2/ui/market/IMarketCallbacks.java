package de.obviza.sync2.ui.market;

/**
 * Actions on the subjects of a shop book.
 */
public interface IMarketCallbacks {

    void onBuyBookClick(String inAppId);

    void onFreeBookClick(String subjectId, boolean isPromo);

    void onOnboardingTestBookClick(String bookId);

    void onTestBookClick(String inAppId);

    void onBookCoverClick(String bookId);

    void onComingSoonClick(String inAppId);

    void onAudioIconClick();
}
