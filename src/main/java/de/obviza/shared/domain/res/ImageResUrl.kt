/*
 * Parcelable image resource variant whose only state is its key string.
 */
package de.obviza.shared.domain.res

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageResUrl(
    override val key_: String,
) : ImageResType, Parcelable
