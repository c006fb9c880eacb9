/*
 * Supplies achievement and metric data by turning data-manager flows into domain models, building
 * the bundle shown when an achievement is opened, and saving a metric as important.
 * loadAllMetricsList starts a background collection in a scope owned by this object and returns at
 * once with an empty list. The mapped metrics then reach callers through getAllMetricsFlow, by way
 * of the shared allMetricListState. Each new load cancels the collections started under parentJob,
 * so a later load replaces an earlier one. Whether the FAVORITE_METRIC reward is granted decides
 * both if metrics show as locked and if marking one important is refused.
 */
package de.obviza.shared.data.data_store.achievements

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.data_manager.user_metric.UserMetricDataManager
import de.obviza.shared.data.data_manager.user_metric.UserMetricPreferencesDataManager
import de.obviza.shared.data.mapper.achievements.AchievementGroupModelMapper
import de.obviza.shared.data.mapper.achievements.AchievementModelMapper
import de.obviza.shared.data.mapper.achievements.AchievementsImportantMetricModelMapper
import de.obviza.shared.data.mapper.achievements.AchievementsUserMetricModelMapper
import de.obviza.shared.domain.data_store.achievements.AchievementsDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.manager.deeplink.DeeplinkManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.achievements.AchievementGroupModel
import de.obviza.shared.domain.model.achievements.AchievementModel
import de.obviza.shared.domain.model.achievements.AchievementsImportantMetricModel
import de.obviza.shared.domain.model.achievements.AchievementsUserMetricModel
import de.obviza.shared.domain.model.achievements.bundle.AchievementsShareAppComponentDataBundle
import de.obviza.shared.domain.model.achievements.bundle.MetricOptionsBundleDataBundle
import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.enums.AchievementReward
import de.obviza.shared.domain.model.enums.AchievementType
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Implements the achievements data store over several data managers and mappers, and holds its own
 * coroutine scope for long-running metric collection.
 */
