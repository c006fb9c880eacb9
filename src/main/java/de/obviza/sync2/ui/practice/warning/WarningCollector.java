package de.obviza.sync2.ui.practice.warning;

import de.obviza.sync2.db.content.entity.PracticeWarningEntity;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tracks practice activity and decides when to raise a leaderboard warning. The chosen type stays
 * readable through getWarningType until the next warning replaces it.
 */
public class WarningCollector {

    /**
     * Up to this number of learned cards, no warnings are processed.
     */
    public static final int MIN_LEARNED_CARD_FOR_WARNING = 200;

    /** How often was a card shown in which user already was right. */
    private int cardsInIWasRight;
    /** Indicates how many times the user was typing. */
    private int cardsInTyping;
    private int learnedCards;
    private PracticeWarningEntity.LeaderBoardWarningType warningType;
    private AtomicInteger cards = new AtomicInteger(0);
    private long practiceStartTime;

    public int getCardsInIWasRight() {
        return cardsInIWasRight;
    }

    public void setCardsInIWasRight(int cardsInIWasRight) {
        this.cardsInIWasRight = cardsInIWasRight;
    }

    public int getCardsInTyping() {
        return cardsInTyping;
    }

    public void setCardsInTyping(int cardsInTyping) {
        this.cardsInTyping = cardsInTyping;
    }

    public long getPracticeStartTime() {
        return practiceStartTime;
    }

    public void setPracticeStartTime(long practiceStartTime) {
        this.practiceStartTime = practiceStartTime;
    }

    public WarningCollector() {
        this.practiceStartTime = System.currentTimeMillis();
    }

    /**
     * Examines the given params to decide whether a new warning should be issued.
     *
     * @param currentTime time of processing this warning
     * @param cards how many cards did the user learn so far?
     *
     * @return true if the use should be warned of something
     */
    public boolean isNewWarning(long currentTime, int cards){

        /**
         * Warnings are ignored as long as the user has not learned more than
         * MIN_LEARNED_CARD_FOR_WARNING cards.
         */
        if(cards <= MIN_LEARNED_CARD_FOR_WARNING){
            // reset the learned card counter and the time window
            learnedCards = 0;
            // Below the threshold the window start follows the current time, so the rate window
            // effectively begins once the user passes MIN_LEARNED_CARD_FOR_WARNING.
            practiceStartTime = currentTime;
            return false;
        }

        // learnedCards only grows when the reported count changes, so repeated calls with the same
        // count do not inflate it.
        if (this.cards.get() != cards) {
            learnedCards++;
            this.cards.set(cards);
        }

        // Order matters: the no-typing rule wins over the typing rule, which wins over the
        // card-rate rule. The first hit returns, so only that counter is reset.
        if (cardsInIWasRight >= WarningRule.I_WAS_RIGHT_NO_TYPING.getAttempts()) {
            cardsInIWasRight = 0;
            setWarningType(WarningRule.I_WAS_RIGHT_NO_TYPING.getWarningType());
            return true;
        }
        if (cardsInTyping >= WarningRule.I_WAS_RIGHT_WITH_TYPING.getAttempts()) {
            setWarningType(WarningRule.I_WAS_RIGHT_WITH_TYPING.getWarningType());
            cardsInTyping = 0;
            return true;
        }
        // With 60 minutes, this is true while at most 3600 seconds have passed since
        // practiceStartTime.
        boolean isInTimeWindow = TimeUnit.MILLISECONDS.toSeconds(currentTime - practiceStartTime) <=
                WarningRule.TO_MUCH_CARDS.getTimInMin() * 60L;

        // Every 100th change (100, 200, ...) restarts the window even when no warning is raised.
        // It warns only if those changes arrived within the window.
        if (learnedCards > 0 && learnedCards % WarningRule.TO_MUCH_CARDS.getCards() == 0) {
            practiceStartTime = currentTime;
            if(isInTimeWindow) {
                setWarningType(WarningRule.TO_MUCH_CARDS.getWarningType());
                return true;
            }
        }
        return false;
    }

    public PracticeWarningEntity.LeaderBoardWarningType getWarningType() {
        return this.warningType;
    }

    private void setWarningType(PracticeWarningEntity.LeaderBoardWarningType warningType) {
        this.warningType = warningType;
    }
}
