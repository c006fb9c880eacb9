package de.obviza.ui.node.settings

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.settings.account.UserAccountModel
import de.obviza.shared.presentation.viewmodel.settings.account.MyAccountViewContract

/**
 * Holds every argument of ContentView so the call can be made later with only a Composer.
 * Field names differ from the parameters they feed, for example onSelect goes to
 * onCheckSavePassword.
 */
class MyAccountNodeContentLambda(
    val node: MyAccountNode,
    val showLoading: Boolean,
    val viewData: UserAccountModel,
    val confirmLogoutDialogBundle: MyAccountViewContract.ConfirmLogoutDialogBundle,
    val onItemClick: (Any?) -> Unit,
    val onLogoutInvoke: () -> Unit,
    val onCheckSavePassword: (Any?) -> Unit,
    val onSavePasswordInvoke: () -> Unit,
    val onBackInvoke: () -> Unit,
    val onConfirmLogoutDialog: () -> Unit,
    val onDismissLogoutDialog: () -> Unit,
    val onCancelLogoutDialog: () -> Unit,
    val changed: Int,
    val changed1: Int
) : @Composable () -> Unit {
    /**
     * The Compose compiler supplies the composer and change flags of this invoke(); the
     * captured changed and changed1 are not passed on.
     */
    @Composable
    override fun invoke() {
        node.ContentView(
            showLoading = showLoading,
            viewData = viewData,
            confirmLogoutDialogBundle = confirmLogoutDialogBundle,
            onItemClick = onItemClick,
            onLogoutInvoke = onLogoutInvoke,
            onCheckSavePassword = onCheckSavePassword,
            onSavePasswordInvoke = onSavePasswordInvoke,
            onBackInvoke = onBackInvoke,
            onConfirmLogoutDialog = onConfirmLogoutDialog,
            onDismissLogoutDialog = onDismissLogoutDialog,
            onCancelLogoutDialog = onCancelLogoutDialog,
        )
    }
}
