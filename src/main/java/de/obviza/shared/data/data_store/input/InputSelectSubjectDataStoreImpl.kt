/*
 * Supplies the subject-selection input screen with a live list of subject models, checks whether a
 * chosen subject may be opened, and leads locked trial subjects into purchase or free redemption.
 * The list flow joins each stored subject with its cover path and the current user id before
 * handing it to the mapper. The access, purchase and redemption methods return Result and do not
 * throw, so each failure reaches the caller as a value.
 */
package de.obviza.shared.data.data_store.input

import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.mapper.input.InputSubjectItemModelMapper
import de.obviza.shared.data.repository.shop.operator.PurchaseOperator
import de.obviza.shared.domain.data_store.input.InputSelectSubjectDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.input.InputSubjectModel
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class InputSelectSubjectDataStoreImpl(
    private val subjectDataManager: SubjectDataManager,
    private val inputSubjectItemModelMapper: InputSubjectItemModelMapper,
    private val appSettingsManager: AppSettingsManager,
    private val mediaDataManager: MediaDataManager,
    private val purchaseOperator: PurchaseOperator,
) : InputSelectSubjectDataStore {

    override fun getInputSubjectListDataFlow(
        primaryLangIso: String?,
        secondaryLangIso: String?,
        isDeleteAllowed: Boolean,
    ): Flow<List<InputSubjectModel>> {
        // The user id is read once, when the flow is built, so every later emission is mapped with
        // this same id.
        val currentUserId = appSettingsManager.requireCurrentUserId()
        return subjectDataManager.getInputSubjectListDataFlow().map { dataList ->
            dataList.map { data ->
                val mediaPath = data.imageId?.let { imageId ->
                    mediaDataManager.getSubjectCoverPathOrNull(data.id, imageId)
                }
                inputSubjectItemModelMapper.toModel(
                    dataModel = data,
                    primaryLangIso = primaryLangIso,
                    secondaryLangIso = secondaryLangIso,
                    userId = currentUserId,
                    coverPath = mediaPath,
                    isDeleteAllowed = isDeleteAllowed,
                )
            }
        }
    }

    override fun validateSubjectAccessible(
        subject: InputSubjectModel,
    ): Result<Boolean> {
        return runCatching {
            if (subject.trialStatus.isTrial) {
                // A trial subject ends in a failed Result carrying the locked-subject message with
                // the cart icon, so the caller can show it directly.
                throw MessageInfoException(
                    MessageInfo(
                        title = null,
                        type = MessageInfo.Type.DEFAULT,
                        subtitle = TextRes.InputSelectSubjectMsgInputLockedSubtitle,
                        ico = ImageRes.IcoCart,
                    ),
                )
            }
            // For a non-trial subject the success value is its language flag, so success(false)
            // means not locked but not in the right language.
            subject.isCorrectLanguage
        }
    }

    override fun getBuyTrialSubjectDataBundle(
        subject: InputSubjectModel,
    ): Result<DataBundle> {
        return runCatching {
            // A subject with no in-app id becomes a failed Result with an IllegalStateException
            // instead of returning a bundle.
            subjectDataManager.getInAppIdBySubjectId(
                subjectId = subject.id
            )?.let { inAppId ->
                purchaseOperator.getRedeemForFreeOrBuySubjectDataBundle(
                    inAppId = inAppId,
                    userId = appSettingsManager.requireCurrentUserId()
                )
            } ?: throw IllegalStateException("Subject is not for sale")
        }
    }

    override suspend fun redeemForFreeSubject(
        inAppId: String,
    ): Result<MessageInfoDataBundle> =
        runCatching {
            // The user id is read when the call runs, and any exception from it or from the
            // redemption becomes a failed Result.
            val userId = appSettingsManager.requireCurrentUserId()
            purchaseOperator.redeemBookForFree(
                inAppId = inAppId,
                userId = userId,
            )
        }
}
