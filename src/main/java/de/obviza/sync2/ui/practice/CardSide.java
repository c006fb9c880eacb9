package de.obviza.sync2.ui.practice;

/**
 * Enum used in flash card views to define whether user
 * sees the question or answer side of flash card
 */
public enum CardSide {

    QUESTION,
    ANSWER;

    /**
     * Convenience method for checking if user is on question side of the card or not.
     * @return true if question is visible, false otherwise
     */
    public boolean isQuestion() {
        // Enum constants are singletons, so equals behaves like ==. ANSWER returns false.
        return this.equals(QUESTION);
    }
}
