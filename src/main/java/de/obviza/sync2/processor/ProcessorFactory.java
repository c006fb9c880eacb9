/*
 * Maps a sync content type to the processor that serializes, stores and deletes that kind of
 * content, so callers can handle any journal entry through the common ContentInfoProcessor type.
 * Each branch fetches that processor's lazily created singleton, so repeated lookups for one type
 * return the same object.
 */
package de.obviza.sync2.processor;

import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.processor.user.JossoInfoProcessor;

public class ProcessorFactory {

    /**
     * Returns null for a null type and also for any type that has no case below, so callers must
     * check the result before using it. A constant added to ContentType gets no processor until a
     * case is added here.
     */
    public static ContentInfoProcessor getProcessor(ContentType pType) {
        ContentInfoProcessor infoProcessor = null;
        if (pType == null) {
            return null;
        }
        switch (pType) {
            case SUBJECT_CONTENT:
                infoProcessor = SubjectProcessor.getInstance();
                break;
            case SUBJECT_METADATA:
                infoProcessor = SubjectMetadataProcessor.getInstance();
                break;
            case UNIT_CONTENT:
                infoProcessor = UnitProcessor.getInstance();
                break;
            case JOSSO_INFO_UPDATED:
                infoProcessor = JossoInfoProcessor.getInstance();
                break;
            case CARD_METADATA:
                infoProcessor = CardMetadataProcessor.getInstance();
                break;
            case CARD_CONTENT:
                infoProcessor = CardProcessor.getInstance();
                break;
            case PREFERENCES:
                infoProcessor = PreferencesProcessor.getInstance();
                break;
            case USER_GROUP_HOMEWORK:
                infoProcessor = UserGroupHomeWorkProcessor.getInstance();
                break;
            // LEADERBOARD_WARNING and ACHIEVEMENTS map to processors whose names differ from the
            // type, so trace a type through this table rather than by matching names.
            case LEADERBOARD_WARNING:
                infoProcessor = PracticeWarningProcessor.getInstance();
                break;
            case PRACTICE_STATISTICS:
                infoProcessor = PracticeStatisticsProcessor.getInstance();
                break;
            case CARD_HISTORY_ENTRY:
                infoProcessor = CardHistoryEntryProcessor.getInstance();
                break;
            case MEDIA:
                infoProcessor = MediaProcessor.getInstance();
                break;
            case ANNOTATION:
                infoProcessor = AnnotationProcessor.getInstance();
                break;
            case CARD_LEARNING_PROGRESS:
                infoProcessor = LearningProgressProcessor.getInstance();
                break;
            case ACHIEVEMENTS:
                infoProcessor = UserGoalProcessor.getInstance();
                break;
            case CARDS_TEST:
                infoProcessor = CardsTestProcessor.getInstance();
                break;
            case CARDS_TEST_RESULT:
                infoProcessor = CardsTestResultProcessor.getInstance();
                break;
        }
        return infoProcessor;
    }
}
