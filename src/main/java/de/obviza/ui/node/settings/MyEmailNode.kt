/*
 * Shows a settings screen where the user edits an email address and confirms it with one button,
 * driven by MyEmailViewModel through an intent and action contract. Content resolves the view
 * model and sends back presses, text edits and button clicks to it as intents. It answers the view
 * model's actions by popping navigation or showing a message. Data loading is requested once when
 * the screen enters composition, and the view model's onCleared runs when the screen disappears.
 * ContentView only draws the values it receives and reports user input through its callbacks.
 */
package de.obviza.ui.node.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.viewmodel.settings.email.MyEmailViewContract
import de.obviza.shared.presentation.viewmodel.settings.email.MyEmailViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.InputPrimary
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.ZGWBlockingDialog
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import de.obviza.ui.theme.Phase6Theme
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

@Parcelize
class MyEmailNode : Node() {
    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Resolve the view model from Koin in the current view model store
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The instance comes from the owner's view model store, so it outlives single
        // recompositions. The null arguments leave the key, qualifier and parameters unset, and
        // the Koin scope is taken from the composition.
        val viewModel: MyEmailViewModel = resolveViewModel(
            MyEmailViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null,
        )
        val navigator = LocalRootNodeNavigator.current
        val viewState = viewModel.getViewState()
        val messageManager = LocalMessage.current

        // System back does not navigate by itself. It sends the same ClickBack intent as the
        // toolbar arrow, and the screen only pops when the view model answers with NavigateBack.
        BackHandler { viewModel.obtainIntent(MyEmailViewContract.Intent.ClickBack) }

        OnDisappear {
            // Runs the view model's cleanup as soon as this screen leaves, rather than waiting for
            // the store to be cleared.
            viewModel.onCleared()
        }

        // Keyed on Unit, so loading runs once each time the screen enters composition and not on
        // every recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(MyEmailViewContract.Intent.LoadAllData)
        }

        // These are one-off actions, not state. Back navigation and messages happen here, after
        // the view model decides on them.
        viewModel.observeActionState { action ->
            when (action) {
                is MyEmailViewContract.Action.NavigateBack -> navigator.popBackFromMyEmail()
                is MyEmailViewContract.Action.ShowMessage -> messageManager.send(action.message)
            }
        }

        // view state
        val loading = viewState.loading
        val email = viewState.email
        val buttonActionText = viewState.buttonActionText
        val description = viewState.description
        val blockingLoadingDialogBundle = viewState.blockingLoadingDialogBundle

        // ContentView gets plain values and lambdas, so the layout holds no reference to the view
        // model.
        ContentView(
            loading = loading,
            email = email,
            description = description,
            buttonActionText = buttonActionText,
            blockingLoadingDialogBundle = blockingLoadingDialogBundle,
            onAction = { viewModel.obtainIntent(MyEmailViewContract.Intent.ClickAction) },
            onUpdateEmail = { viewModel.obtainIntent(MyEmailViewContract.Intent.UpdateEmail(it)) },
            onBackClick = { viewModel.obtainIntent(MyEmailViewContract.Intent.ClickBack) },
        )
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        email: String,
        description: TextRes,
        buttonActionText: TextRes,
        blockingLoadingDialogBundle: MyEmailViewContract.BlockingLoadingDialogBundle?,
        onAction: () -> Unit,
        onUpdateEmail: (String) -> Unit,
        onBackClick: () -> Unit,
    ) {
        // The dialog depends only on whether the bundle is present; none of the bundle's contents
        // are passed to it.
        if (blockingLoadingDialogBundle != null) {
            ZGWBlockingDialog()
        }

        // imePadding lifts the content, including the action button, above the on-screen keyboard.
        Column(
            modifier = Modifier
                .padding(bottom = Dimen.padding4)
                .imePadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A local copy lets the field show typed text at once, without waiting for the view
            // model round trip. It is keyed on email, so a new value from the view model replaces
            // it. For example, typing "a@bc" shows immediately, and when the state later reports
            // "a@bc" the copy is rebuilt with the same text.
            val emailState = remember(email) { mutableStateOf(email) }

            TopNavigationBarLite(
                title = { },
                backButton = {
                    NavigationBarIcon(
                        image = ImageRes.IcoBackArrow,
                        tint = Phase6Theme.colors.accent,
                        onClick = onBackClick
                    )
                }
            )

            // The container below takes weight 1f, so this column's spare height goes to it and
            // the button stays under it.
            Column(
                modifier = Modifier
                    .padding(horizontal = Dimen.padding4),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
                horizontalAlignment = Alignment.Start,
            ) {
                // Content
                ForegroundContainer(modifier = Modifier.weight(1f)) {
                    Column(
                        modifier = Modifier
                            .padding(Dimen.padding4),
                        verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Offers an email keyboard with a Done key; no keyboard actions are
                        // attached, so Done does not trigger the button.
                        val keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Email,
                            imeAction = ImeAction.Done,
                        )
                        //TextField
                        InputPrimary(
                            value = emailState,
                            hint = TextRes.MyEmailFieldHintEmail,
                            onValueChange = {
                                onUpdateEmail(it)
                                emailState.value = it
                            },
                            background = Phase6Theme.colors.background,
                            keyboardOptions = keyboardOptions,
                        )

                        //Description
                        TextPrimary(text = description, font = Font.Regular12, color = Phase6Theme.colors.secondary)
                    }
                }

                // Sends ClickAction; what the button does and its label both come from the view
                // model's state.
                ButtonPrimary(
                    text = buttonActionText,
                    onClick = onAction,
                )
            }
        }
    }
}
