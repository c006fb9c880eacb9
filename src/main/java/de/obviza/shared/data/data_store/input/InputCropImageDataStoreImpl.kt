/*
 * Turns a picked image into stored card media. saveImage rotates and crops it, turns the result
 * into bytes, derives a file name from those bytes and builds the card media path. It then saves
 * the bytes with the current time and returns a bundle describing the new media. editImage runs
 * only the rotate-and-crop step and saves nothing. Any exception along the way, including a null
 * byte array, ends as a failed Result.
 */
package de.obviza.shared.data.data_store.input

import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.domain.data_store.input.InputCropImageDataStore
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.CardMediaSource
import de.obviza.shared.domain.model.input.CropAreaModel
import de.obviza.shared.domain.model.input.InputCardMediaModel
import de.obviza.shared.domain.model.input.bundle.InputCropImageResultDataBundle
import de.obviza.shared.presentation.model.image.ImageFile
import de.obviza.shared.presentation.model.image.toByteArray

class InputCropImageDataStoreImpl(
    private val mediaDataManager: MediaDataManager,
    private val dateTimeManager: DateTimeManager
) : InputCropImageDataStore {

    override suspend fun saveImage(
        subjectId: String,
        cardId: String,
        imageFile: ImageFile,
        rotation: Float,
        cropArea: CropAreaModel,
        source: CardMediaSource
    ) = runCatching {
        // 1. Rotate and crop the given image
        val editedImage = mediaDataManager.editImage(
            imageFile,
            rotation = rotation,
            cropAreaModel = cropArea
        )
        // 2. Convert the edited image to ByteArray
        val byteArray = editedImage.toByteArray()
        // The name comes from the edited bytes, so it must be made after conversion; if
        // toByteArray returned null, the !! throws here and nothing is saved.
        val fileName = mediaDataManager.createMediaFileNameFromContent(
            data = byteArray!!
        )
        // 3. Get card media URI
        val cardMediaUri = mediaDataManager.getCardMediaPath(
            subjectId = subjectId,
            cardId = cardId,
            mediaId = fileName,
            isAudioFile = false
        )
        // 4. Save ByteArray to the app Files directory
        val currentTime = dateTimeManager.currentTimeInMillis()
        mediaDataManager.saveCroppedImage(
            mediaId = fileName,
            data = byteArray!!,
            path = cardMediaUri,
            cardId = cardId,
            subjectId = subjectId,
            modifiedOn = currentTime
        )
        // 5. Form a data bundle of an input card media model
        val cardMediaModel = InputCardMediaModel(
            mediaId = fileName,
            mediaPath = cardMediaUri,
            source = source
        )
        // 6. Return InputCropImageResultDataBundle
        InputCropImageResultDataBundle(
            image = cardMediaModel
        )
    }

    /**
     * Applies the same rotation and crop as saveImage without converting or storing anything, so
     * the edited image can be used before it is saved.
     */
    override fun editImage(
        imageFile: ImageFile,
        rotation: Float,
        cropArea: CropAreaModel
    ): Result<ImageFile> = runCatching {
        mediaDataManager.editImage(imageFile, rotation = rotation, cropAreaModel = cropArea)
    }
}
