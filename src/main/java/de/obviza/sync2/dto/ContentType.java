/*
 * Lists each kind of synchronized content with three attributes: a type name string, a URL path
 * template with {placeholder} segments, and the DTO or entity class that holds its data. A static
 * map, filled once when the class loads, lets forValue turn a type name back into its constant.
 */
package de.obviza.sync2.dto;

import de.obviza.sync2.db.content.entity.MediaEntity;
import de.obviza.sync2.db.content.entity.PracticeStatisticsEntity;
import de.obviza.sync2.dto.preferences.Preferences;
import de.obviza.sync2.dto.test.CardsTest;
import de.obviza.sync2.dto.test.CardsTestResult;

import java.util.HashMap;
import java.util.Map;

public enum ContentType {

    ACHIEVEMENTS("UserGoals", "/userGoals", UserGoals.class),
    LEADERBOARD_WARNING("LeaderBoardWarning", "/leaderboard/warning/{warningId}", LeaderBoardWarning.class),
    SUBJECT_METADATA("SubjectMetadata", "/subjectMetadata/{subjectId}", SubjectMetadata.class),
    SUBJECT_CONTENT("SubjectContent", "/{ownerId}/subjects/{subjectId}", SubjectContent.class),
    UNIT_CONTENT("UnitContent", "/{ownerId}/units/{unitId}", UnitContent.class),
    CARD_CONTENT("CardContent", "/{ownerId}/cards/{cardId}", CardContent.class),
    /**
     * Type names need not match constant names, e.g. CARD_LEARNING_PROGRESS uses
     * CardLearningProgress2 and CARD_METADATA uses CardMetadata2.
     */
    CARD_LEARNING_PROGRESS("CardLearningProgress2", "/cardsProgress/{questionAnswerId}", CardLearningProgress.class),
    CARD_METADATA("CardMetadata2", "/cards/{questionAnswerId}", CardMetadata.class),
    PREFERENCES("Preferences", "/preferences", Preferences.class),
    USER_ROLE("UserRole", "", UserRole.class),
    JOSSO_INFO_UPDATED("JossoInfoUpdated", "/jossoInfo/reload", JossoInfo.class),
    USER_GROUP_HOMEWORK("UserGroupHomework", "/userGroupHomework/{cardIdToOwner}", UserGroupHomework.class),
    CARD_HISTORY_ENTRY("CardHistoryEntry", "/cardHistory/{cardContentId}", CardHistoryEntry.class),
    PRACTICE_STATISTICS("PracticeStatistics", "/updateMobileStatistic", PracticeStatisticsEntity.class),
    CARDS_TEST("UserCardsTest", "/cardsTest/{testId}", CardsTest.class),
    CARDS_TEST_RESULT("UserCardsTestResult", "/cardsTestResult/{resultId}", CardsTestResult.class),
    MEDIA("", "/media/{mediaId}", MediaEntity.class),
    /**
     * The two literals joined by + form a single path template with four placeholders.
     */
    ANNOTATION("CardAnnotationData", "/{subjectOwnerId}/subject/{subjectId}/{cardOwnerId}/cards/" +
            "{cardContentId}/annotation", CardAnnotationData.class);

    /**
     * Keyed by type name; every constant's name is distinct, so no entry overwrites another.
     */
    private static final Map<String, ContentType> TYPES_BY_VALUE = new HashMap<>();

    static {
        for (ContentType contentType : values()) {
            TYPES_BY_VALUE.put(contentType.value, contentType);
        }
    }

    private final String value;
    private final String url;
    /**
     * Raw Class type, so callers get no compile-time element type and must cast what they build
     * from it.
     */
    private Class dtoClass;

    ContentType(String value, String url, Class dtoClass) {
        this.value = value;
        this.url = url;
        this.dtoClass = dtoClass;
    }

    /**
     * Exact, case-sensitive lookup; returns null for any name no constant has, null included.
     */
    public static ContentType forValue(String value) {
        return TYPES_BY_VALUE.get(value);
    }

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }

    public Class getDtoClass() {
        return dtoClass;
    }
}
