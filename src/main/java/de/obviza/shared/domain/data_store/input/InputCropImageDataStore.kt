/*
 * Contract for the crop step of image input. editImage does not suspend and returns an edited
 * ImageFile. saveImage suspends, needs non-null subject and card ids, and returns an
 * InputCropImageResultDataBundle.
 */
package de.obviza.shared.domain.data_store.input

import de.obviza.shared.domain.model.enums.CardMediaSource
import de.obviza.shared.domain.model.input.CropAreaModel
import de.obviza.shared.domain.model.input.bundle.InputCropImageResultDataBundle
import de.obviza.shared.presentation.model.image.ImageFile

interface InputCropImageDataStore {
    suspend fun saveImage(
        subjectId: String,
        cardId: String,
        imageFile: ImageFile,
        rotation: Float,
        cropArea: CropAreaModel,
        source: CardMediaSource
    ): Result<InputCropImageResultDataBundle>

    /**
     * Rotates and crops the image without saving it.
     */
    fun editImage(imageFile: ImageFile, rotation: Float, cropArea: CropAreaModel): Result<ImageFile>
}
