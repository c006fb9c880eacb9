/*
 * Renders the onboarding login screen and drives it through a view model that takes intents and
 * returns view state and one-off actions. Content turns each user event into an intent, passes the
 * view state into ContentView, and maps each emitted action to navigation, a message, or hiding
 * the keyboard. Input and PasswordInput wrap InputPrimary, reporting each edit upward and writing
 * it into a remembered field state. The email, password and postDeeplinkUrl given to the node
 * reach the view model only through LoadAllData, which is sent when Content first enters
 * composition.
 */
package de.obviza.ui.node.onboarding

import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.clickable as foundationClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.viewmodel.onboarding.login.OnboardingLoginViewContract
import de.obviza.shared.presentation.viewmodel.onboarding.login.OnboardingLoginViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.InputPrimary
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.ZGWBlockingDialog
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.extension.clickable
import de.obviza.ui.extension.autofill
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.theme.LocalMessage
import kotlinx.parcelize.Parcelize
import org.koin.compose.viewmodel.koinViewModel

@Parcelize
class OnboardingLoginNode(
    private val email: String?,
    private val password: String?,
    private val postDeeplinkUrl: String?
) : Node(), Parcelable {

    /**
     * Connects the view model to navigation, messaging and the keyboard, then draws the screen
     * from the current view state.
     */
    @Composable
    override fun Content() {
        val viewModel: OnboardingLoginViewModel = koinViewModel()
        val messageManager = LocalMessage.current
        val navigator = LocalRootNodeNavigator.current
        val viewState = viewModel.getViewState()
        val keyboardController = LocalSoftwareKeyboardController.current

        // Calls the view model's onCleared hook when this content disappears, so its cleanup runs
        // then.
        OnDisappear { viewModel.onCleared() }

        // System back sends the same ClickBack intent as the top-bar arrow, so back only pops the
        // screen once the view model emits NavigateBack.
        BackHandler {
            viewModel.obtainIntent(OnboardingLoginViewContract.Intent.ClickBack)
        }

        // Keyed on Unit, so the effect runs once each time the content enters composition, not on
        // every recomposition; re-entering composition sends LoadAllData again.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(
                OnboardingLoginViewContract.Intent.LoadAllData(
                    email,
                    password,
                    postDeeplinkUrl
                )
            )
        }

        // When the keyboard controller is null, HideKeyboard does nothing.
        viewModel.observeActionState { action ->
            when (action) {
                is OnboardingLoginViewContract.Action.NavigateBack -> navigator.popBackFromOnboardingLogin()
                is OnboardingLoginViewContract.Action.ShowMessage -> messageManager.send(action.message)
                is OnboardingLoginViewContract.Action.NavigateToHome -> navigator.navigateToHomeFromOnboardingLogin(
                    action.bundle
                )
                is OnboardingLoginViewContract.Action.HideKeyboard -> keyboardController?.hide()
            }
        }

        // Field values and the password toggle come from view state, and each callback only sends
        // an intent, so the view model holds the screen's data.
        ContentView(
            email = viewState.email,
            password = viewState.password,
            showPassword = viewState.showPassword,
            bundle = viewState.blockingLoadingDialogBundle,
            onEmailChange = { viewModel.obtainIntent(OnboardingLoginViewContract.Intent.EmailUpdate(it)) },
            onPasswordChange = { viewModel.obtainIntent(OnboardingLoginViewContract.Intent.PasswordUpdate(it)) },
            onLoginClick = { viewModel.obtainIntent(OnboardingLoginViewContract.Intent.ClickLogin) },
            onShowPasswordClick = { viewModel.obtainIntent(OnboardingLoginViewContract.Intent.ClickShowPassword(it)) },
            onBackClick = { viewModel.obtainIntent(OnboardingLoginViewContract.Intent.ClickBack) },
            onForgotPasswordClick = { viewModel.obtainIntent(OnboardingLoginViewContract.Intent.ClickForgotPassword) }
        )
    }

    /**
     * Stateless apart from the remembered field states; the values shown come from the caller.
     */
    @Composable
    private fun ContentView(
        email: String,
        password: String,
        showPassword: Boolean,
        bundle: OnboardingLoginViewContract.BlockingLoadingDialogBundle?,
        onEmailChange: (String) -> Unit,
        onPasswordChange: (String) -> Unit,
        onLoginClick: () -> Unit,
        onShowPasswordClick: (Boolean) -> Unit,
        onBackClick: () -> Unit,
        onForgotPasswordClick: () -> Unit,
    ) {
        // The blocking dialog shows whenever a bundle is present; the bundle's contents are not
        // passed to it.
        bundle?.let {
            ZGWBlockingDialog()
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Keyed on the incoming value, so local typing updates the field at once, and a
            // different value from view state replaces the state. For example, if view state
            // changes from "a" to "ab", a new state holding "ab" is created.
            val emailState = remember(email) { mutableStateOf(email) }
            val passwordState = remember(password) { mutableStateOf(password) }

            // The first slot is left empty; the second holds the back arrow that sends ClickBack.
            TopNavigationBarLite(
                {},
                {
                    NavigationBarIcon(
                        resourceId = ImageRes.IcoBackArrow,
                        tint = Phase6Theme.colors.accent,
                        onClick = onBackClick
                    )
                }
            )

            Column(
                modifier = Modifier
                    .padding(horizontal = Dimen.padding4),
                verticalArrangement = Arrangement.spacedBy(space = Dimen.padding4),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Column(
                    verticalArrangement = Arrangement.spacedBy(space = Dimen.padding2),
                    horizontalAlignment = Alignment.Start
                ) {

                    // Autofilled text goes straight to onEmailChange without touching emailState,
                    // so the field shows it only after view state returns the new email and
                    // re-keys emailState.
                    Input(
                        modifier = Modifier.autofill(
                            listOf(AutofillType.EmailAddress),
                            onEmailChange
                        ),
                        state = emailState,
                        hintId = TextRes.OnboardingLoginFieldHintEmail,
                        onValueChange = onEmailChange,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Email,
                            imeAction = ImeAction.Done
                        )
                    )

                    // Autofill works like the email field: the text reaches the field only through
                    // the view model's updated password.
                    PasswordInput(
                        modifier = Modifier
                            .autofill(listOf(AutofillType.Password), onPasswordChange)
                            .fillMaxWidth(),
                        state = passwordState,
                        showPassword = showPassword,
                        hintId = TextRes.OnboardingLoginFieldHintPassword,
                        onClickShowPassword = onShowPasswordClick,
                        onValueChange = onPasswordChange
                    )
                }

                // Uses the project's clickable extension; the foundation version is imported as
                // foundationClickable for the toggle.
                TextPrimary(
                    modifier = Modifier.clickable { onForgotPasswordClick() },
                    res = TextRes.OnboardingLoginBtnForgotPassword,
                    font = Font.Semi14,
                    textAlign = TextAlign.Center
                )

                ButtonPrimary(
                    textId = TextRes.OnboardingLoginBtnLogin,
                    iconId = ImageRes.IcoLogin,
                    onClick = onLoginClick
                )

            }
        }
    }

    /**
     * Reports the new text to onValueChange, then stores it in state, so the field shows the edit
     * without waiting for the view model.
     */
    @Composable
    fun Input(
        modifier: Modifier = Modifier,
        state: MutableState<String>,
        hintId: TextRes,
        keyboardOptions: KeyboardOptions = KeyboardOptions(
            imeAction = ImeAction.Done
        ),
        onValueChange: (String) -> Unit
    ) {
        InputPrimary(
            modifier = modifier,
            state = state,
            hintId = hintId,
            background = Phase6Theme.colors.background,
            keyboardOptions = keyboardOptions,
            leadingIcon = null,
            trailingIcon = null,
            onValueChange = { text ->
                onValueChange.invoke(text)
                state.value = text
            }
        )
    }

    /**
     * Visibility comes only from showPassword; a toggle click asks the caller to flip it and
     * changes nothing locally.
     */
    @Composable
    fun PasswordInput(
        modifier: Modifier = Modifier,
        state: MutableState<String>,
        showPassword: Boolean,
        hintId: TextRes,
        onClickShowPassword: (Boolean) -> Unit,
        onValueChange: (String) -> Unit
    ) {
        // Mirrors showPassword and is rebuilt when it changes, so a click sends its negation. For
        // example, false sends true.
        val showPasswordState = remember(showPassword) { mutableStateOf(showPassword) }
        // Cached per showPassword value: None shows plain text, and PasswordVisualTransformation
        // masks it.
        val visualTransformation = remember(showPassword) {
            if (showPassword) {
                VisualTransformation.None
            } else {
                PasswordVisualTransformation()
            }
        }
        // The trailing slot's clickable area is the visibility toggle, and its cross-fade is keyed
        // on showPassword.
        InputPrimary(
            modifier = modifier,
            state = state,
            hintId = hintId,
            background = Phase6Theme.colors.background,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            visualTransformation = visualTransformation,
            leadingIcon = null,
            trailingIcon = {
                AnimatedContent(
                    targetState = showPassword,
                    modifier = Modifier
                        .padding(horizontal = Dimen.padding2)
                        .foundationClickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = @Suppress("DEPRECATION_ERROR") rememberRipple(bounded = false),
                            onClick = { onClickShowPassword(!showPasswordState.value) }
                        ),
                    transitionSpec = {
                        fadeIn() togetherWith fadeOut()
                    },
                ) {
                }
            },
            onValueChange = { text ->
                onValueChange.invoke(text)
                state.value = text
            }
        )
    }
}
