/*
 * Passes an image edit straight to the crop-image data store and holds no state of its own.
 */
package de.obviza.shared.domain.interactor.input.crop_image

import de.obviza.shared.domain.data_store.input.InputCropImageDataStore
import de.obviza.shared.domain.model.input.CropAreaModel
import de.obviza.shared.presentation.model.image.ImageFile

class InputEditImageSetInteractor(
    private val cropImageDataStore: InputCropImageDataStore
) {

    /**
     * The return type is inferred from editImage, and the arguments keep their order.
     */
    fun exec(
        imageFile: ImageFile,
        rotation: Float,
        cropArea: CropAreaModel
    ) = cropImageDataStore.editImage(
        imageFile,
        rotation,
        cropArea
    )
}
