/*
 * Hands image rotation and cropping to the shared image editor, which returns the edited
 * ImageFile.
 */
package de.obviza.shared.data.manager

import de.obviza.shared.data.util.image.SharedImageEditor
import de.obviza.shared.domain.manager.ImageManager
import de.obviza.shared.domain.model.input.CropAreaModel
import de.obviza.shared.presentation.model.image.ImageFile
import okio.FileNotFoundException

class ImageManagerImpl(
    private val sharedImageEditor: SharedImageEditor
) : ImageManager {

    @Throws(FileNotFoundException::class)
    override fun editImage(
        imageFile: ImageFile,
        rotation: Float,
        cropAreaModel: CropAreaModel,
        maxSize: Int
    ): ImageFile =
        sharedImageEditor.editImage(imageFile, rotation, cropAreaModel, COMPRESS_SIZE_LIMIT)

    private companion object {
        // Size limit passed to the shared editor on every edit call.
        const val COMPRESS_SIZE_LIMIT = 1080
    }
}
