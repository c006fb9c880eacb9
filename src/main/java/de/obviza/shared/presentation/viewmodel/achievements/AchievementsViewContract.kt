/*
 * Sets out the messages for the achievements screen in three sealed or data types. Intent values
 * carry inputs in, State holds what is rendered, and Action values carry one-off outputs such as a
 * message, going back or opening a deeplink bundle.
 */
package de.obviza.shared.presentation.viewmodel.achievements

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.achievements.AchievementGroupModel
import de.obviza.shared.domain.model.achievements.AchievementModel
import de.obviza.shared.domain.model.achievements.AchievementsImportantMetricModel
import de.obviza.shared.domain.model.achievements.AchievementsUserMetricModel
import de.obviza.shared.domain.model.achievements.bundle.AchievementsShareAppComponentDataBundle
import de.obviza.shared.domain.model.achievements.bundle.MetricOptionsBundleDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.message.MessageInfo

public object AchievementsViewContract {
    public sealed class Action : BaseAction {
        /**
         * Plain classes compare by identity, so two ShowMessage instances with the same message
         * are not equal; the data objects are singletons instead.
         */
        public class ShowMessage(val message: MessageInfo) : Action()
        public data object NavigateBack : Action()
        public class NavigateToDeeplink(val bundle: DataBundle) : Action()
    }

    public sealed class Intent : BaseIntent {
        // collecting
        public data object LoadAllData : Intent()
        /**
         * The collect intents carry no payload, so each one can only name which part of the data
         * is requested.
         */
        public data object InternalCollectAllMetrics : Intent()
        public data object InternalCollectMetricsHeader : Intent()
        public data object InternalCollectAchievements : Intent()

        // interaction
        public data object ClickBack : Intent()
        public data object ClickShareAppDialog : Intent()
        public data object ClickDismissShareAppDialog : Intent()
        public data object ClickCancelShareAppDialog : Intent()
        /**
         * As data classes, two clicks on equal header models compare equal, and the same holds for
         * metric options with the same metric and order.
         */
        public data class ClickHeader(val headerMetric: AchievementsImportantMetricModel) : Intent()
        public data class ClickMetricOption(
            val metric: AchievementsUserMetricModel,
            val order: Int,
        ) : Intent()

        public data object CloseMetricOptions : Intent()
        public data class ClickAchievementItem(val item: AchievementModel) : Intent()
    }

    /**
     * A fresh State starts with loading true, empty lists and null bundles, and as a data class it
     * can be changed one field at a time through copy().
     */
    public data class State(
        override val loading: Boolean = true,
        val headerMetrics: List<AchievementsImportantMetricModel> = emptyList(),
        val metricOptionsDataBundle: MetricOptionsBundleDataBundle? = null,
        val achievementGroups: List<AchievementGroupModel> = emptyList(),
        val shareAppAchievementsDialogDataBundle: AchievementsShareAppComponentDataBundle? = null,
    ) : BaseState
}
