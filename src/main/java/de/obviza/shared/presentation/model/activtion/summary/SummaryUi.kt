/*
 * Parcelable wrapper around a single summary string.
 */
package de.obviza.shared.presentation.model.activtion.summary

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class SummaryUi(
    val summary: String,
) : Parcelable
