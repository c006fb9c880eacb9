package de.obviza.shared.domain.manager

import de.obviza.shared.domain.model.input.CropAreaModel
import de.obviza.shared.presentation.model.image.ImageFile
import java.io.FileNotFoundException

/**
 * editImage reports a missing source file by throwing FileNotFoundException rather than returning
 * a result.
 */
interface ImageManager {

    /**
     * Scale down image by giving a max resolution it should fit in
     * for example 1080, so the image will be 1080x1920 or 1920x1080
     */
    @Throws(FileNotFoundException::class)
    fun editImage(
        imageFile: ImageFile,
        rotation: Float,
        cropAreaModel: CropAreaModel,
        maxSize: Int
    ): ImageFile

    companion object {
        const val defaultImageMaxResolution = 1080
    }
}
