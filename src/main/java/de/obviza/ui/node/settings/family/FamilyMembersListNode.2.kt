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
 * Dialog offering to share a child invite. The cancel button and other dismissal arrive through
 * separate callbacks, so callers can tell them apart.
 */
@Composable
private fun ShareChildInviteDialog(
    title: TextRes,
    message: TextRes,
    onShareClick: () -> Unit,
    onCancelClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Visibility is fixed to true, so the caller hides the dialog by no longer composing it,
    // normally after one of the callbacks runs.
    CommonDialog(
        isVisible = true,
        iconRes = ImageRes.IcoShare,
        title = title,
        message = message,
        showCloseIcon = true,
        primaryButton = {
            ButtonPrimary(
                text = TextRes.FamilyChildInviteDialogBtnShareNow,
                height = Dimen.dialogButtonHeight,
                textStyle = Phase6Theme.typography.regular16,
                onClick = onShareClick,
            )
        },
        thirdButton = {
            ButtonThird(
                text = TextRes.FamilyChildInviteDialogBtnCancel,
                height = Dimen.dialogButtonHeight,
                textStyle = Phase6Theme.typography.regular16,
                onClick = onCancelClick,
            )
        },
        onDismiss = onDismiss,
    )
}
