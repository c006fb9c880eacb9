package de.obviza.sync2.ui.practice.warning;

/**
 * How many cards the user practised on one day; time is that day, in milliseconds.
 */
public class PracticeCardCounter {

    private int practicedCards;
    private long time;

    public int getPracticedCards() {
        return practicedCards;
    }

    public void setPracticedCards(int practicedCards) {
        this.practicedCards = practicedCards;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
