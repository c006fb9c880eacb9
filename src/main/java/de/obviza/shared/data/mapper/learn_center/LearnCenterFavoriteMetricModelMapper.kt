/*
 * Turns learn-center user metrics, whether plain, favorite or a bare metric type, into display
 * models that pair the type with a text title and an icon. All three toModel overloads share
 * getMetricIcon for the icon, and the two that carry values share getTitle for the text.
 */
package de.obviza.shared.data.mapper.learn_center

import de.obviza.data.LearnCenterFavoriteUserMetric
import de.obviza.data.LearnCenterUserMetric
import de.obviza.shared.domain.model.enums.UserMetricType
import de.obviza.shared.domain.model.learn_center.LearnCenterUserMetricModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class LearnCenterFavoriteMetricModelMapper {
    /**
     * The when has no else branch, so each UserMetricType must be listed here; a new enum constant
     * stops compilation until it gets an icon.
     */
    private fun getMetricIcon(metricType: UserMetricType): ImageRes {
        return when (metricType) {
            UserMetricType.ACHIEVEMENT_COMPLETED -> ImageRes.IcoCup
            UserMetricType.TOTAL_LEARNING_DAYS -> ImageRes.IcoCalendar
            UserMetricType.CURRENT_LEARNING_STREAK -> ImageRes.IcoCurrentStreak
            UserMetricType.RECORD_LEARNING_STREAK -> ImageRes.IcoStreakRecord
            UserMetricType.LEARNED_VOCABULARY -> ImageRes.IcoLearn
            UserMetricType.HERO_WORDS -> ImageRes.IcoP6
            UserMetricType.WEEKLY_POINTS -> ImageRes.IcoLeaderboards
        }
    }

    fun toModel(metric: LearnCenterUserMetric): LearnCenterUserMetricModel {
        return LearnCenterUserMetricModel(
            metric.metricType,
            getTitle(
                metric.metricType,
                metric.currentValue,
                metric.targetValue
            ),
            getMetricIcon(metric.metricType)
        )
    }

    fun toModel(metric: LearnCenterFavoriteUserMetric): LearnCenterUserMetricModel {
        return LearnCenterUserMetricModel(
            metric.metricType,
            getTitle(
                metric.metricType,
                metric.currentValue,
                metric.targetValue
            ),
            getMetricIcon(metric.metricType)
        )
    }

    /**
     * Used when only the type is known: the title is a fixed dash instead of a value.
     */
    fun toModel(metricType: UserMetricType): LearnCenterUserMetricModel {
        return LearnCenterUserMetricModel(
            metricType,
            TextRes.Raw("-"),
            getMetricIcon(metricType)
        )
    }

    /**
     * Only completed achievements show progress against a target, e.g. current 3 and target 10
     * give "3/10"; every other type, and a null type, shows just the current value, e.g. "3".
     */
    private fun getTitle(metricName: UserMetricType?, currentValue: Long, targetValue: Long): TextRes.Raw {
        return when (metricName) {
            UserMetricType.ACHIEVEMENT_COMPLETED -> TextRes.Raw("$currentValue/$targetValue")
            else -> TextRes.Raw("$currentValue")
        }
    }

}
