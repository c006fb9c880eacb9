/*
 * Gives the TransferManager its set of model providers, one for each kind of data it migrates: app
 * settings, user settings, the user, and content records such as subjects, units, cards, phases,
 * tests and sync jobs. Every getter builds a new instance on each read, so the locator holds no
 * provider state, and two reads return two separate objects. Only the settings and user providers
 * receive the Context. Only the user provider receives the user id.
 */
package de.obviza.sync2.ui.dev.transfer

import android.content.Context

import de.obviza.shared.domain.transfer.transfer_manager.helper.TransferProviderLocator
import de.obviza.shared.domain.transfer.transfer_manager.provider.AppSettingsTransferModelProvider
import de.obviza.shared.domain.transfer.transfer_manager.provider.UserSettingsTransferModelProvider
import de.obviza.shared.domain.transfer.transfer_manager.provider.UserTransferModelProvider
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
import de.obviza.sync2.ui.dev.transfer.provider.AppSettingsTransferModelProviderImpl
import de.obviza.sync2.ui.dev.transfer.provider.CardActivationStatusContentTransferModelProviderImpl
import de.obviza.sync2.ui.dev.transfer.provider.CardAnnotationContentTransferModelProviderImpl
import de.obviza.sync2.ui.dev.transfer.provider.CardContentTransferModelProviderImpl
import de.obviza.sync2.ui.dev.transfer.provider.CardHistoryContentTransferModelProviderImpl
import de.obviza.sync2.ui.dev.transfer.provider.CardLearningProgressTransferModelProviderImpl
import de.obviza.sync2.ui.dev.transfer.provider.PhaseContentTransferModelProviderImpl
import de.obviza.sync2.ui.dev.transfer.provider.SubjectContentTransferModelProviderImpl
import de.obviza.sync2.ui.dev.transfer.provider.SubjectMetadataContentTransferModelProviderImpl
import de.obviza.sync2.ui.dev.transfer.provider.SyncJobContentTransferModelProviderImpl
import de.obviza.sync2.ui.dev.transfer.provider.TestCardContentTransferModelProviderImpl
import de.obviza.sync2.ui.dev.transfer.provider.TestContentTransferModelProviderImpl
import de.obviza.sync2.ui.dev.transfer.provider.TestResultContentTransferModelProviderImpl
import de.obviza.sync2.ui.dev.transfer.provider.UnitContentTransferModelProviderImpl
import de.obviza.sync2.ui.dev.transfer.provider.UserSettingsTransferModelProviderImpl
import de.obviza.sync2.ui.dev.transfer.provider.UserTransferModelProviderImpl

/**
 * The worker passes its own context and the login id it read before the migration started. This id
 * stays fixed here even if the progress listener stores a different id during the transfer.
 */
class TransferProviderLocatorImpl(
    private val context: Context,
    private val lastSignedUserId: String
) : TransferProviderLocator() {
    /**
     * Built with the Context, so app settings are read through Android storage tied to that
     * context.
     */
    override val appSettingsTransferProvider: AppSettingsTransferModelProvider get() {
        return AppSettingsTransferModelProviderImpl(context)
    }

    /**
     * Also built with the Context. Like every getter here, it creates a new object on each read.
     */
    override val userSettingsTransferProvider: UserSettingsTransferModelProvider get() {
        return UserSettingsTransferModelProviderImpl(context)
    }

    /**
     * The only provider given lastSignedUserId. A non-null id is guaranteed because the worker
     * unwraps it before building the locator.
     */
    override val userTransferModelProvider: UserTransferModelProvider get() {
        return UserTransferModelProviderImpl(context, lastSignedUserId)
    }

    /**
     * Takes no arguments. Each read creates a new provider with no link to the Context or the user
     * id.
     */
    override val subjectContentTransferModelProvider: SubjectContentTransferModelProvider get() {
        return SubjectContentTransferModelProviderImpl()
    }

    /**
     * A new instance per read, built without arguments.
     */
    override val subjectMetadataContentTransferModelProvider: SubjectMetadataContentTransferModelProvider get() {
        return SubjectMetadataContentTransferModelProviderImpl()
    }

    /**
     * A new instance per read, built without arguments.
     */
    override val unitContentTransferModelProvider: UnitContentTransferModelProvider get() {
        return UnitContentTransferModelProviderImpl()
    }

    /**
     * A new instance per read, built without arguments.
     */
    override val cardContentTransferModelProvider: CardContentTransferModelProvider get() {
        return CardContentTransferModelProviderImpl()
    }

    /**
     * A new instance per read, built without arguments.
     */
    override val cardAnnotationContentTransferModelProvider: CardAnnotationContentTransferModelProvider get() {
        return CardAnnotationContentTransferModelProviderImpl()
    }

    /**
     * A new instance per read, built without arguments.
     */
    override val cardLearningProgressTransferModelProvider: CardLearningProgressTransferModelProvider get() {
        return CardLearningProgressTransferModelProviderImpl()
    }

    /**
     * A new instance per read, built without arguments.
     */
    override val cardActivationStatusContentTransferModelProvider: CardActivationStatusContentTransferModelProvider get() {
        return CardActivationStatusContentTransferModelProviderImpl()
    }

    /**
     * A new instance per read, built without arguments.
     */
    override val phaseContentTransferModelProvider: PhaseContentTransferModelProvider get() {
        return PhaseContentTransferModelProviderImpl()
    }

    /**
     * A new instance per read, built without arguments.
     */
    override val testContentTransferModelProvider: TestContentTransferModelProvider get() {
        return TestContentTransferModelProviderImpl()
    }

    /**
     * A new instance per read, built without arguments.
     */
    override val testResultContentTransferModelProvider: TestResultContentTransferModelProvider get() {
        return TestResultContentTransferModelProviderImpl()
    }

    /**
     * A new instance per read, built without arguments.
     */
    override val testCardContentTransferModelProvider: TestCardContentTransferModelProvider get() {
        return TestCardContentTransferModelProviderImpl()
    }

    /**
     * A new instance per read, built without arguments.
     */
    override val cardHistoryContentTransferModelProvider: CardHistoryContentTransferModelProvider get() {
        return CardHistoryContentTransferModelProviderImpl()
    }

    /**
     * The last provider. It too is built without arguments on every access, like all the content
     * providers above.
     */
    override val syncJobContentTransferModelProvider: SyncJobContentTransferModelProvider get() {
        return SyncJobContentTransferModelProviderImpl()
    }
}
