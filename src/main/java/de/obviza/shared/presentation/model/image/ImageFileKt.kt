package de.obviza.shared.presentation.model.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.exifinterface.media.ExifInterface

import de.obviza.shared.data.extension.rotateBitmap

import java.io.ByteArrayInputStream
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Gets byteArray data
 *
 * @return byteArray data
 */
@Throws(FileNotFoundException::class)
fun ImageFile.toByteArray(): ByteArray? {
    return this.getByteArray()
}

// Function to get bitmap with correct orientation
internal fun getBitmapWithOrientation(byteArray: ByteArray): Bitmap {
    // decodeByteArray returns null for bytes it cannot decode, and the !! below then throws a
    // NullPointerException.
    val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    val rotationDegrees = getExifOrientationDegrees(byteArray)
    return bitmap!!.rotateBitmap(rotationDegrees.toFloat())
}

// Helper function to get image rotation from EXIF
private fun getExifOrientationDegrees(bytes: ByteArray): Int {
    return try {
        val exif = ExifInterface(ByteArrayInputStream(bytes))
        // This is 0, 90, 180 or 270. For example, ORIENTATION_ROTATE_90 gives 90, and a missing
        // orientation tag gives 0.
        exif.rotationDegrees
    } catch (read: IOException) {
        // Unreadable EXIF data falls back to no rotation instead of failing the decode.
        0
    }
}
