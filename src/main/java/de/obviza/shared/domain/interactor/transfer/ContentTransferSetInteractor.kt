/*
 * Sends one piece of transferred content to the content transfer repository's store method that
 * matches its ContentTransferType subtype. Each branch takes the payload from data and passes it
 * on unchanged, and the interactor keeps no state of its own.
 */
package de.obviza.shared.domain.interactor.transfer

import de.obviza.shared.domain.transfer.content.ContentTransferRepository
import de.obviza.shared.domain.transfer.transfer_manager.helper.ContentTransferType

class ContentTransferSetInteractor(
    private val contentTransferRepository: ContentTransferRepository,

    ) {

    /**
     * This when is an expression with no else branch, so it compiles only while all thirteen
     * subtypes listed here are covered. Adding a new ContentTransferType subtype therefore needs a
     * new branch that names its store method. The return value is whatever the chosen store call
     * returns.
     */
    suspend fun exec(data: ContentTransferType) = when (data) {
        is ContentTransferType.Subject -> contentTransferRepository.storeSubjects(data.data)
        is ContentTransferType.SubjectMetadata -> contentTransferRepository.storeSubjectMetadata(data.data)
        is ContentTransferType.Unit -> contentTransferRepository.storeUnit(data.data)
        is ContentTransferType.Phase -> contentTransferRepository.storePhases(data.data)
        is ContentTransferType.CardAnnotation -> contentTransferRepository.storeCardsAnnotation(data.data)
        is ContentTransferType.Card -> contentTransferRepository.storeCards(data.data)
        is ContentTransferType.CardActivationStatus -> contentTransferRepository.storeCardActivationStatus(data.data)
        is ContentTransferType.CardLearningProgress -> contentTransferRepository.storeCardLearningProgress(data.data)
        is ContentTransferType.TestResult -> contentTransferRepository.storeTestsResults(data.data)
        is ContentTransferType.TestCards -> contentTransferRepository.storeCardsInTest(data.data)
        is ContentTransferType.Test -> contentTransferRepository.storeTests(data.data)
        is ContentTransferType.CardHistory -> contentTransferRepository.storeCardHistory(data.data)
        is ContentTransferType.SyncJobTransfer -> contentTransferRepository.storeCardSyncJob(data.data)
    }
}
