package de.obviza.sync2.dto;

/**
 * The number of cards the server holds for a filter.
 */
public class CardCount extends BaseBusinessObject {

    private Integer cardCount;

    public Integer getCardCount() {
        return cardCount;
    }
}
