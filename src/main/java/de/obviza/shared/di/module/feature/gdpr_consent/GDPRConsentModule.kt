/*
 * Registers the GDPR consent feature's classes with Koin: a data manager, a data store bound to
 * its interface, three interactors and the view model. The module is tied to the bundle's imprint
 * and requires the web content common module.
 */
package de.obviza.shared.di.module.feature.gdpr_consent

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_manager.user.GDPRConsentDataManager
import de.obviza.shared.data.data_store.gdpr_consent.GDPRConsentDataStoreImpl
import de.obviza.shared.di.module.feature.web_content.WebContentCommonModule
import de.obviza.shared.domain.data_store.gdpr_consent.GDPRConsentDataStore
import de.obviza.shared.domain.interactor.gdpr_consent.GDPRConsentDataBundleGetInteractor
import de.obviza.shared.domain.interactor.gdpr_consent.GDPRConsentUpdateShowDateSetInteractor
import de.obviza.shared.domain.interactor.gdpr_consent.GDPRConsentUrlInitialDataGetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.gdpr_consent.GDPRConsentViewModel
import kotlin.reflect.KClass
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint is used, and it is handed to the associated base definition.
 */
class GDPRConsentModule(
    bundle: DataBundle,
) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Each entry pairs the required module's class with a lambda that builds a new instance of it.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> =
        listOf(WebContentCommonModule::class to { WebContentCommonModule() })

    /**
     * Only the data store uses singleOf, so one instance is shared and resolvable as
     * GDPRConsentDataStore. Every other entry uses factoryOf and yields a new instance on each
     * lookup.
     */
    override fun get() = buildModule(
        dataManager = {
            factoryOf(::GDPRConsentDataManager)
        },
        dataStore = {
            singleOf(::GDPRConsentDataStoreImpl).bind(GDPRConsentDataStore::class)
        },
        interactor = {
            factoryOf(::GDPRConsentUrlInitialDataGetInteractor)
            factoryOf(::GDPRConsentDataBundleGetInteractor)
            factoryOf(::GDPRConsentUpdateShowDateSetInteractor)
        },
        viewModel = {
            factoryOf(::GDPRConsentViewModel)
        },
    )
}
