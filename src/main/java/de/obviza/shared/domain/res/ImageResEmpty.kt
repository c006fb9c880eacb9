/*
 * Empty image resource whose key defaults to an empty string.
 */
package de.obviza.shared.domain.res

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageResEmpty(
    override val key_: String = "",
) : ImageResType, Parcelable {

}
