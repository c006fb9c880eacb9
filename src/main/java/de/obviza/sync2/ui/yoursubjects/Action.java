/*
 * Enumerates the actions that can be offered for a subject. getDefaultAction picks one from the
 * subject's card counters, expiration date and classroom flag, testing conditions in a fixed
 * priority order so the first match wins.
 */
package de.obviza.sync2.ui.yoursubjects;

import de.obviza.sync2.db.content.entity.SubjectDTO;
import de.obviza.sync2.util.SystemDate;

import java.util.Date;

public enum Action {

    LEARN,
    ACTIVATE,
    ADD,
    PREPARE_FOR_A_TEST,
    PURCHASE,
    REPORT,
    DELETE,
    NOTHING,
    CLASSROOM_SUBJECT,
    FIRST_PRACTICE_WAS_NOT_FINISHED,
    VIDEO_CONTENT;

    /**
     * An expiration date at or below 0 counts as no expiry. Example: with 0 due, 5 cards and no
     * expiry, checkFirstCard true gives FIRST_PRACTICE_WAS_NOT_FINISHED; with it false, 0 inactive
     * and no classroom flag, the result is ADD. Null comes back only for a negative inactive
     * counter.
     */
    public static Action getDefaultAction(SubjectDTO subject, boolean checkFirstCard) {
        if (checkFirstCard &&
                subject.getDueCardsCounter() == 0 &&
                subject.getAllCardsCount() > 0 &&
                (subject.getExpirationDate() <= 0 || !new Date(subject.getExpirationDate()).before(SystemDate
                        .getCurrentDate()))) {
            return FIRST_PRACTICE_WAS_NOT_FINISHED;
         }
        else if (subject.getExpirationDate() > 0 && new Date(subject.getExpirationDate()).before(SystemDate.getCurrentDate())) {
            return PURCHASE;
        } else if (subject.getDueCardsCounter() > 0) {
            return LEARN;
        } else if (subject.getInactiveCardsCounter() > 0) {
            return ACTIVATE;
        } else if (subject.isClassroomSubject()) {
            return CLASSROOM_SUBJECT;
        } else if (subject.getInactiveCardsCounter() == 0) {
            return ADD;
        } else {
            return null;
        }
    }


}
