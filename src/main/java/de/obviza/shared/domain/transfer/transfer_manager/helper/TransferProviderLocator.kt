/*
 * Gathers every transfer provider behind one abstract class, so a subclass supplies each concrete
 * provider and callers fetch them all from one place. The thirteen content providers all map a
 * user id string to a ContentTransferType, and they are also exposed as one ordered list that
 * callers can walk in sequence. The app-settings, user-settings and user providers stay outside
 * that list because they do not extend BaseContentTransferModelProvider.
 */
package de.obviza.shared.domain.transfer.transfer_manager.helper

import de.obviza.shared.domain.transfer.transfer_manager.provider.AppSettingsTransferModelProvider
import de.obviza.shared.domain.transfer.transfer_manager.provider.UserSettingsTransferModelProvider
import de.obviza.shared.domain.transfer.transfer_manager.provider.UserTransferModelProvider
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.BaseContentTransferModelProvider
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.CardActivationStatusContentTransferModelProvider
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.CardAnnotationContentTransferModelProvider
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.CardContentTransferModelProvider
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.CardHistoryContentTransferModelProvider
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.CardLearningProgressTransferModelProvider
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.PhaseContentTransferModelProvider
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.SubjectContentTransferModelProvider
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.SubjectMetadataContentTransferModelProvider
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.SyncJobContentTransferModelProvider
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.TestCardContentTransferModelProvider
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.TestContentTransferModelProvider
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.TestResultContentTransferModelProvider
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.UnitContentTransferModelProvider

abstract class TransferProviderLocator {

    /**
     * The getter builds a new list on each access. It reads the subclass's providers only when
     * asked, not during construction, and each call returns a separate list. The order written
     * here, from subject to sync job, is the order any caller iterating it will see. A new content
     * provider must be added here as well, or every walk over this list will leave it out.
     */
    val userContentProvidersOrdered: List<BaseContentTransferModelProvider> get() = listOf(
        subjectContentTransferModelProvider,
        subjectMetadataContentTransferModelProvider,
        unitContentTransferModelProvider,
        cardContentTransferModelProvider,
        cardAnnotationContentTransferModelProvider,
        cardLearningProgressTransferModelProvider,
        cardActivationStatusContentTransferModelProvider,
        phaseContentTransferModelProvider,
        testContentTransferModelProvider,
        testResultContentTransferModelProvider,
        testCardContentTransferModelProvider,
        cardHistoryContentTransferModelProvider,
        syncJobContentTransferModelProvider,
    )

    /**
     * This is not a BaseContentTransferModelProvider, so it cannot appear in the ordered list; its
     * provide takes no arguments and returns SettingInfo entries.
     */
    abstract val appSettingsTransferProvider: AppSettingsTransferModelProvider

    abstract val cardActivationStatusContentTransferModelProvider: CardActivationStatusContentTransferModelProvider

    abstract val cardAnnotationContentTransferModelProvider: CardAnnotationContentTransferModelProvider

    abstract val cardContentTransferModelProvider: CardContentTransferModelProvider

    abstract val cardHistoryContentTransferModelProvider: CardHistoryContentTransferModelProvider

    abstract val cardLearningProgressTransferModelProvider: CardLearningProgressTransferModelProvider

    abstract val phaseContentTransferModelProvider: PhaseContentTransferModelProvider

    abstract val subjectContentTransferModelProvider: SubjectContentTransferModelProvider

    abstract val subjectMetadataContentTransferModelProvider: SubjectMetadataContentTransferModelProvider

    abstract val syncJobContentTransferModelProvider: SyncJobContentTransferModelProvider

    abstract val testCardContentTransferModelProvider: TestCardContentTransferModelProvider

    abstract val testContentTransferModelProvider: TestContentTransferModelProvider

    abstract val testResultContentTransferModelProvider: TestResultContentTransferModelProvider

    abstract val unitContentTransferModelProvider: UnitContentTransferModelProvider

    /**
     * This is not a BaseContentTransferModelProvider, so it cannot appear in the ordered list; its
     * provide takes a UserTransferModel rather than a user id string.
     */
    abstract val userSettingsTransferProvider: UserSettingsTransferModelProvider

    /**
     * Returns the users as UserTransferModel, the same type that the user-settings provider takes
     * for each call.
     */
    abstract val userTransferModelProvider: UserTransferModelProvider
}
