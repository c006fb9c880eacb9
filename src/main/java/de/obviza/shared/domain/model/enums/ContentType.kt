/*
 * Enumerates content kinds, each with a content name string, an integer priority and an id that
 * defaults to an empty string. Priorities strictly increase in declaration order, from -1 up to
 * 170, so sorting by priority reproduces this order.
 */
package de.obviza.shared.domain.model.enums

enum class ContentType(val contentName: String, val priority: Int, val id: String = "") {
    /**
     * UNKNOWN uses priority -1, below every other entry, and keeps the default empty id.
     */
    UNKNOWN("-",-1),

    /**
     * Only some entries set id to P, and the rest keep the empty default.
     */
    JOSSO_INFO("JossoInfoUpdated",0, "P"),
    GDPR_STATUS("gdprStatus",10, "P"),
    PREFERENCES("Preferences",20, "P"),
    PURCHASES("CombinedPurchaseData", 30, "P"),

    USER_METRICS("UserMetric", 40),
    USER_METRIC_PREFERENCES("UserMetricPreferences", 41, "P"),
    ACHIEVEMENTS_GROUP("ServerAchievementGroup", 50),
    ACHIEVEMENTS("UserAchievement", 51),
    ACHIEVEMENTS_MEDIA("ServerAchievementMedia", 52),
    ACHIEVEMENT_EVENT("AchievementEvent", 53),
    TELTETEC_PEN("TeltetecPen", 60, "P"),

    SUBJECT_CONTENT("SubjectContent", 70),
    SUBJECT_METADATA("SubjectMetadata", 80),
    UNIT_CONTENT("UnitContent", 90),

    CARD_LEARNING_PROGRESS("CardLearningProgress2", 100),
    CARD_METADATA("CardMetadata2", 110),
    MEDIA_PUT("MediaPut", 111),
    CARD_CONTENT("CardContent", 120),
    CARDS_TEST("UserCardsTest", 130),
    CARDS_TEST_RESULT("UserCardsTestResult", 140),
    ANNOTATION("CardAnnotationData", 150),
    CARD_HISTORY("CardHistoryEntry", 160),
    MEDIA_GET("MediaGet", 170)
    ;

    /**
     * The empty companion object gives ContentType.Companion a receiver for extension functions.
     */
    companion object {}
}
