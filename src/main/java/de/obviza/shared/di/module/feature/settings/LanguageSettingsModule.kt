/*
 * Registers the language settings feature for dependency injection across data, domain and
 * presentation layers. One data store instance, exposed through its interface, backs three
 * interactors and the view model that uses them.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.LanguageSettingsDataStoreImpl
import de.obviza.shared.domain.data_store.settings.LanguageSettingsDataStore
import de.obviza.shared.domain.interactor.settings.language.LanguageSettingsDataUpdateInteractor
import de.obviza.shared.domain.interactor.settings.language.LanguageSettingsFlowInteractor
import de.obviza.shared.domain.interactor.settings.language.LanguageSettingsLoaderInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.language.LanguageSettingsViewModel

/**
 * The bundle is used only to pass its imprint to the base definition, which ties this module to
 * that imprint.
 */
class LanguageSettingsModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {
    override fun get() = buildModule(
        data = {
            single {
                // Declared with single, so every interactor shares this one store; the bind makes
                // it resolvable as LanguageSettingsDataStore, the type the interactors ask for.
                LanguageSettingsDataStoreImpl(
                    languageManager = get(),
                    analyticsManager = get(),
                    amplitudeEventProvider = get()
                )
            } bind LanguageSettingsDataStore::class
        },
        domain = {
            factory { LanguageSettingsFlowInteractor(languageSettingsDataStore = get()) }
            factory { LanguageSettingsLoaderInteractor(languageSettingsDataStore = get()) }
            factory { LanguageSettingsDataUpdateInteractor(languageSettingsDataStore = get()) }
        },
        presentation = {
            factory {
                // Created anew on each request, as are its interactors, but they all reach the
                // same shared store.
                LanguageSettingsViewModel(
                    languageSettingsFlowInteractor = get(),
                    languageSettingsLoaderInteractor = get(),
                    languageSettingsSetLanguageInteractor = get(),
                    dispatcherProvider = get(),
                )
            }
        },
    )
}
