/*
 * Registers the dependency graph for the content development settings menu under the imprint taken
 * from the given bundle. One data store instance is built from many managers, three interactors
 * wrap that store, and the view model combines the interactors with a dispatcher provider.
 * Resolution therefore runs from view model to interactors to store to managers.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.ContentDevSettingsDataStoreImpl
import de.obviza.shared.domain.data_store.settings.ContentDevSettingsDataStore
import de.obviza.shared.domain.interactor.settings.dev_content.ContentDevSettingsCreateSubjectSetInteractor
import de.obviza.shared.domain.interactor.settings.dev_content.ContentDevSettingsDataUpdateSetInteractor
import de.obviza.shared.domain.interactor.settings.dev_content.ContentDevSettingsFlowInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.content.ContentDevSettingsViewModel
import org.koin.core.module.Module

/**
 * Content settings development menu DI module.
 */
class ContentDevSettingsModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Each get() call resolves its argument by the expected type when the definition is first
     * created. Every manager the store needs must therefore already be registered in the same Koin
     * container, or that creation fails.
     */
    override fun get(): Module {
        return buildModule(
            dataStore = {
                single {
                    // Declared with single, so one store exists per container and all interactors
                    // share its state. The bind makes requests for ContentDevSettingsDataStore
                    // resolve to this instance.
                    ContentDevSettingsDataStoreImpl(
                        subjectDataManager = get(),
                        unitDataManager = get(),
                        appSettingsManager = get(),
                        dateTimeManager = get(),
                        resourcesManager = get(),
                        cardDataManager = get(),
                        cardManager = get(),
                        activationStatusDataManager = get(),
                        learningProgressDataManager = get(),
                        cardAnnotationDataManager = get(),
                        crashlyticsManager = get(),
                    )
                } bind ContentDevSettingsDataStore::class
            },
            interactor = {
                factory {
                    // A factory builds a new interactor on every request. The store it wraps stays
                    // the shared single instance.
                    ContentDevSettingsDataUpdateSetInteractor(contentDevSettingsDataStore = get())
                }

                factory {
                    ContentDevSettingsFlowInteractor(contentDevSettingsDataStore = get())
                }

                factory {
                    ContentDevSettingsCreateSubjectSetInteractor(contentDevSettingsDataStore = get())
                }
            },
            viewModel = {
                factory {
                    // Also a factory, so each request yields a fresh view model with freshly
                    // created interactors.
                    ContentDevSettingsViewModel(
                        contentDevSettingsFlowInteractor = get(),
                        contentDevSettingsDataUpdateSetInteractor = get(),
                        contentCreateSubjectSetInteractor = get(),
                        dispatcherProvider = get(),
                    )
                }
            },
        )
    }
}
