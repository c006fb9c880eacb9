/*
 * Wraps each kind of content transfer model in its own variant, so a single value carries one list
 * of one model type, and a when over the sealed type must handle all thirteen variants without an
 * else branch. Every variant is a data class over one list, so equality and hashing follow the
 * list's elements in order.
 */
package de.obviza.shared.domain.transfer.transfer_manager.helper

import de.obviza.shared.domain.transfer.model.content.CardActivationStatusTransferModel
import de.obviza.shared.domain.transfer.model.content.CardAnnotationTransferModel
import de.obviza.shared.domain.transfer.model.content.CardHistoryTransferModel
import de.obviza.shared.domain.transfer.model.content.CardLearningProgressTransferModel
import de.obviza.shared.domain.transfer.model.content.CardTransferModel
import de.obviza.shared.domain.transfer.model.content.PhaseTransferModel
import de.obviza.shared.domain.transfer.model.content.SubjectMetadataTransferModel
import de.obviza.shared.domain.transfer.model.content.SubjectTransferModel
import de.obviza.shared.domain.transfer.model.content.SyncJobTransferModel
import de.obviza.shared.domain.transfer.model.content.TestCardTransferModel
import de.obviza.shared.domain.transfer.model.content.TestResultTransferModel
import de.obviza.shared.domain.transfer.model.content.TestTransferModel
import de.obviza.shared.domain.transfer.model.content.UnitTransferModel

/**
 * Sealed class for the transfer model types.
 */
sealed class ContentTransferType {
    /**
     * No variant checks its list, so an empty list is a valid payload and callers must handle it.
     */
    data class Subject(val data: List<SubjectTransferModel>) : ContentTransferType()
    /**
     * Inside the sealed class body this name hides kotlin.Unit, so code placed there that means
     * the Kotlin type must write it fully qualified.
     */
    data class Unit(val data: List<UnitTransferModel>) : ContentTransferType()
    data class Phase(val data: List<PhaseTransferModel>) : ContentTransferType()
    data class Card(val data: List<CardTransferModel>) : ContentTransferType()
    data class CardAnnotation(val data: List<CardAnnotationTransferModel>) : ContentTransferType()
    data class CardHistory(val data: List<CardHistoryTransferModel>) : ContentTransferType()
    data class CardActivationStatus(val data: List<CardActivationStatusTransferModel>) : ContentTransferType()
    data class CardLearningProgress(val data: List<CardLearningProgressTransferModel>) : ContentTransferType()
    data class SubjectMetadata(val data: List<SubjectMetadataTransferModel>) : ContentTransferType()
    data class Test(val data: List<TestTransferModel>) : ContentTransferType()
    data class TestResult(val data: List<TestResultTransferModel>) : ContentTransferType()
    data class TestCards(val data: List<TestCardTransferModel>) : ContentTransferType()
    data class SyncJobTransfer(val data: List<SyncJobTransferModel>) : ContentTransferType()
}
