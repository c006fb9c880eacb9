package de.obviza.ui.node.settings.family

import androidx.compose.runtime.Composable

// Restart lambda: re-invokes the node's content with the captured arguments and the given change flags
class CreateChildAccountNodeContentViewRestart(
    val node: CreateChildAccountNode,
    val loading: Boolean,
    val emailText: String,
    val childDoesNotHaveEmail: Boolean,
    val firstNameText: String,
    val lastNameText: String,
    val passwordText: String,
    val showPassword: Boolean,
    val showConfirmPassword: Boolean,
    val confirmPasswordText: String,
    val onCreateChild: Function0<*>,
    val onBack: Function0<*>,
    val onUpdateEmail: Function1<*, *>,
    val onUpdateDoesNotHaveEmailState: Function1<*, *>,
    val onUpdateFirstName: Function1<*, *>,
    val onUpdateLastName: Function1<*, *>,
    val onUpdatePassword: Function1<*, *>,
    val onUpdatePasswordConfirmation: Function1<*, *>,
    val onShowPasswordClick: Function1<*, *>,
    val onShowConfirmPasswordClick: Function1<*, *>,
    val changed: Int,
    val changed1: Int
) : @Composable () -> Unit {
    /**
     * Compose calls this when the scope must recompose; the Compose compiler supplies the composer
     * and flags. The argument order must match ContentView exactly, because same-typed flags,
     * texts and callbacks would swap silently if reordered.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        node.ContentView(
            this.loading, this.emailText, this.childDoesNotHaveEmail, this.firstNameText, this.lastNameText,
            this.passwordText, this.showPassword, this.showConfirmPassword, this.confirmPasswordText, this.onCreateChild as () -> Unit,
            this.onBack as () -> Unit, this.onUpdateEmail as (String) -> Unit, this.onUpdateDoesNotHaveEmailState as (Boolean) -> Unit,
            this.onUpdateFirstName as (String) -> Unit, this.onUpdateLastName as (String) -> Unit, this.onUpdatePassword as (String) -> Unit,
            this.onUpdatePasswordConfirmation as (String) -> Unit, this.onShowPasswordClick as (Boolean) -> Unit, this.onShowConfirmPasswordClick as (Boolean) -> Unit,
        )
    }
}
