/*
 * Supplies the Koin module for the image-cropping input feature, grouping one data store and one
 * view model through buildModule. Only the bundle's imprint is used, and it is passed to the
 * AssociatedModuleDefinition superclass.
 */
package de.obviza.shared.di.module.feature.input

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.input.InputCropImageDataStoreImpl
import de.obviza.shared.domain.data_store.input.InputCropImageDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.input.crop_image.InputCropImageViewModel

import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

class InputCropImageModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    override fun get(): Module {
        // singleOf keeps one InputCropImageDataStoreImpl per Koin container and passes it to bind
        // with the InputCropImageDataStore type, while factoryOf creates a new view model on every
        // lookup.
        return buildModule(
            dataStores = {
                singleOf(::InputCropImageDataStoreImpl).bind(InputCropImageDataStore::class)
            },
            viewModels = {
                factoryOf(::InputCropImageViewModel)
            }
        )
    }
}
