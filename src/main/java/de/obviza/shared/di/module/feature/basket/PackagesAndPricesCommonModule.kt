/*
 * Registers the basket package and pricing dependencies with Koin: a discount provider, two
 * package mappers, two data managers, and the BasketPackagesOperator that consumes them. Every
 * definition is a factory, so each injection builds a fresh instance. The operator's arguments are
 * resolved through get() at that moment from whatever the container holds.
 */
package de.obviza.shared.di.module.feature.basket

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.DependencyModuleDefinition
import de.obviza.shared.data.data_manager.agb.AGBDataManager
import de.obviza.shared.data.data_manager.basket.PackagesUpgradeRemoteDataManager
import de.obviza.shared.data.mapper.basket.PackageModelMapper
import de.obviza.shared.data.mapper.basket.PackageUpgradeModelMapper
import de.obviza.shared.data.repository.basket.operator.BasketPackagesOperator
import de.obviza.shared.data.util.SharedPackagesDiscountProvider

import org.koin.core.module.Module

class PackagesAndPricesCommonModule : DependencyModuleDefinition() {

    override fun get(): Module = buildModule(
        utils = {
            factory { SharedPackagesDiscountProvider() }
        },
        mappers = {
            factory { PackageModelMapper(sharedHtmlSourceCreator = get(), resourcesManager = get()) }

            factory { PackageUpgradeModelMapper() }
        },
        dataManagers = {
            factory { PackagesUpgradeRemoteDataManager(get()) }

            factory { AGBDataManager(get()) }
        },
        repositories = {
            factory {
                // Named arguments pair each get() with its parameter, so Koin infers the requested
                // type from the constructor. A type with no definition in the loaded modules fails
                // when this factory runs, not when the module is loaded.
                BasketPackagesOperator(
                    sharedPackagesProvider = get(),
                    packagesUpgradeRemoteDataManager = get(),
                    purchaseRemoteDataManager = get(),
                    purchaseDataManager = get(),
                    networkStatusManager = get(),
                    agbDataManager = get(),
                    appSettingsManager = get(),
                    packageModelMapper = get(),
                    packageUpgradeModelMapper = get(),
                    purchaseUploadRequestFactory = get(),
                    dateTimeManager = get(),
                    purchaseUploadExceptionMapper = get(),
                    sharedPackagesDiscountProvider = get(),
                    adjustEventProvider = get(),
                    analyticsManager = get(),
                )
            }
        },
    )
}
