package de.obviza.shared.presentation.model.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * HTML content representation
 *
 * @property data Data source for the HTML content
 * @property withHiddenHeader Flag indicating whether to hide the header in the HTML content
 */
@Parcelize
class HtmlSourceUi(
    val data: String,
    val withHiddenHeader: Boolean,
) : Parcelable
