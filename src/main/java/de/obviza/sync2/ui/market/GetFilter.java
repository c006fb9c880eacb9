package de.obviza.sync2.ui.market;

import de.obviza.sync2.ui.market.models.SelectedFilter;

/**
 * Implemented by the host of the shop list: it keeps the filter the list shows.
 */
public interface GetFilter {

    SelectedFilter getFilter();

    void setFilter(SelectedFilter filter);

    void resetFilter();
}
