/*
 * Builds important-metric models in two ways. One overload converts stored metric data, keeping
 * its favorite flag and position and marking it changeable. The other creates a fixed entry for a
 * bare metric type at a given index, titled "-". Both overloads use the same icon table, so a
 * metric type shows the same icon either way.
 */
package de.obviza.shared.data.mapper.achievements

import de.obviza.data.AchievementsImportantMetric
import de.obviza.shared.domain.model.achievements.AchievementsImportantMetricModel
import de.obviza.shared.domain.model.enums.UserMetricType
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class AchievementsImportantMetricModelMapper {

    /**
     * The order comes from the stored position, and isChangeable is always true here, unlike in
     * the index-based overload.
     */
    fun toModel(metric: AchievementsImportantMetric): AchievementsImportantMetricModel =
        AchievementsImportantMetricModel(
            metricType = metric.metricType,
            title = getTitle(metric.metricType, metric.currentValue, metric.targetValue),
            icon = getMetricIcon(metric.metricType),
            isFavorite = metric.isFavorite,
            isChangeable = true,
            order = metric.position
        )

    /**
     * Entry with the title "-" that is neither a favorite nor changeable; the index becomes its
     * order.
     */
    fun toModel(metricType: UserMetricType, index: Int) = AchievementsImportantMetricModel(
        metricType = metricType,
        title = TextRes.Raw("-"),
        icon = getMetricIcon(metricType),
        isFavorite = false,
        isChangeable = false,
        order = index
    )

    /**
     * This when has no else, so it must cover every UserMetricType. A new metric type will not
     * compile until it gets an icon here.
     */
    private fun getMetricIcon(metricType: UserMetricType): ImageRes = when (metricType) {
        UserMetricType.ACHIEVEMENT_COMPLETED -> ImageRes.IcoCup
        UserMetricType.TOTAL_LEARNING_DAYS -> ImageRes.IcoCalendar
        UserMetricType.CURRENT_LEARNING_STREAK -> ImageRes.IcoCurrentStreak
        UserMetricType.RECORD_LEARNING_STREAK -> ImageRes.IcoStreakRecord
        UserMetricType.LEARNED_VOCABULARY -> ImageRes.IcoLearn
        UserMetricType.HERO_WORDS -> ImageRes.IcoP6
        UserMetricType.WEEKLY_POINTS -> ImageRes.IcoLeaderboards
    }

    private fun getTitle(
        metricName: UserMetricType,
        currentValue: Long,
        needTargetValue: Long
    ): TextRes {
        // Only ACHIEVEMENT_COMPLETED shows progress against its target: current 3 and target 10
        // give "3/10". Every other type shows just the current value, such as "3".
        return if (metricName == UserMetricType.ACHIEVEMENT_COMPLETED) TextRes.Raw("$currentValue/$needTargetValue")
        else TextRes.Raw("$currentValue")
    }

}
