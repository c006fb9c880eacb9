/*
 * Image resource variant that holds a required key string and is parcelable.
 */
package de.obviza.shared.domain.res

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageResRaw(
    override val key_: String,
) : ImageResType, Parcelable {

}
