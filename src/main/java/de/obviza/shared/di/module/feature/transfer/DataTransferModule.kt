/*
 * Registers the dependency-injection wiring for transferring user settings and learning content,
 * built through buildModule in four groups: mappers, data managers, repositories and interactors.
 * Every entry is registered with factory, so each resolution builds a new instance instead of
 * sharing one. Each data manager receives two arguments from the container, the content repository
 * receives thirteen, and the two interactors each receive one. ActiveUserModule is declared as a
 * dependency of this module, and the user id it is built with is chosen only when its constructor
 * lambda runs.
 */
package de.obviza.shared.di.module.feature.transfer

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.core.domain.utl.DebugModeProvider
import de.obviza.shared.data.transfer.UserSettingsTransferRepositoryImpl
import de.obviza.shared.data.transfer.content.ContentTransferRepositoryImpl
import de.obviza.shared.data.transfer.maper.content.CardActivationStatusTransferMapper
import de.obviza.shared.data.transfer.maper.content.CardAnnotationTransferMapper
import de.obviza.shared.data.transfer.maper.content.CardHistoryTransferMapper
import de.obviza.shared.data.transfer.maper.content.CardLearningProgressTransferMapper
import de.obviza.shared.data.transfer.maper.content.CardTransferMapper
import de.obviza.shared.data.transfer.maper.content.PhaseTransferMapper
import de.obviza.shared.data.transfer.maper.content.SubjectMetadataTransferMapper
import de.obviza.shared.data.transfer.maper.content.SubjectTransferMapper
import de.obviza.shared.data.transfer.maper.content.SyncJobTransferMapper
import de.obviza.shared.data.transfer.maper.content.TestCardTransferMapper
import de.obviza.shared.data.transfer.maper.content.TestResultTransferMapper
import de.obviza.shared.data.transfer.maper.content.TestTransferMapper
import de.obviza.shared.data.transfer.maper.content.UnitTransferMapper
import de.obviza.shared.data.transfer.transfer_data.content.CardActivationStatusTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.CardAnnotationTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.CardHistoryTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.CardLearningProgressTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.CardTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.PhaseTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.SubjectMetadataTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.SubjectTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.SyncJobTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.TestCardTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.TestResultTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.TestTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.UnitTransferDataManager
import de.obviza.shared.di.module.feature.active_user.ActiveUserModule
import de.obviza.shared.di.provider.DiInjector
import de.obviza.shared.domain.interactor.transfer.ContentTransferSetInteractor
import de.obviza.shared.domain.interactor.transfer.UserSettingsTransferSetInteractor
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.transfer.content.ContentTransferRepository
import de.obviza.shared.domain.transfer.settings.UserSettingsTransferRepository
import kotlin.reflect.KClass
import org.koin.core.module.Module

/**
 * The bundle's imprint is handed to AssociatedModuleDefinition. The bundle itself is not kept as a
 * property, so nothing else in this class can read it.
 */
class DataTransferModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Returns each required module's class paired with a lambda that builds it. Because
     * construction sits inside the lambda, the DiInjector lookups below run only when that lambda
     * is invoked, not when dependsOn itself is called.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> {
        // ActiveUserModule is the only dependency listed, so it is the only module this definition
        // names as a prerequisite.
        return listOf(ActiveUserModule::class to {
            // When DebugModeProvider reports a test runner, the user id is a fixed string and no
            // current user is needed. Otherwise the id comes from requireCurrentUserId on
            // AppSettingsManager, which is resolved only in that branch.
            ActiveUserModule(
                if (DiInjector.get<DebugModeProvider>().isTestRunner) "666_TestRunner"
                else DiInjector.get<AppSettingsManager>().requireCurrentUserId()
            )
        })
    }

    /**
     * Each get() is filled by the parameter type of the constructor it sits in, not by its
     * position in this block. So the argument list of ContentTransferRepositoryImpl does not have
     * to repeat the constructor's order here. If a constructor gains or changes a parameter type,
     * a definition for that type must be available to the container. Otherwise resolving that
     * factory fails. bind additionally associates each repository implementation with its
     * interface type.
     */
    override fun get(): Module = buildModule(
        //Mapper
        mapper = {
            factory { CardActivationStatusTransferMapper() }
            factory { CardHistoryTransferMapper() }
            factory { CardLearningProgressTransferMapper() }
            factory { CardTransferMapper() }
            factory { SubjectTransferMapper() }
            factory { SubjectMetadataTransferMapper() }
            factory { UnitTransferMapper() }
            factory { PhaseTransferMapper() }
            factory { CardAnnotationTransferMapper() }
            factory { TestTransferMapper() }
            factory { TestResultTransferMapper() }
            factory { TestCardTransferMapper() }
            factory { SyncJobTransferMapper() }
        },
        // injectData
        data = {
            factory { CardActivationStatusTransferDataManager(get(), get()) }
            factory { CardHistoryTransferDataManager(get(), get()) }
            factory { CardLearningProgressTransferDataManager(get(), get()) }
            factory { CardTransferDataManager(get(), get()) }
            factory { TestTransferDataManager(get(), get()) }
            factory { TestResultTransferDataManager(get(), get()) }
            factory { TestCardTransferDataManager(get(), get()) }
            factory { SubjectTransferDataManager(get(), get()) }
            factory { SubjectMetadataTransferDataManager(get(), get()) }
            factory { UnitTransferDataManager(get(), get()) }
            factory { PhaseTransferDataManager(get(), get()) }
            factory { CardAnnotationTransferDataManager(get(), get()) }
            factory { SyncJobTransferDataManager(get(), get()) }
        },
        repository = {
            factory { UserSettingsTransferRepositoryImpl(get()) } bind UserSettingsTransferRepository::class
            factory {
                // subject, subject metadata, unit, phase, card annotation, card, learning progress,
                // card history, activation status, test, test result, test card, sync job
                ContentTransferRepositoryImpl(
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get()
                )
            } bind ContentTransferRepository::class
        },
        // Interactors
        interactor = {
            factory { UserSettingsTransferSetInteractor(get()) }
            factory { ContentTransferSetInteractor(get()) }
        }
    )
}
