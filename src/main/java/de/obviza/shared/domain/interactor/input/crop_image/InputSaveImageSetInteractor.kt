package de.obviza.shared.domain.interactor.input.crop_image

import de.obviza.shared.domain.data_store.input.InputCropImageDataStore
import de.obviza.shared.domain.model.input.bundle.InputCropImageResultDataBundle
import de.obviza.shared.presentation.model.image.ImageFile
import de.obviza.shared.domain.model.enums.CardMediaSource
import de.obviza.shared.domain.model.input.CropAreaModel

class InputSaveImageSetInteractor(
    private val cropImageDataStore: InputCropImageDataStore
) {

    /**
     * Suspends while the data store saves the cropped image under the given subject and card ids,
     * returning its Result unchanged.
     */
    suspend fun exec(
        subjectId: String,
        cardId: String,
        imageFile: ImageFile,
        rotation: Float,
        cropArea: CropAreaModel,
        source: CardMediaSource
    ): Result<InputCropImageResultDataBundle> = cropImageDataStore.saveImage(
        subjectId,
        cardId,
        imageFile,
        rotation,
        cropArea,
        source
    )
}
