package de.obviza.ui.node.settings

import androidx.compose.runtime.Composer
import de.obviza.shared.domain.model.settings.account.UserAccountModel
import de.obviza.shared.presentation.viewmodel.settings.account.MyAccountViewContract

/**
 * Holds every argument of MyAccountNodeContent so the call can be made later with only a Composer.
 * Field names differ from the parameters they feed, for example onSelect goes to
 * onSavePasswordStateChange.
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
) : Function2<Composer?, Int, Unit> {
    /**
     * p2 is never read. The change flags passed on are the captured changed and changed1.
     */
    override fun invoke(p1: Composer?, p2: Int) {
        node.MyAccountNodeContent(
            isLock = flag,
            model = model,
            confirmLogoutDialogBundle = bundle,
            onConfirm = onConfirm,
            onDismiss = onDismiss,
            onSavePasswordStateChange = onSelect,
            onRetryLoginAttempts = onRetry,
            onBackClick = onBack,
            onLogoutClick = onLogout,
            onProfileClick = onProfile,
            onChangeEmailClick = onEmail,
            composer = p1,
            // Bit 0 of the changed flags requests a forced recomposition.
            changed = changed or 1,
            changed1 = changed1
        )
    }
}
