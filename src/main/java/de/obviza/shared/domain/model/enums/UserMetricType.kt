package de.obviza.shared.domain.model.enums

/**
 * This enum class describes metric types available for users.
 *
 * The naming convention is as follows: The lower case counterpart of the respective key tag name
 */
enum class UserMetricType(val value: String) {
    /**
     * Each value must stay the lower-case form of its constant name, matching the key tag name.
     */
    ACHIEVEMENT_COMPLETED("achievement_completed"),
    TOTAL_LEARNING_DAYS("total_learning_days"),
    CURRENT_LEARNING_STREAK("current_learning_streak"),
    RECORD_LEARNING_STREAK("record_learning_streak"),
    LEARNED_VOCABULARY("learned_vocabulary"),
    HERO_WORDS("hero_words"),
    WEEKLY_POINTS("weekly_points");
}
