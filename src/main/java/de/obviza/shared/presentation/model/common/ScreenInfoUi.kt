package de.obviza.shared.presentation.model.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * All four values are plain Ints with no unit or range check. Each side is independent of the
 * others.
 */
@Parcelize
/**
 * Represents screen information for the UI layer.
 *
 * @param top Vertical size or position.
 * @param right Horizontal size or position.
 * @param bottom Vertical size or position.
 * @param left Horizontal size or position.
 */
class ScreenInfoUi(
    val top: Int,
    val right: Int,
    val bottom: Int,
    val left: Int,
) : Parcelable
