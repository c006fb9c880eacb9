/*
 * Builds the screen for adding a child account by email, with an optional password that can be
 * skipped through a switch. Content resolves the view model from Koin, sends each user event to it
 * as an intent, turns each action it emits into back navigation or a message, and passes the view
 * state down to ContentView as plain values. ContentView keeps local copies of the email, password
 * and switch values, keyed on the incoming values, so edits show at once and any newer value from
 * the view model replaces them. Input and PasswordInput wrap InputPrimary and report each text
 * change before storing it locally.
 */
package de.obviza.ui.node.settings.family

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.viewmodel.settings.family.add_child_account.AddChildAccountViewContract
import de.obviza.shared.presentation.viewmodel.settings.family.add_child_account.AddChildAccountViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.InputPrimary
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.ZGWBlockingDialog
import de.obviza.ui.composable.extension.gesturesDisabled
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.switch_.PrimarySwitch
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.theme.LocalMessage

import kotlinx.parcelize.Parcelize

import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

/**
 * A navigation node whose UI is the add-child-account form. It holds no fields, so parcelling it
 * keeps no screen state, and all form state lives in the view model.
 */
@Parcelize
class AddChildAccountNode : Node() {

    /**
     * Wires the view model to the UI: it is the only place that sends intents and handles actions,
     * while ContentView only calls back through lambdas.
     */
    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Fails at once with an IllegalStateException and this message if no ViewModelStoreOwner
        // is in the composition, because the view model below needs that owner's store.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Gets the AddChildAccountViewModel from the current Koin scope, stored in the owner's
        // ViewModelStore, so each recomposition gets the same instance back instead of a new one.
        val viewModel = resolveViewModel(
            AddChildAccountViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        // Navigator and message sink are read here so the action handler below can reach them.
        val navigator = LocalRootNodeNavigator.current
        val messaging = LocalMessage.current
        // Each field of this state is passed to ContentView, so a new view state recomposes the
        // form with its values.
        val viewState = viewModel.getViewState()

        /** Overwrite the default back click to link it to the navigation icon */
        BackHandler { viewModel.obtainIntent(AddChildAccountViewContract.Intent.ClickBack) }
        // Calls onCleared on the view model directly through OnDisappear, rather than leaving it
        // to the ViewModelStore.
        OnDisappear { viewModel.onCleared() }
        // Keyed on Unit, so LoadAllData is sent once each time this content enters composition and
        // not on later recompositions.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(AddChildAccountViewContract.Intent.LoadAllData)
        }
        // Each of the three action types has a branch: a result bundle goes back through
        // popBackFromAddChildAccountWithResult, a plain back uses popBackFromAddChildAccount, and
        // a message goes to the messaging sink.
        viewModel.observeActionState {
            when (it) {
                is AddChildAccountViewContract.Action.NavigateBackWithResult -> navigator.popBackFromAddChildAccountWithResult(it.bundle)
                is AddChildAccountViewContract.Action.NavigateBack -> navigator.popBackFromAddChildAccount()
                is AddChildAccountViewContract.Action.ShowMessage -> messaging.send(it.message)
            }
        }

        // Blocking Loading dialog
        viewState.blockingLoadingDialogBundle?.let { ZGWBlockingDialog() }

