package de.obviza.ui.node.settings.family

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Title and description vary per caller, but both button labels are fixed to the child-invite
 * texts.
 */
@Composable
private fun ShareChildInviteDialog(
    title: TextRes,
    description: TextRes,
    onShareClick: () -> Unit,
    onCancelClick: () -> Unit,
    onDismiss: () -> Unit
) {
    // Both buttons share the same height and typography so they line up. Cancel and close call
    // separate handlers, so callers can tell them apart.
    CommonDialog(
        true,
        ImageRes.IcoShare,
        title,
        description,
        dismissible = true,
        primaryButton = {
            ButtonPrimary(
                text = TextRes.FamilyChildInviteDialogBtnShareNow,
                onClick = onShareClick,
                size = Dimen.dialogButtonHeight,
                style = Phase6Theme.typography.regular16
            )
        },
        secondaryButton = {
            ButtonThird(
                text = TextRes.FamilyChildInviteDialogBtnCancel,
                onClick = onCancelClick,
                size = Dimen.dialogButtonHeight,
                style = Phase6Theme.typography.regular16
            )
        },
        onCloseClick = onDismiss
    )
}
