/*
 * Holds the two book lists from one shop query: the main results for the active shop region and
 * the additional results for the other region, as filled by PurchasableSubjectLoader. Either list
 * stays null until its setter runs.
 */
package de.obviza.sync2.ui.market.models;

import de.obviza.sync2.db.shop.entity.BookEntity;

import java.util.List;

public class CombineShopBookResults {
    private List<BookEntity> mainSearchResults;
    private List<BookEntity> additionalSearchResults;

    public List<BookEntity> getMainSearchResults() {
        return mainSearchResults;
    }

    public void setMainSearchResults(List<BookEntity> mainSearchResults) {
        this.mainSearchResults = mainSearchResults;
    }

    public List<BookEntity> getAdditionalSearchResults() {
        return additionalSearchResults;
    }

    public void setAdditionalSearchResults(List<BookEntity> additionalSearchResults) {
        this.additionalSearchResults = additionalSearchResults;
    }
}
