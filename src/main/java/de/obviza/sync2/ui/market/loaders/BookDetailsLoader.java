/*
 * Loads one shop book and its subjects on a background thread for a book detail screen, keeping
 * the result in a field so a restarted loader does not query again. The id may be a plain id or a
 * deep link. A link is cut to its last path segment before the book and subject lookups. A deep
 * link whose lookup yields no subjects is reported as an analytics event, and a database error
 * gives a null result.
 */
package de.obviza.sync2.ui.market.loaders;

import android.content.Context;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.shop.ShopDaoFactory;
import de.obviza.sync2.ui.market.models.BookModel;
import de.obviza.sync2.util.event.AmplitudeEventHelper;

import java.sql.SQLException;

public class BookDetailsLoader extends AsyncTaskLoader<BookModel> {
    private boolean isOnboarding;
    private int linkType;
    private BookModel model;
    private String bookId;

    public BookDetailsLoader(Context context, String bookId, int linkType, boolean isOnboarding) {
        super(context);
        this.bookId = bookId;
        this.linkType = linkType;
        this.isOnboarding = isOnboarding;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // A non-null model from an earlier load means no new query is started on this start.
        if (model == null) {
            forceLoad();
        }
    }

    @Override
    public BookModel loadInBackground() {
        try {
            if (TextUtils.isEmpty(bookId)) {
                return null;
            }
            // For example, an id ending in "/some-book.html" becomes "some-book.html". The
            // tracking check further down runs on this shortened id, so it matches only when the
            // last segment itself still contains "html" or "http".
            if (bookId.contains("html") || bookId.contains("http")) {
                // Deep links are cut down to their last path segment
                bookId = bookId.substring(bookId.lastIndexOf("/") + 1);
            }

            model = new BookModel(
                    ShopDaoFactory.getBookDao().getByIdOrUrl(bookId));
            model.setSubjects(ShopDaoFactory.getShopSubjectDao().
                    listByBookId(bookId, linkType, isOnboarding));

            // Track only if there is no results for deep link
            if ((bookId.contains("html") || bookId.contains("http"))) {
                if ((model == null || model.getSubjects().isEmpty())) {
                    AmplitudeEventHelper.
                            logAmplitudeEvent(getContext().getString(
                                    R.string.amplitude_shop_deep_link_no_results_A),
                                    null,
                                    AmplitudeEventHelper.setBadLinkParam(bookId));
                }
            }
        } catch (SQLException e) {
            return null;
        }
        return model;
    }
}
