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
    val flag: Boolean,
    val model: UserAccountModel,
    val bundle: MyAccountViewContract.ConfirmLogoutDialogBundle,
    val onConfirm: (Any?) -> Unit,
    val onDismiss: () -> Unit,
    val onSelect: (Any?) -> Unit,
    val onRetry: () -> Unit,
    val onBack: () -> Unit,
    val onLogout: () -> Unit,
    val onProfile: () -> Unit,
    val onEmail: () -> Unit,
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
            showLoading = flag,
            viewData = model,
            confirmLogoutDialogBundle = bundle,
            onItemClick = onConfirm,
            onLogoutInvoke = onDismiss,
            onCheckSavePassword = onSelect,
            onSavePasswordInvoke = onRetry,
            onBackInvoke = onBack,
            onConfirmLogoutDialog = onLogout,
            onDismissLogoutDialog = onProfile,
            onCancelLogoutDialog = onEmail,
        )
    }
}
