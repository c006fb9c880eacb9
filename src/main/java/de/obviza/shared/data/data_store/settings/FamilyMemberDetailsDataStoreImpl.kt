/*
 * Loads one child's subjects from the remote source, maps each to a subject model with an optional
 * thumbnail URL, and tracks the latest practice date across all of them. It then resolves the
 * avatar and builds a details model, which it publishes into a shared state flow. Observers get
 * models through getFamilyMemberDetailsFlow, which stays silent until loadFamilyMemberDetails
 * succeeds once. The remaining methods turn a subject or inAppId into a bundle or purchase call,
 * and every failure comes back inside a Result instead of being thrown.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.data.data_manager.achievement.AchievementMediaDataManager
import de.obviza.shared.data.data_manager.family.FamilySettingsRemoteDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaRemoteDataManager
import de.obviza.shared.data.mapper.settings.family.FamilyMemberDetailsModelMapper
import de.obviza.shared.data.mapper.settings.family.FamilyMemberSubjectModelMapper
import de.obviza.shared.data.repository.shop.operator.PurchaseOperator
import de.obviza.shared.data.util.image.DefaultUserAvatarProvider
import de.obviza.shared.domain.data_store.settings.FamilyMemberDetailsDataStore
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.reports.bundle.ReportsDataBundle
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberDetailsModel
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberSubjectModel
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberSubjectStatus
import de.obviza.shared.domain.model.settings.family_settings.bundle.ParentSettingsDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import kotlin.math.max
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

class FamilyMemberDetailsDataStoreImpl internal constructor(
    private val familySettingsRemoteDataManager: FamilySettingsRemoteDataManager,
    private val familyMemberSubjectModelMapper: FamilyMemberSubjectModelMapper,
    private val familyMemberDetailsModelMapper: FamilyMemberDetailsModelMapper,
    private val mediaDataManager: MediaDataManager,
    private val defaultUserAvatarProvider: DefaultUserAvatarProvider,
    private val achievementMediaDataManager: AchievementMediaDataManager,
    private val dateTimeManager: DateTimeManager,
    private val purchaseOperator: PurchaseOperator,
    private val appSettingsManager: AppSettingsManager,
    private val mediaRemoteDataManager: MediaRemoteDataManager,
) : FamilyMemberDetailsDataStore {

    /**
     * Starts as null and then holds the most recently loaded model; each successful load replaces
     * it wholesale.
     */
    private val dataFlow: MutableStateFlow<FamilyMemberDetailsModel?> = MutableStateFlow(null)

    override fun getFamilyMemberDetailsFlow(): Flow<FamilyMemberDetailsModel> {
        // Dropping nulls hides the initial empty state, so a collector that subscribes before the
        // first load waits rather than receiving a placeholder.
        return dataFlow.filterNotNull()
    }

    override suspend fun loadFamilyMemberDetails(
        childId: String,
        name: TextRes,
        avatarId: String?,
        isPremium: Boolean
    ): Result<Unit> {
        // Any exception from the remote call, URL lookup, mapping or avatar resolution becomes a
        // failed Result; emitData is then never reached and the flow keeps its previous model.
        return runCatching {
            // -1 means no learned date found yet
            var currentLastLearnedDate = -1L
            val subjectsResponse =
                familySettingsRemoteDataManager.getFamilyMemberSubjects(userId = childId)
            val subjects = subjectsResponse.subjects.orEmpty()
            // Each response entry is a map, and the values of all maps are flattened into one
            // list. The date is updated before mapping, so a subject the mapper turns into null
            // still counts toward the last practice date.
            val subjectsModels = subjects.flatMap { courseSubjectsMap ->
                courseSubjectsMap.values.mapNotNull { subjectMetadataResponse ->
                    currentLastLearnedDate = getNewLastLearnedDateInMillis(
                        currentLastLearnedDate, subjectMetadataResponse.subjectMetadata.lastPracticedDate
                    )
                    // A remote URL is requested only when the subject has an imageId; otherwise
                    // the mapper gets null.
                    val subjectThumbnailUrl = subjectMetadataResponse.subjectContent.imageId
                        ?.let { imageId -> mediaRemoteDataManager.getMediaUrl(imageId) }
                    familyMemberSubjectModelMapper.toModel(subjectMetadataResponse, subjectThumbnailUrl)
                }
            }.sortedBy { it.status.order }
            val mediaId = getAvatarMediaPath(avatarId)
            // The default avatar is used when avatarId is null or either lookup step in
            // getAvatarMediaPath yields null.
            val avatar: ImageResType = mediaId?.let { ImageRes.Raw(it) } ?: defaultUserAvatarProvider.getDefaultUserAvatar()
            val familyMemberDetailsModel = familyMemberDetailsModelMapper.toModel(
                id = childId, name = name, avatarImage = avatar,
                isPremium = isPremium, userLastPracticeDate = currentLastLearnedDate, subjects = subjectsModels
            )
            // Only a fully built model is published, so collectors never see a partial list.
            emitData(familyMemberDetailsModel)
        }
    }

    /**
     * Returns the later of [currentLastLearnedDate] and [lastPracticedDate] in millis.
     * A negative [currentLastLearnedDate] means none is set yet; a date that can't be
     * parsed to a positive value leaves [currentLastLearnedDate] unchanged.
     */
    private fun getNewLastLearnedDateInMillis(currentLastLearnedDate: Long, lastPracticedDate: String?): Long {
        // Example: with no date yet (-1) and a parsed 1000, the result is 1000; with 1000 and then
        // 500 it stays 1000; a value of 0 keeps 1000.
        val lastPracticedDateTimeMillis = dateTimeManager.deserializeToTimeInMillisOrZero(lastPracticedDate)
        var lastLearnedDate = currentLastLearnedDate
        if (lastPracticedDateTimeMillis > 0L) {
            lastLearnedDate = if (lastLearnedDate < 0) lastPracticedDateTimeMillis
            else max(lastPracticedDateTimeMillis, lastLearnedDate)
        }
        return lastLearnedDate
    }

    override suspend fun getParentSettingsDataBundle(childId: String): Result<ParentSettingsDataBundle> {
        return runCatching {
            // Only the constructor call is guarded here; no remote data is read.
            ParentSettingsDataBundle(childId)
        }
    }

    override fun getBuyTrialSubjectDataBundle(subject: FamilyMemberSubjectModel): Result<DataBundle> {
        return runCatching {
            // A subject without inAppId yields a failed Result carrying this NullPointerException,
            // not a crash.
            val inAppId = subject.inAppId ?: throw NullPointerException("inAppId can't be null!")
            // The purchase is requested with the signed-in user's id, not childId.
            purchaseOperator.getRedeemForFreeOrBuySubjectDataBundle(inAppId, appSettingsManager.requireCurrentUserId())
        }
    }

    override suspend fun redeemForFreeSubject(inAppId: String?): Result<MessageInfoDataBundle> {
        return runCatching {
            // A null argument throws IllegalArgumentException, which runCatching returns as a
            // failure before any purchase call.
            val inAppId = requireNotNull(inAppId) { "inAppId is null" }
            purchaseOperator.redeemBookForFree(inAppId, appSettingsManager.requireCurrentUserId())
        }
    }

    override fun getSubjectDataBundle(
        childId: String,
        subject: FamilyMemberSubjectModel
    ): Result<DataBundle> {
        return runCatching {
            // The status picks the bundle. EmptySubject yields an informational message for an
            // empty subject, and every status other than Buy and EmptySubject yields a reports
            // bundle for the child.
            when (subject.status) {
                is FamilyMemberSubjectStatus.Buy -> {
                    // With no inAppId this throws NullPointerException, which runCatching returns
                    // as a failure.
                    subject.inAppId ?: throw NullPointerException("inAppId can't be null!")
                    TODO("Buy for child is not ready")
                }
                is FamilyMemberSubjectStatus.EmptySubject -> {
                    MessageInfoDataBundle(
                        MessageInfo(
                            TextRes.FamilyMemberDetailsToastSubjectEmptyTitle,
                            TextRes.FamilyMemberDetailsToastSubjectEmptySubtitle,
                            ico = ImageRes.IcoStatusIconEmpty2, type = MessageInfo.Type.DEFAULT
                        )
                    )
                }
                else -> {
                    // The reports bundle is keyed by the subject id, its owner id and the child
                    // being viewed.
                    ReportsDataBundle(subject.id, subject.subjectOwnerId, userId = childId)
                }
            }
        }
    }

    override fun getAddBookDataBundle(): Result<DataBundle> {
        return runCatching {
            TODO("Buy for child is not ready.")
        }
    }

    /**
     * Resolves in two steps, from avatar id to media id and then to a local media path; a null at
     * any step returns null.
     */
    private fun getAvatarMediaPath(avatarId: String?): String? {
        return avatarId?.let {
            val mediaId = achievementMediaDataManager.getMediaIdByAvatarId(avatarId)
            mediaId?.let { mediaDataManager.getAchievementMediaPath(mediaId) }
        }
    }

    private fun emitData(data: FamilyMemberDetailsModel) {
        // Assigning replaces the previous model; because StateFlow compares values with equals,
        // reloading an identical model does not notify collectors again.
        this.dataFlow.value = data
    }
}
