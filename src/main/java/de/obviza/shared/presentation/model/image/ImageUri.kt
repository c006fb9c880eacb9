/*
 * Represents an image by its content Uri and reads the bytes only when a bitmap or byte array is
 * requested, resolving an Android Context through Koin at that moment. Only the Uri is parcelled,
 * so a restored instance reads the content again.
 */
package de.obviza.shared.presentation.model.image

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import org.koin.core.annotation.KoinInternalApi
import android.os.Parcel
import android.os.Parcelable

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.extension.toByteArray

import java.io.FileNotFoundException

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class ImageUri(val uri: Uri) : ImageData, Parcelable {

    override fun getData() = uri

    @OptIn(KoinInternalApi::class)
    @Throws(FileNotFoundException::class)
    override fun toBitmap(): Bitmap {
        // Resolve the Context from the shared Koin scope
        val shared: KoinComponent = _DiInjectorCore.shared
        // Takes the scope from the shared component if it has one, else Koin's root scope; a
        // missing Context binding makes get fail.
        val context: Context = (
            if (shared is KoinScopeComponent) shared.scope
            else shared.getKoin().scopeRegistry.rootScope
            ).get(Context::class, null, null)
        // A null stream becomes an IllegalStateException; a missing file throws
        // FileNotFoundException instead.
        val inputStream = context.contentResolver.openInputStream(uri)
            ?: throw IllegalStateException("Couldn't open inputStream $uri")
        return inputStream.use { stream ->
            getBitmapWithOrientation(stream.readBytes())
        }
    }

    @Throws(FileNotFoundException::class)
    override fun getByteArray(): ByteArray {
        // Returns bytes re-encoded from the decoded, rotated bitmap, not the raw stream contents.
        return toBitmap().toByteArray()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeParcelable(uri, flags)
    }

    companion object CREATOR : Parcelable.Creator<ImageUri> {
        override fun createFromParcel(parcel: Parcel): ImageUri {
            return ImageUri(parcel.readParcelable<Uri>(ImageUri::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<ImageUri?> {
            return arrayOfNulls(size)
        }
    }
}
