/*
 * Builds the library home's data by combining subject records, media cover paths, the current user
 * id from settings, and purchase operations. The list flow turns each subject record into a model
 * that carries the user id and an optional cover path. The bundle methods choose what opens for a
 * subject, and the purchase methods pass the current user id to the purchase operator. Each
 * non-flow method wraps its work in runCatching, so exceptions come back as failed Results.
 */
package de.obviza.shared.data.data_store.library

import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.mapper.library.LibrarySubjectModelMapper
import de.obviza.shared.data.repository.shop.operator.PurchaseOperator
import de.obviza.shared.domain.data_store.library.LibraryHomeDataStore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.library.LibrarySubjectModel
import de.obviza.shared.domain.model.library.bundle.LibraryDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

internal class LibraryHomeDataStoreImpl(
    private val subjectDataManager: SubjectDataManager,
    private val librarySubjectModelMapper: LibrarySubjectModelMapper,
    private val appSettingsManager: AppSettingsManager,
    private val mediaDataManager: MediaDataManager,
    private val purchaseOperator: PurchaseOperator,
) : LibraryHomeDataStore {

    override fun getLibrarySubjectListDataFlow(): Flow<List<LibrarySubjectModel>> {
        return flow {
            // With no current user the flow completes without emitting, so collectors receive
            // nothing rather than an empty list; the id is read once per collection.
            val currentUserId = appSettingsManager.currentUserId ?: return@flow
            // Every upstream emission is remapped in full; a subject whose imageId is null gets a
            // null coverPath without asking the media manager.
            emitAll(
                subjectDataManager.getLibrarySubjectListDataFlow()
                    .map { librarySubjectDataList ->
                        librarySubjectDataList.map { librarySubjectData ->
                            librarySubjectModelMapper.toModel(
                                dataModel = librarySubjectData,
                                userId = currentUserId,
                                coverPath = librarySubjectData.imageId?.let { imageId ->
                                    mediaDataManager.getSubjectCoverPathOrNull(
                                        subjectId = librarySubjectData.id,
                                        mediaId = imageId,
                                    )
                                },
                            )
                        }
                    }
            )
        }
    }

    override fun getLibraryDataBundle(subject: LibrarySubjectModel): Result<DataBundle> {
        return runCatching {
            when {
                // An expired trial gets a message bundle with a cart icon and the editing-locked
                // subtitle instead of opening the subject; every other case opens the library
                // bundle by subject id.
                subject.trialStatus.isExpired ->
                    MessageInfoDataBundle(
                        message = MessageInfo(
                            title = null,
                            subtitle = TextRes.LibraryHomeSubjectMsgEditingLockedSubtitle,
                            ico = ImageRes.IcoCart,
                            type = MessageInfo.Type.DEFAULT,
                        )
                    )

                else -> LibraryDataBundle(
                    subjectId = subject.id,
                )
            }
        }
    }

    override suspend fun redeemForFreeSubject(inAppId: String): Result<MessageInfoDataBundle> {
        return runCatching {
            // Any exception from reading the user id or from redeeming is returned as a failed
            // Result.
            purchaseOperator.redeemBookForFree(
                inAppId = inAppId,
                userId = appSettingsManager.requireCurrentUserId()
            )
        }
    }

    override fun getBuyTrialSubjectDataBundle(subject: LibrarySubjectModel): Result<DataBundle> {
        return runCatching {
            // A missing in-app id and a null bundle both raise the same "not for sale" error,
            // which becomes a failed Result.
            purchaseOperator.getRedeemForFreeOrBuySubjectDataBundle(
                inAppId = subjectDataManager.getInAppIdBySubjectId(subject.id) ?: error("Subject is not for sale"),
                userId = appSettingsManager.requireCurrentUserId()
            ) ?: error("Subject is not for sale")
        }
    }
}
