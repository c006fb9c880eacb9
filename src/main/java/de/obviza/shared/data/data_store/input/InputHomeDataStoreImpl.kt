/*
 * Supplies the input home screen with a live list of subject models for the current user and with
 * Result-wrapped bundles for picking a unit, buying a trial subject or redeeming one for free. The
 * list flow takes each list from the subject manager, maps every subject with the user id and an
 * optional cover path, and passes it on. In the bundle methods, anything thrown inside
 * runCatching, such as a null subject or a subject with no in-app id, comes back as a failed
 * Result instead of propagating.
 */
package de.obviza.shared.data.data_store.input

import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.mapper.input.InputSubjectItemModelMapper
import de.obviza.shared.data.repository.shop.operator.PurchaseOperator
import de.obviza.shared.domain.data_store.input.InputHomeDataStore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.input.InputSubjectModel
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class InputHomeDataStoreImpl(
    private val subjectDataManager: SubjectDataManager,
    private val inputSubjectItemModelMapper: InputSubjectItemModelMapper,
    private val appSettingsManager: AppSettingsManager,
    private val mediaDataManager: MediaDataManager,
    private val purchaseOperator: PurchaseOperator
) : InputHomeDataStore {

    /**
     * The user id is read once, when collection starts, so a later change of user only shows up
     * after the flow is collected again.
     */
    override fun getInputSubjectListDataFlow(): Flow<List<InputSubjectModel>> {
        return flow {
            // Without a signed-in user the flow completes without emitting anything
            val currentUserId = appSettingsManager.getCurrentUserId()
            if (currentUserId != null) {
                val subjectListDataFlow: Flow<List<InputSubjectModel>> =
                    subjectDataManager.getInputSubjectListDataFlow().map { subjectList ->
                        subjectList.map { subject ->
                            inputSubjectItemModelMapper.toModel(
                                dataModel = subject,
                                userId = currentUserId,
                                coverPath = subject.imageId?.let {
                                    // Only called for subjects that have an image id; subjects
                                    // without one, or with no path found, are mapped with a null
                                    // cover path.
                                    mediaDataManager.getSubjectCoverPathOrNull(
                                        subjectId = subject.id,
                                        mediaId = it
                                    )
                                }
                            )
                        }
                    }
                // Keeps forwarding mapped lists for as long as the subject manager's flow emits.
                emitAll(subjectListDataFlow)
            }
        }
    }

    override fun getInputSelectUnitDataBundle(subject: InputSubjectModel?): Result<DataBundle> {
        return Result.runCatching {
            // A null subject turns the whole call into a failure with the message "subject is
            // null".
            val subject = requireNotNull(subject) { "subject is null" }
            when {
                // Trial subjects get a locked-input message with a cart icon in place of the unit
                // selection bundle.
                subject.trialStatus.isTrial -> {
                    MessageInfoDataBundle(
                        message = MessageInfo(
                            title = null,
                            subtitle = TextRes.InputHomeSubjectMsgInputLockedSubtitle,
                            ico = ImageRes.IcoCart,
                            type = MessageInfo.Type.DEFAULT
                        )
                    )
                }

                else -> InputSelectUnitDataBundle(
                    subject.id, null, null, null, null, false, false
                )
            }
        }
    }

    override fun getBuyTrialSubjectDataBundle(subject: InputSubjectModel): Result<DataBundle> {
        return Result.runCatching {
            // A subject with no in-app id falls through to error, so the caller receives a failure
            // reading "Subject is not for sale".
            subjectDataManager.getInAppIdBySubjectId(subject.id)?.let {
                purchaseOperator.getRedeemForFreeOrBuySubjectDataBundle(
                    inAppId = it,
                    userId = appSettingsManager.requireCurrentUserId()
                )
            } ?: error("Subject is not for sale")
        }
    }

    /**
     * Suspends while the purchase operator redeems the item; any exception it raises is returned
     * as a failed Result.
     */
    override suspend fun redeemForFreeSubject(inAppId: String): Result<MessageInfoDataBundle> {
        return Result.runCatching {
            purchaseOperator.redeemBookForFree(
                inAppId = inAppId,
                userId = appSettingsManager.requireCurrentUserId()
            )
        }
    }
}
