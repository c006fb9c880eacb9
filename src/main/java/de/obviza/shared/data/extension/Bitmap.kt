/*
 * Extension helpers that rotate, crop or scale a bitmap, or encode it as PNG bytes. The three
 * transforms return the receiver itself when the operation would change nothing, and otherwise
 * return a new bitmap.
 */
package de.obviza.shared.data.extension

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect

import java.io.ByteArrayOutputStream
import kotlin.math.min

/**
 * A rotation of exactly 0 degrees returns the receiver. Any other angle is drawn through a
 * rotation matrix with filtering enabled.
 */
fun Bitmap.rotateBitmap(degrees: Float) = takeIf { degrees != 0f }?.let {
    val matrix = android.graphics.Matrix().apply { postRotate(degrees) }
    Bitmap.createBitmap(
        it,
        0,
        0,
        width,
        height,
        matrix,
        true
    )
} ?: this

/**
 * The receiver is returned only when the rect starts at the origin and matches the full size. A
 * rect outside the bitmap makes createBitmap throw.
 */
fun Bitmap.cropBitmap(cropRect: Rect) =
    if (cropRect.left != 0 || cropRect.top != 0 || cropRect.width() != width || cropRect.height() != height) {
        Bitmap.createBitmap(
            this,
            cropRect.left,
            cropRect.top,
            cropRect.width(),
            cropRect.height()
        )
    } else {
        this
    }

fun Bitmap.scaleBitmap(
    maxSize: Int
): Bitmap {
    // The smaller ratio keeps the aspect ratio. For example, 2000x1000 with maxSize 1000 gives
    // min(0.5, 1.0) = 0.5, so the result is 1000x500. Smaller images are scaled up.
    val scale = min(maxSize.toFloat() / width, maxSize.toFloat() / height)

    return if (scale != 1f) {
        Bitmap.createBitmap(
            this,
            0,
            0,
            this.width,
            this.height,
            Matrix().apply { postScale(scale, scale) },
            true
        )
    } else {
        this
    }
}

/**
 * PNG is lossless, so the quality value 100 has no effect on the output.
 */
fun Bitmap.toByteArray(): ByteArray = ByteArrayOutputStream().let {
    compress(Bitmap.CompressFormat.PNG, 100, it)
    it.toByteArray()
}