        // Every callback here becomes exactly one intent, so changing the form's behaviour means
        // changing the view model's handling of these intents.
        ContentView(
            loading = viewState.loading,
            emailText = viewState.emailText,
            doNotKnowPassword = viewState.doNotKnowPassword,
            passwordText = viewState.passwordText,
            showPassword = viewState.showPassword,
            onAddChildClick = { viewModel.obtainIntent(AddChildAccountViewContract.Intent.ClickAddChild) },
            onBackClick = { viewModel.obtainIntent(AddChildAccountViewContract.Intent.ClickBack) },
            onUpdateEmail = { viewModel.obtainIntent(AddChildAccountViewContract.Intent.EmailUpdate(it)) },
            onUpdateDoNotKnowPasswordState = { viewModel.obtainIntent(AddChildAccountViewContract.Intent.ClickDoNotKnowPassword(it)) },
            onUpdatePassword = { viewModel.obtainIntent(AddChildAccountViewContract.Intent.PasswordUpdate(it)) },
            onShowPasswordClick = { viewModel.obtainIntent(AddChildAccountViewContract.Intent.ClickShowPassword(it)) }
        )
    }

    /**
     * Lays out the top bar, a scrollable card with email, password and switch, and the add button
     * at the bottom. It sends events out through the callbacks and changes no view model state
     * itself.
     */
    @Composable
    private fun ContentView(
        loading: Boolean,
        emailText: String,
        doNotKnowPassword: Boolean,
        passwordText: String,
        showPassword: Boolean,
        onAddChildClick: () -> Unit,
        onBackClick: () -> Unit,
        onUpdateEmail: (String) -> Unit,
        onUpdateDoNotKnowPasswordState: (Boolean) -> Unit,
        onUpdatePassword: (String) -> Unit,
        onShowPasswordClick: (Boolean) -> Unit
    ) {
        Column {
            // Each local state is remembered with the incoming value as key. Typing "a" sets the
            // local state to "a" and sends the update. If the view model then reports "a", the key
            // changes and a fresh state holding "a" replaces the old one, so a value set by the
            // view model always wins.
            val emailTextState = remember(emailText) { mutableStateOf(emailText) }
            // The switch flips locally at once and is reset whenever the view model reports a new
            // doNotKnowPassword value.
            var checkState by remember(doNotKnowPassword) { mutableStateOf(doNotKnowPassword) }
            val passwordTextState = remember(passwordText) { mutableStateOf(passwordText) }

            // Follows the view model's doNotKnowPassword, not the local checkState, so the field
            // fades to 0.3 only after the view model takes the change; otherwise it animates back
            // to 1.
            val passwordInputFieldAlpha by animateFloatAsState(if (doNotKnowPassword) 0.3f else 1f)

            // The bar's first content slot is left empty, and its only control is the back arrow,
            // which sends the same ClickBack intent as the system back handler.
            TopNavigationBarLite({ }, navigationIcon = {
                NavigationBarIcon(
                    icon = ImageRes.IcoBackArrow,
                    tint = Phase6Theme.colors.accent,
                    onClick = onBackClick
                )
            })

            // weight(1f) lets this column fill the height below the bar, and the card's own weight
            // pushes the add button to the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = Dimen.padding4),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
            ) {
                // region Foreground settings
                ForegroundContainer(modifier = Modifier.weight(1f)) {
                    // Only the card's inner content scrolls, so the add button stays visible
                    // however tall the fields get.
                    Column(
                        modifier = Modifier.verticalScroll(rememberScrollState()).padding(Dimen.padding4),
                        verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Input(
                            modifier = Modifier
                                .fillMaxWidth(1f),
                            state = emailTextState,
                            res = TextRes.FamilyAddChildAccountFieldHintEmail,
                            options = KeyboardOptions(
                                keyboardType = KeyboardType.Email,
                                imeAction = ImeAction.Done
                            ),
                            onUpdateText = onUpdateEmail,
                        )
                        // When the password is not known, the field is both dimmed by the animated
                        // alpha and made inert through enabled.
                        PasswordInput(
                            modifier = Modifier
                                .fillMaxWidth()
                                .alpha(passwordInputFieldAlpha),
                            state = passwordTextState,
                            showPassword = showPassword,
                            enabled = !doNotKnowPassword,
                            res = TextRes.FamilyAddChildAccountFieldHintPassword,
                            onShowPasswordClick = onShowPasswordClick,
                            onUpdatePassword = onUpdatePassword
                        )
                        Row(modifier = Modifier
                            .fillMaxWidth()
                            .padding(Dimen.padding1),
                            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                            verticalAlignment = Alignment.CenterVertically) {

                            // Updates the local switch state before notifying, so the switch moves
                            // without waiting for the view model.
                            PrimarySwitch(checked = checkState, onCheckedChange = {
                                checkState = it
                                onUpdateDoNotKnowPasswordState(it)
                            })
                            TextPrimary(
                                modifier = Modifier.weight(1f),
                                res = TextRes.FamilyAddChildAccountDoNotHaveEmailTitle,
                                font = Font.Regular14
                            )
                        }
                    }
                }
                // endregion

                // region Actionbar settings
                ButtonPrimary(
                    modifier = Modifier
                        .imePadding()
                        .padding(bottom = Dimen.padding4),
                    res = TextRes.FamilyAddChildAccountBtnAddAccount,
                    onClick = onAddChildClick
                )
                // endregion
            }
        }
    }

    /**
     * Text input that forwards each change to [onUpdateText] and stores it in [state].
     */
    @Composable
    fun Input(
        modifier: Modifier = Modifier,
        state: MutableState<String>,
        res: TextRes,
        options: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        onUpdateText: (text: String) -> Unit,
    ) {
        // Reports the new text first and then stores it in state, so the callback sees each edit
        // before the field shows it.
        InputPrimary(
            modifier = modifier,
            state = state,
            label = res,
            updateText = { onUpdateText(it); state.value = it },
            keyboardOptions = options,
            containerColor = Phase6Theme.colors.background
        )
    }

    /**
     * Password input whose trailing icon asks [onShowPasswordClick] to toggle the password visibility.
     */
    @Composable
    fun PasswordInput(
        modifier: Modifier = Modifier,
        state: MutableState<String>,
        showPassword: Boolean,
        enabled: Boolean,
        res: TextRes,
        onShowPasswordClick: (showPassword: Boolean) -> Unit,
        onUpdatePassword: (password: String) -> Unit,
    ) {
        // Local copy of showPassword, reset whenever the parameter changes; the toggle click reads
        // it to work out the value to request.
        var showPasswordState by remember(showPassword) { mutableStateOf(showPassword) }
        // Built again only when showPassword changes: false masks the text with
        // PasswordVisualTransformation, true shows it as typed.
        val visualTransformation = remember(showPassword) { if (showPassword) VisualTransformation.None else PasswordVisualTransformation() }
        // A disabled field ignores gestures and is read-only, so it can neither be focused by
        // touch nor edited.
        InputPrimary(
            modifier = modifier.gesturesDisabled(!enabled),
            state = state,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            readOnly = !enabled,
            visualTransformation = visualTransformation,
            trailingIcon = {
                val interactionSource = remember { MutableInteractionSource() }
                AnimatedContent(
                    targetState = showPassword,
                    modifier = Modifier
                        .padding(horizontal = Dimen.padding2)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = @Suppress("DEPRECATION_ERROR") rememberRipple(bounded = false)
                        ) {
                            // Requests the opposite of the current visibility: with showPassword
                            // false it sends true. The field only unmasks once the caller passes
                            // showPassword back as true.
                            onShowPasswordClick(!showPasswordState)
                        },
                    transitionSpec = { fadeIn() togetherWith fadeOut() }
                ) { visible ->
                }
            },
            label = res,
            updateText = { onUpdatePassword(it); state.value = it },
            containerColor = Phase6Theme.colors.background
        )
    }
}
