/*
 * Wires the add-to-wishlist feature into Koin: a title validator, a validation mapper, a data
 * store and the view model, each handed to buildModule under a named group. It declares
 * ShopCommonModule as a dependency and takes its imprint from the given DataBundle.
 */
package de.obviza.shared.di.module.feature.shop

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.data.data_store.shop.ShopAddToWishlistDataStoreImpl
import de.obviza.shared.data.exception.mapper.validation.ShopAddToWishlistValidationMapper
import de.obviza.shared.data.util.validator.ShopAddToWishlistTitleValidator
import de.obviza.shared.domain.data_store.shop.ShopAddToWishlistDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.shop.addtowishlist.ShopAddToWishlistViewModel

import kotlin.reflect.KClass

import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

class ShopAddToWishlistModule(bundle: DataBundle) :
    AssociatedModuleDefinition(bundle.imprint) {

        /**
         * The pair couples the dependency's class with a lambda, so a ShopCommonModule instance is
         * created only when that lambda is called.
         */
        override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> =
            listOf(ShopCommonModule::class to { ShopCommonModule() })

        /**
         * Validator, mapper and view model are factories that give a fresh instance per lookup,
         * while the data store is a single shared across lookups.
         */
        override fun get(): Module = buildModule(
            /* Validators */
            validators = {
                factoryOf(::ShopAddToWishlistTitleValidator)
            },
            mappers = {
                factoryOf(::ShopAddToWishlistValidationMapper)
            },
            /* Data store */
            dataStores = {
                singleOf(::ShopAddToWishlistDataStoreImpl) bind ShopAddToWishlistDataStore::class
            },
            /* View model */
            interactors = {
                factoryOf(::ShopAddToWishlistViewModel)
            }
        )
}