class AchievementsDataStoreImpl(
    private val achievementDataManager: AchievementDataManager,
    private val mediaDataManager: MediaDataManager,
    private val userMetricDataManager: UserMetricDataManager,
    private val userMetricPreferencesDataManager: UserMetricPreferencesDataManager,
    private val achievementsUserMetricModelMapper: AchievementsUserMetricModelMapper,
    private val achievementsImportantMetricModelMapper: AchievementsImportantMetricModelMapper,
    private val achievementModelMapper: AchievementModelMapper,
    private val achievementGroupModelMapper: AchievementGroupModelMapper,
    private val appSettingsManager: AppSettingsManager,
    private val deeplinkManager: DeeplinkManager,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    private val stringResourcesManager: ResourcesManager,
    private val userRoleDataManager: UserRoleDataManager,
    dispatcherProvider: DispatcherProvider,
) : AchievementsDataStore {

    /**
     * A SupervisorJob keeps one failing child from cancelling the scope, and cancelChildren on it
     * stops running collections while leaving the scope usable for new launches.
     */
    private val parentJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(dispatcherProvider.io + parentJob)

    /**
     * Starts with an empty list, so collectors of getAllMetricsFlow receive an empty holder until
     * the first combine emission arrives.
     */
    private val allMetricListState: MutableStateFlow<FlowDataHolder<List<AchievementsUserMetricModel>>> =
        MutableStateFlow(FlowDataHolder(emptyList()))

    override fun getMetricsHeaderFlow(): Flow<List<AchievementsImportantMetricModel>> {
        return userMetricDataManager.getImportantMetricsListFlow().map { importantMetricList ->
            if (importantMetricList.isEmpty()) {
                getDefaultImportantMetric()
            } else {
                importantMetricList.map { importantMetric ->
                    achievementsImportantMetricModelMapper.toModel(importantMetric)
                }
            }
        }
    }

    private fun getDefaultImportantMetric(): List<AchievementsImportantMetricModel> {
        // The list index is passed with each type, so the first default type gets 0, the second
        // gets 1, and so on.
        return userMetricPreferencesDataManager.getDefaultImportantMetricTypes().mapIndexed { index, metricType ->
            achievementsImportantMetricModelMapper.toModel(metricType, index)
        }
    }

    override suspend fun loadAllMetricsList(order: Int): Result<MetricOptionsBundleDataBundle> {
        return runCatching {
            // Stop any previously started metrics collection before starting a new one
            parentJob.cancelChildren()
            // combine re-runs whenever the reward state or the metric list for this order changes.
            // Every metric is marked locked while the reward is not granted, and mapNotNull drops
            // metrics that the mapper maps to null.
            combine(
                achievementDataManager.getAchievementRewardGrantedDataFlow(AchievementReward.FAVORITE_METRIC),
                userMetricDataManager.getAchievementsUserMetricsListFlow(order),
            ) { hasAchievement, allMetricList ->
                val metrics = allMetricList.mapNotNull { metric ->
                    achievementsUserMetricModelMapper.toModel(
                        metric = metric,
                        isSelected = metric.isSelected,
                        isLocked = !hasAchievement,
                    )
                }
                // The mapped list is written into the state flow rather than emitted downstream,
                // so the combined flow itself only carries Unit.
                emitAllMetricsList(metrics)
            }
                .launchIn(coroutineScope)
            // The returned bundle always has an empty metric list and only echoes the order.
            // runCatching covers just the setup here, so errors thrown later inside the collection
            // do not show up in this Result.
            MetricOptionsBundleDataBundle(metrics = emptyList(), order = order)
        }
    }

    override fun getAllMetricsFlow(): Flow<FlowDataHolder<List<AchievementsUserMetricModel>>> {
        return allMetricListState
    }

    override fun getAchievementsFlow(): Flow<List<AchievementGroupModel>> {
        return achievementDataManager.getAchievementsDataFlow().map { achievementsData ->
            buildList {
                // Groups are keyed by groupId and rebuilt on every emission, and each group is
                // added to the result list when it is first seen, which keeps groups in first-seen
                // order.
                val groups = mutableMapOf<String, AchievementGroupModel>()

                achievementsData.forEach { achievementData ->
                    val group = if (groups.containsKey(achievementData.groupId)) {
                        groups[achievementData.groupId] ?: throw NullPointerException("Group not found")
                    } else {
                        // The first achievement of a group builds the group model from its own
                        // data, and that instance is both stored in the map and appended to the
                        // result.
                        achievementGroupModelMapper.toModel(achievementData).also {
                            groups[achievementData.groupId] = it
                            add(it)
                        }
                    }

                    // mediaPath stays null when the achievement has no icon media id.
                    val model = achievementModelMapper.toModel(
                        src = achievementData,
                        mediaPath = achievementData.iconMediaId?.let { iconMediaId ->
                            mediaDataManager.getAchievementMediaPath(iconMediaId)
                        },
                    )
                    // The achievement is appended to the same group instance already in the result
                    // list, so later members still end up there. For example, A(g1), B(g2), C(g1)
                    // yields [g1{A, C}, g2{B}].
                    group.achievements += model
                }
            }
        }
    }

    override suspend fun getAchievementLinkDataBundle(achievement: AchievementModel): Result<DataBundle> {
        return runCatching {
            // A null or blank deeplink gives null, as does a null returned by the deeplink
            // manager, and either case leads to the message fallback below.
            var linkDataBundle: DataBundle? = achievement.deeplink?.takeIf { deeplink ->
                deeplink.isNotBlank()
            }?.let { deeplink ->
                deeplinkManager.getDeeplinkDataBundleOrNull(deeplink)
            }
            // Share short links are not opened directly but replaced with either a strict-mode
            // message or a share component.
            if (linkDataBundle is DeeplinkShareShortLinkDataBundle) {
                linkDataBundle = handleShareAppLink(linkDataBundle, achievement)
            }

            // Without a usable link, the achievement's own texts and icon are shown as a message,
            // and avatar achievements get their own message type.
            linkDataBundle ?: MessageInfoDataBundle(
                message = MessageInfo(
                    title = achievement.title,
                    text = achievement.description,
                    subtitle = achievement.stateText,
                    ico = achievement.icon,
                    type = if (achievement.type == AchievementType.AVATAR) {
                        MessageInfo.Type.ACHIEVEMENT_AVATAR
                    } else {
                        MessageInfo.Type.DEFAULT
                    },
                ),
            )
        }
    }

    private fun handleShareAppLink(
        deeplinkShareShortLinkDataBundle: DeeplinkShareShortLinkDataBundle,
        achievement: AchievementModel,
    ): DataBundle {
        // In strict mode sharing is refused with a fixed data-protection message instead of the
        // share component.
        return if (userRoleDataManager.getRoles().isInStrictMode) {
            MessageInfoDataBundle(
                message = MessageInfo(
                    title = TextRes.CommonMsgStrictFunctionalityMessageTitle,
                    subtitle = TextRes.CommonMsgStrictFunctionalityMessageSubtitle,
                    ico = ImageRes.IcoDataProtectionOn1,
                    type = MessageInfo.Type.DEFAULT,
                ),
            )
        } else {
            AchievementsShareAppComponentDataBundle(
                shareAppDataBundle = deeplinkShareShortLinkDataBundle,
                description = getShareAppAchievementExplanation(achievement),
            )
        }
    }

    private fun getShareAppAchievementExplanation(achievement: AchievementModel): TextRes {
        return with(userRoleDataManager.getRoles()) {
            // Trial and premium users see the plain description. Other users get the resolved
            // description wrapped in an extra explanation text.
            if (isTrial || isPremium) {
                achievement.description
            } else {
                val explanationTextRes = stringResourcesManager.getString(achievement.description)
                TextRes.DeeplinkShareAppPlusExplanaitonDescription(explanationTextRes)
            }
        }
    }

    override suspend fun markMetricImportant(metric: AchievementsUserMetricModel, order: Int): Result<Unit> {
        return runCatching {
            // A locked metric cannot be made important. A message is built from the
            // FAVORITE_METRIC achievement and thrown as MessageInfoException, which runCatching
            // returns as a failed Result, so no order change is saved and no event is sent.
            if (metric.isLocked) {
                val achievement = achievementDataManager.getAchievementByReward(AchievementReward.FAVORITE_METRIC)
                    ?: throw IllegalArgumentException("Favorite metric achievement is not loaded or damaged")

                val messageInfo = MessageInfo(
                    title = TextRes.Raw(value = achievement.nameText ?: ""),
                    text = TextRes.Raw(value = achievement.descriptionText ?: ""),
                    subtitle = TextRes.Raw(value = achievement.stateText ?: ""),
                    ico = achievement.iconMediaId?.let { iconMediaId ->
                        ImageRes.Raw(key = mediaDataManager.getAchievementMediaPath(mediaId = iconMediaId))
                    } ?: ImageRes.Empty,
                    type = if (achievement.achievementType == AchievementType.AVATAR) {
                        MessageInfo.Type.ACHIEVEMENT_AVATAR
                    } else {
                        MessageInfo.Type.DEFAULT
                    },
                )
                throw MessageInfoException(messageInfo = messageInfo)
            }
            val currentUserId = appSettingsManager.requireCurrentUserId()

            // getOrThrow turns a failed order change into a failure of this Result and stops
            // before the analytics event, so the event is only sent after a successful save.
            userMetricPreferencesDataManager.changeOrder(
                metricType = metric.metricType,
                newOrder = order,
                userId = currentUserId,
            ).getOrThrow()
            val event = amplitudeEventProvider.getFavoriteMetricSelectedEvent(metric = metric.metricType.value)
            analyticsManager.sendEvent(event = event)
        }
    }

    private fun emitAllMetricsList(data: List<AchievementsUserMetricModel>) {
        // The current value is ignored, and each call replaces it with a new holder around the
        // given list.
        allMetricListState.update {
            FlowDataHolder(data)
        }
    }
}
