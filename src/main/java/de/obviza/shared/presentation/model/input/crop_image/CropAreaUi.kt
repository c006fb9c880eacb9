/*
 * Parcelable crop region given by x, y and a single size, all in pixels.
 */
package de.obviza.shared.presentation.model.input.crop_image

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class CropAreaUi(
    val xPixels: Float,
    val yPixels: Float,
    val sizePixels: Float,
) : Parcelable
