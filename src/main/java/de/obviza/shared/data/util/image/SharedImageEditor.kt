package de.obviza.shared.data.util.image

import android.graphics.Rect
import de.obviza.shared.data.extension.cropBitmap
import de.obviza.shared.data.extension.rotateBitmap
import de.obviza.shared.data.extension.scaleBitmap
import de.obviza.shared.data.extension.toByteArray
import de.obviza.shared.domain.model.input.CropAreaModel
import de.obviza.shared.presentation.model.image.ImageFile
import java.io.FileNotFoundException

class SharedImageEditor {
    /**
     * Scales, rotates and crops the image.
     *
     * @param imageFile - image to be edited.
     * @param rotation - rotation to be applied to the image.
     * @param cropArea - area to be cropped from the image.
     * @param maxSize - maximum size (width or height) of the scaled image in pixels.
     */
    @Throws(FileNotFoundException::class)
    fun editImage(
        imageFile: ImageFile,
        rotation: Float,
        cropArea: CropAreaModel,
        maxSize: Int,
    ): ImageFile {
        // Order matters: the crop rectangle is applied to the scaled and rotated bitmap, so its
        // coordinates must be in that bitmap's pixels, not the source image's.
        val bitmap = imageFile.toBitmap().scaleBitmap(maxSize)
        val rotatedBitmap = bitmap.rotateBitmap(rotation)
        // toInt truncates toward zero, so a crop edge at 10.9 becomes 10 and fractional edges can
        // shift the result by up to one pixel.
        val croppedBitmap = rotatedBitmap.cropBitmap(
            cropRect = Rect(
                cropArea.left.toInt(),
                cropArea.top.toInt(),
                cropArea.right.toInt(),
                cropArea.bottom.toInt(),
            ),
        )
        val resultingByteArray = croppedBitmap.toByteArray()
        return ImageFile.fromByteArray(resultingByteArray)
    }
}
