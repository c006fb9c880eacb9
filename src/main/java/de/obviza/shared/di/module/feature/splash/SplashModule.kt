/*
 * Registers the splash screen's chain of dependencies: a data store built from the app settings
 * and user data managers, an interactor that reads user info through it, and a view model using
 * that interactor and a dispatcher provider. Each link gets the one before it by type through
 * get(), which is why the data store is bound to SplashDataStore.
 */
package de.obviza.shared.di.module.feature.splash

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.splash.SplashDataStoreImpl
import de.obviza.shared.domain.data_store.splash.SplashDataStore
import de.obviza.shared.domain.interactor.splash.SplashUserInfoGetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.splash.SplashViewModel

/**
 * The DataBundle is used only to pass its imprint to the base definition.
 */
class SplashModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(imprint = bundle.imprint) {

    override fun get() = buildModule {
        single {
            SplashDataStoreImpl(
                appSettingsManager = get(),
                userDataManager = get()
            )
        } bind SplashDataStore::class

        factory {
            SplashUserInfoGetInteractor(splashDataStore = get())
        }

        factory {
            SplashViewModel(
                splashUserInfoGetInteractor = get(),
                dispatcherProvider = get()
            )
        }
    }
}
