/*
 * Holds an image as raw bytes in memory and writes those bytes straight into a Parcel.
 */
package de.obviza.shared.presentation.model.image

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

internal class ImageByteArray(val bytes: ByteArray) : ImageData, Parcelable {
    /**
     * Returns the stored array itself, as getByteArray does, so caller changes show up here.
     */
    override fun getData() = bytes

    override fun getByteArray() = bytes

    override fun toBitmap(): Bitmap {
        // Decodes and rotates by the EXIF angle on every call; undecodable bytes throw.
        return getBitmapWithOrientation(bytes)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeByteArray(bytes)
    }

    companion object CREATOR : Parcelable.Creator<ImageByteArray> {
        override fun createFromParcel(parcel: Parcel): ImageByteArray {
            return ImageByteArray(parcel.createByteArray()!!)
        }

        override fun newArray(size: Int): Array<ImageByteArray?> {
            return arrayOfNulls(size)
        }
    }
}
