/*
 * Common contract for images held in memory or behind a Uri, readable as raw data, bitmap or
 * bytes.
 */
package de.obviza.shared.presentation.model.image

import android.graphics.Bitmap

import java.io.FileNotFoundException

sealed interface ImageData {
    fun getData(): Any?
    @Throws(FileNotFoundException::class)
    fun toBitmap(): Bitmap
    @Throws(FileNotFoundException::class)
    fun getByteArray(): ByteArray?
}
