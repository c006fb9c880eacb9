/*
 * Parcelable holder for a title, message and action text shown together.
 */
package de.obviza.shared.presentation.model.accept_test

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class AcceptTestUi(
    val title: String,
    val message: String,
    val action: String,
) : Parcelable
