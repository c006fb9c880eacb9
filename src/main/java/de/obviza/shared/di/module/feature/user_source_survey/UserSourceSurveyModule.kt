/*
 * Wires the user source survey feature into Koin as a layered chain: a remote data manager built
 * on UserApi feeds one shared data store, three interactors read and write through that store, and
 * the view model uses the interactors plus a DispatcherProvider. UserApi, AppSettingsManager and
 * DispatcherProvider are resolved from the container, so they must be resolvable there whenever
 * these definitions are first created.
 */
package de.obviza.shared.di.module.feature.user_source_survey

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.data_manager.survey.UserSourceSurveyRemoteDataManager
import de.obviza.shared.data.data_store.user_source_survey.UserSourceSurveyDataStoreImpl
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.domain.data_store.user_source_survey.UserSourceSurveyDataStore
import de.obviza.shared.domain.interactor.user_source_survey.UserSourceSurveySelectSurveyStatusSetInteractor
import de.obviza.shared.domain.interactor.user_source_survey.UserSourceSurveySurveyOptionsGetInteractor
import de.obviza.shared.domain.interactor.user_source_survey.UserSourceSurveyWasShownSetInteractor
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.user_source_survey.UserSourceSurveyViewModel
import org.koin.core.module.Module

/**
 * Koin Dependency Injection Module for the `user source survey`-related classes.
 */
class UserSourceSurveyModule(private val bundle: DataBundle) : AssociatedModuleDefinition(
    imprint = bundle.imprint
) {
    /**
     * Each layer's lambda is passed to buildModule under its own named argument; the bundle is
     * used only to supply the imprint to the superclass.
     */
    override fun get(): Module = buildModule(

        // DATA
        // DataManagers
        dataManagers = {
            factory {
                // Registered as a factory, so each resolution builds a new manager; within this
                // module only the singleton data store resolves it.
                UserSourceSurveyRemoteDataManager(
                    userApi = this.get<UserApi>()
                )
            }
        },

        // DataStores
        dataStores = {
            single {
                // A single, so all three interactors share one store instance; the bind lets
                // get<UserSourceSurveyDataStore>() calls resolve to this implementation.
                UserSourceSurveyDataStoreImpl(
                    userSourceSurveyRemoteDataManager = this.get<UserSourceSurveyRemoteDataManager>(),
                    appSettingsManager = this.get<AppSettingsManager>()
                )
            }.bind(UserSourceSurveyDataStore::class)
        },

        // DOMAIN
        // Interactors
        interactors = {
            factory {
                // Interactors are factories, each built fresh against the shared store.
                UserSourceSurveySelectSurveyStatusSetInteractor(
                    userSourceSurveyDataStore = this.get<UserSourceSurveyDataStore>()
                )
            }

            factory {
                UserSourceSurveySurveyOptionsGetInteractor(
                    userSourceSurveyDataStore = this.get<UserSourceSurveyDataStore>()
                )
            }

            factory {
                UserSourceSurveyWasShownSetInteractor(
                    userSourceSurveyDataStore = this.get<UserSourceSurveyDataStore>()
                )
            }
        },

        // PRESENTATION
        // ViewModels
        viewModels = {
            factory {
                // Each resolution yields a new view model with freshly built interactors.
                UserSourceSurveyViewModel(
                    surveyOptionsGetInteractor = this.get<UserSourceSurveySurveyOptionsGetInteractor>(),
                    wasShownSetInteractor = this.get<UserSourceSurveyWasShownSetInteractor>(),
                    selectSurveyStatusSetInteractor = this.get<UserSourceSurveySelectSurveyStatusSetInteractor>(),
                    dispatcherProvider = this.get<DispatcherProvider>()
                )
            }
        }
    )
}
