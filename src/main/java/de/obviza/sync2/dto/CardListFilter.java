package de.obviza.sync2.dto;

/**
 * Which cards a list or count request covers.
 */
public class CardListFilter extends BaseBusinessObject {

    private FilterMode filterMode;

    public enum FilterMode {
        LIBRARY
    }

    public FilterMode getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(FilterMode filterMode) {
        this.filterMode = filterMode;
    }
}
