/*
 * Achievement identifier strings and their click callback; AchievementFragment implements it and
 * switches on these constants, and the completed flag chooses the branch in several cases.
 */
package de.obviza.sync2.ui.achievements;

public interface AchievementClickCallback {

    String DONE = "DONE";
    String GDPR = "gdpr_";
    String CONFIRMED = "confirmed";
    String FIRST_PRACTICE_FINISHED = "firstPracticeFinished";
    String FINISH_ONE_GT_TOPIC = "finished1GtTopic";
    String LEARNED3_DAYS_IN_ROW = "learned3DaysInRow";
    String LEARNED7_DAYS_IN10_DAYS_PERIOD = "learned7DaysIn10DaysPeriod";
    String FRIEND_REFERED = "friendRefered";
    String DICTIONARY_USED = "dictionaryUsed";
    String LEARNED_50_CARDS = "practiced50Cards";

    void onAchievementClick(String identifier, boolean completed);
}
