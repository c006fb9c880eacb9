/*
 * Declares the shop feature's dependencies as one Koin Module, with registrations grouped into
 * utils, mappers, data managers, repositories, interactors and operators and passed to
 * buildModule. Most classes are registered by constructor reference through _factoryOf, so the
 * container resolves their constructor parameters. The repository is the only entry built by hand:
 * it is created through _single, receives its PurchaseOperator lazily and is exposed under the
 * ShopCommonRepository interface.
 */
package de.obviza.shared.di.module.feature.shop

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.DependencyModuleDefinition
import de.obviza.shared.core.di.module.core._factoryOf
import de.obviza.shared.core.di.module.core._single
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_manager.shop.ShopCountryFilterDataManager
import de.obviza.shared.data.mapper.shop.SharedShopFlagImageResMapper
import de.obviza.shared.data.mapper.shop.ShopBookDetailsModelMapper
import de.obviza.shared.data.mapper.shop.ShopBookSetDetailedInfoModelMapper
import de.obviza.shared.data.mapper.shop.ShopBookSetMarketMetadataMapper
import de.obviza.shared.data.mapper.shop.ShopBookSetModelMapper
import de.obviza.shared.data.mapper.shop.ShopLanguageFilterModelMapper
import de.obviza.shared.data.mapper.shop.ShopPublisherFilterModelMapper
import de.obviza.shared.data.mapper.shop.ShopSchoolFilterModelMapper
import de.obviza.shared.data.repository.shop.ShopCommonRepositoryImpl
import de.obviza.shared.data.repository.shop.operator.PurchaseOperator
import de.obviza.shared.data.util.ShopISBNConverter
import de.obviza.shared.data.util.validator.ShopISBNValidator
import de.obviza.shared.domain.interactor.shop.common.ShopCommonBuyBookActionGetInteractor
import de.obviza.shared.domain.interactor.shop.common.ShopCommonRedeemForFreeBookSetInteractor
import de.obviza.shared.domain.interactor.shop.common.ShopCommonReserveNowBookSetInteractor
import de.obviza.shared.domain.interactor.shop.common.ShopCommonSelectBookActionGetInteractor
import de.obviza.shared.domain.interactor.shop.common.ShopCommonSkipBookActionGetInteractor
import de.obviza.shared.domain.repository.shop.ShopCommonRepository
import org.koin.core.module.Module

/**
 * Subclass of DependencyModuleDefinition whose single override, get, supplies the module.
 */
class ShopCommonModule : DependencyModuleDefinition() {
    /**
     * Each call runs buildModule again rather than returning a stored Module.
     */
    override fun get(): Module {
        // Sections are passed as named lambda arguments, so their order here is free; operators
        // comes last even though the repository above depends on PurchaseOperator.
        return buildModule(
            utils = {
                _factoryOf(::ShopISBNValidator)

                _factoryOf(::ShopISBNConverter)
            },
            mappers = {
                _factoryOf(::SharedShopFlagImageResMapper)

                _factoryOf(::ShopBookSetModelMapper)

                _factoryOf(::ShopLanguageFilterModelMapper)

                _factoryOf(::ShopPublisherFilterModelMapper)

                _factoryOf(::ShopSchoolFilterModelMapper)

                _factoryOf(::ShopBookSetDetailedInfoModelMapper)

                _factoryOf(::ShopBookSetMarketMetadataMapper)

                _factoryOf(::ShopBookDetailsModelMapper)
            },
            dataManagers = {
                _factoryOf(::ShopCountryFilterDataManager)
            },
            repositories = {
                _single {
                    // purchaseOperator is wrapped in Kotlin lazy, so PurchaseOperator is fetched
                    // from the container only when the repository first reads that value, not when
                    // the repository is built. This module registers no appSettingsManager, so
                    // another loaded module must supply one or resolution fails.
                    ShopCommonRepositoryImpl(
                        purchaseOperator = lazy { get<PurchaseOperator>() },
                        appSettingsManager = get(),
                        shopCountryFilterDataManager = get()
                    )
                }.bind(ShopCommonRepository::class)
            },
            interactors = {
                _factoryOf(::ShopCommonRedeemForFreeBookSetInteractor)

                _factoryOf(::ShopCommonBuyBookActionGetInteractor)

                _factoryOf(::ShopCommonSelectBookActionGetInteractor)

                _factoryOf(::ShopCommonSkipBookActionGetInteractor)

                _factoryOf(::ShopCommonReserveNowBookSetInteractor)
            },
            operators = {
                _factoryOf(::PurchaseOperator)
            }
        )
    }
}
