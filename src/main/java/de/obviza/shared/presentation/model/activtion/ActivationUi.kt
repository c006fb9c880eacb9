/*
 * Pairs an invitation with a flag saying whether it is already active, and can be parcelled.
 */
package de.obviza.shared.presentation.model.activtion

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class ActivationUi(
    val invitation: InvitationUi,
    val isAlreadyActive: Boolean,
) : Parcelable
