/*
 * Wraps either an ImageUri or an ImageByteArray behind one public type and forwards every
 * ImageData call to it. Instances come only from fromUri, fromByteArray or the CREATOR, because
 * the constructor is private.
 */
package de.obviza.shared.presentation.model.image

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class ImageFile private constructor(private val imageData: ImageData) : Parcelable,
    ImageData by imageData {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue stores the wrapped object's class with its data, so readValue rebuilds the
        // same kind.
        parcel.writeValue(imageData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        fun fromUri(uri: Uri): ImageFile {
            return ImageFile(
                ImageUri(uri)
            )
        }

        fun fromByteArray(bytes: ByteArray): ImageFile {
            return ImageFile(
                ImageByteArray(bytes)
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ImageFile> = object : Parcelable.Creator<ImageFile> {
            override fun createFromParcel(source: Parcel): ImageFile {
                // Uses this class loader to find the internal image classes; the cast throws if
                // the value is not ImageData.
                return ImageFile(source.readValue(ImageFile::class.java.classLoader) as ImageData)
            }

            override fun newArray(size: Int): Array<ImageFile?> {
                return arrayOfNulls(size)
            }
        }
    }
}
