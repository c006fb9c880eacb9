package de.obviza.ui.node.settings.general

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Confirmation before redownloading purchases. The cancel button calls onCancel rather than
 * onDismiss, so callers can tell an explicit cancel apart from other dismissals.
 */
@Composable
internal fun RedownloadPurchasesDialog(
    onSuccess: () -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit
) {
    // Both buttons share regular16 and dialogButtonHeight so they match; change them together.
    CommonDialog(
        title = TextRes.GeneralSettingsDialogStartRedownloadTitle,
        body = TextRes.GeneralSettingsDialogStartRedownloadText,
        dismissOnClickOutside = true,
        primaryButton = {
            ButtonPrimary(
                text = TextRes.GeneralSettingsDialogStartRedownloadBtnConfirm,
                onClick = onSuccess,
                typoStyle = Phase6Theme.typography.regular16,
                height = Dimen.dialogButtonHeight
            )
        },
        secondaryButton = {
            ButtonThird(
                text = TextRes.GeneralSettingsDialogStartRedownloadBtnCancel,
                onClick = onCancel,
                typoStyle = Phase6Theme.typography.regular16,
                height = Dimen.dialogButtonHeight
            )
        },
        onDismiss = onDismiss
    )
}
