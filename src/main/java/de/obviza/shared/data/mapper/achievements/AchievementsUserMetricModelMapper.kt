/*
 * Maps a user metric to a selectable option model, adding the selection and lock flags passed in.
 * The metric type drives three lookups: a localized name, an icon and a value text. The model is
 * built only when both the name and the icon exist. WEEKLY_POINTS has neither, so it maps to null
 * rather than to an option.
 */
package de.obviza.shared.data.mapper.achievements

import de.obviza.data.AchievementsUserMetrics
import de.obviza.shared.domain.model.achievements.AchievementsUserMetricModel
import de.obviza.shared.domain.model.enums.UserMetricType
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class AchievementsUserMetricModelMapper {

    fun toModel(
        metric: AchievementsUserMetrics,
        isSelected: Boolean,
        isLocked: Boolean
    ): AchievementsUserMetricModel? {
        val name = getMetricName(metric.metricType)
        val icon = getMetricIcon(metric.metricType)
        // Returns null for any type that lacks a name or an icon, which with the tables below is
        // only WEEKLY_POINTS.
        if (name == null || icon == null) return null

        return AchievementsUserMetricModel(
            metricType = metric.metricType,
            title = name,
            value = getValue(metric.metricType, metric.currentValue, metric.targetValue),
            icon = icon,
            isSelected = isSelected,
            isLocked = isLocked
        )
    }

    /**
     * Same icons as the important-metric mapper, except that WEEKLY_POINTS maps to null here and
     * so is left out of the options.
     */
    private fun getMetricIcon(metricType: UserMetricType): ImageRes? = when (metricType) {
        UserMetricType.ACHIEVEMENT_COMPLETED -> ImageRes.IcoCup
        UserMetricType.TOTAL_LEARNING_DAYS -> ImageRes.IcoCalendar
        UserMetricType.CURRENT_LEARNING_STREAK -> ImageRes.IcoCurrentStreak
        UserMetricType.RECORD_LEARNING_STREAK -> ImageRes.IcoStreakRecord
        UserMetricType.LEARNED_VOCABULARY -> ImageRes.IcoLearn
        UserMetricType.HERO_WORDS -> ImageRes.IcoP6
        UserMetricType.WEEKLY_POINTS -> null
    }

    /**
     * Localized option names. A null for WEEKLY_POINTS is enough on its own to make toModel return
     * null.
     */
    private fun getMetricName(metricType: UserMetricType): TextRes? = when (metricType) {
        UserMetricType.ACHIEVEMENT_COMPLETED -> TextRes.AchievementsMetricOptionAchievementCompleted
        UserMetricType.TOTAL_LEARNING_DAYS -> TextRes.AchievementsMetricOptionTotalLearningDays
        UserMetricType.CURRENT_LEARNING_STREAK -> TextRes.AchievementsMetricOptionCurrentStreak
        UserMetricType.RECORD_LEARNING_STREAK -> TextRes.AchievementsMetricOptionStreakRecord
        UserMetricType.LEARNED_VOCABULARY -> TextRes.AchievementsMetricOptionLearnedVocabulary
        UserMetricType.HERO_WORDS -> TextRes.AchievementsMetricOptionHeroWords
        UserMetricType.WEEKLY_POINTS -> null
    }

    private fun getValue(
        metricName: UserMetricType,
        currentValue: Long,
        needTargetValue: Long
    ): TextRes {
        // For ACHIEVEMENT_COMPLETED, current 5 and target 12 give "5/12". Other types show only
        // the current value and ignore the target.
        return if (metricName == UserMetricType.ACHIEVEMENT_COMPLETED) TextRes.Raw("$currentValue/$needTargetValue")
        else TextRes.Raw("$currentValue")
    }
}
