/*
 * Parcelable media for an input card: optional photo bytes, audio URL and video URL.
 */
package de.obviza.shared.presentation.model.input

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class InputCardMediaUi(
    val photoByte: ByteArray?,
    val audioUrl: String?,
    val videoUrl: String?,
) : Parcelable
