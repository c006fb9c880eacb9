/*
 * Builds the onboarding screen where a user enters first name, last name and email to create an
 * account, backed by an OnboardingCreateAccountViewModel resolved through Koin. Content wires the
 * view model to the screen: it sends LoadAllData once with the node's userRole and bookInAppId,
 * maps every user event to an intent, and turns each emitted action into navigation, a message, or
 * hiding the keyboard. ContentView draws the fields, the terms text and the sign-up button from
 * the view state. Input wraps InputPrimary so each field keeps local text state while reporting
 * every change upward.
 */
package de.obviza.ui.node.onboarding

import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.OnboardingNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.onboarding.registration.OnboardingCreateAccountViewContract
import de.obviza.shared.presentation.viewmodel.onboarding.registration.OnboardingCreateAccountViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.InputPrimary
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.ZGWBlockingDialog
import de.obviza.ui.composable.extension.clickable
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.extension.autofill
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import de.obviza.ui.theme.Phase6Theme
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

@Parcelize
class OnboardingCreateAccountNode(
    val userRole: UserRole,
    val bookInAppId: String?
) : Node(), Parcelable {

    @Composable
    override fun Content() {
        // checkNotNull throws IllegalStateException with this message when the composition
        // provides no ViewModelStoreOwner, so the screen cannot run outside such an owner.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The view model is looked up in the owner's store within the current Koin scope, with
        // empty creation extras and null for the remaining arguments, so recompositions reuse the
        // instance held by that store.
        val baseViewModel: OnboardingCreateAccountViewModel = resolveViewModel(
            OnboardingCreateAccountViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )

        val messageHandler = LocalMessage.current
        // The root node navigator from the composition local is used through the
        // OnboardingNavigatorDelegate type, which supplies the three navigation calls made from
        // actions below.
        val rootNavigator: OnboardingNavigatorDelegate = LocalRootNodeNavigator.current

        // The email, names and dialog bundle in this state are what ContentView renders; the node
        // itself keeps no copy.
        val viewState: OnboardingCreateAccountViewContract.State = baseViewModel.getViewState()
        val keyboardController: SoftwareKeyboardController? = LocalSoftwareKeyboardController.current

        // When the node leaves the screen, onCleared is called on the view model directly from
        // here.
        OnDisappear {
            baseViewModel.onCleared()
        }

        // System back is not handled locally; it becomes the same ClickBack intent as the toolbar
        // icon, and the screen only pops once the view model answers with NavigateBack.
        BackHandler {
            baseViewModel.obtainIntent(OnboardingCreateAccountViewContract.Intent.ClickBack)
        }

        // With the constant Unit key this effect runs once each time the node enters the
        // composition, not on every recomposition, so data is loaded once per entry.
        LaunchedEffect(key1 = Unit) {
            baseViewModel.obtainIntent(
                OnboardingCreateAccountViewContract.Intent.LoadAllData(
                    userRole = userRole,
                    bookInAppId = bookInAppId
                )
            )
        }

        // Each action from the view model is handled here; navigation, messages and keyboard
        // hiding all happen only in response to these actions, never straight from a click.
        baseViewModel.observeActionState { action ->
            when (action) {
                is OnboardingCreateAccountViewContract.Action.NavigateBack -> {
                    rootNavigator.popBackFromOnboardingCreateAccount()
                }

                is OnboardingCreateAccountViewContract.Action.ShowMessage -> {
                    messageHandler.send(action.message)
                }

                is OnboardingCreateAccountViewContract.Action.NavigateToHome -> {
                    rootNavigator.navigateToHomeFromOnboardingCreateAccount(action.bundle)
                }

                is OnboardingCreateAccountViewContract.Action.NavigateToAGB -> {
                    rootNavigator.navigateToOnboardingAGBFromOnboardingCreateAccount(action.bundle)
                }

                is OnboardingCreateAccountViewContract.Action.HideKeyboard -> {
                    // The controller is null when no software keyboard controller is available,
                    // and then the hide request is skipped.
                    keyboardController?.hide()
                }
            }
        }

        // Every callback only forwards an intent, so the view model decides what each tap or edit
        // does.
        ContentView(
            email = viewState.email,
            firstName = viewState.firstName,
            lastName = viewState.lastName,
            blockingLoadingDialogBundle = viewState.blockingLoadingDialogBundle,
            onEmailChange = {
                baseViewModel.obtainIntent(OnboardingCreateAccountViewContract.Intent.EmailUpdate(it))
            },
            onFirstNameChange = {
                baseViewModel.obtainIntent(OnboardingCreateAccountViewContract.Intent.FirstNameUpdate(it))
            },
            onLastNameChange = {
                baseViewModel.obtainIntent(
                    OnboardingCreateAccountViewContract.Intent.LastNameUpdate(
                        it
                    )
                )
            },
            onTermsClick = {
                baseViewModel.obtainIntent(OnboardingCreateAccountViewContract.Intent.ClickOpenTermsAndConditions)
            },
            onDataProtectionClick = {
                baseViewModel.obtainIntent(OnboardingCreateAccountViewContract.Intent.ClickOpenDataProtection)
            },
            onSignUpClick = {
                baseViewModel.obtainIntent(OnboardingCreateAccountViewContract.Intent.ClickSignUp)
            },
            onBackClick = {
                baseViewModel.obtainIntent(OnboardingCreateAccountViewContract.Intent.ClickBack)
            }
        )
    }

    /**
     * Draws the form from plain values and callbacks; the only state it creates is the remembered
     * text for the three fields.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun ContentView(
        email: String,
        firstName: String,
        lastName: String,
        blockingLoadingDialogBundle: OnboardingCreateAccountViewContract.BlockingLoadingDialogBundle?,
        onEmailChange: (String) -> Unit,
        onFirstNameChange: (String) -> Unit,
        onLastNameChange: (String) -> Unit,
        onTermsClick: () -> Unit,
        onDataProtectionClick: () -> Unit,
        onSignUpClick: () -> Unit,
        onBackClick: () -> Unit
    ) {
        // Any non-null bundle shows the blocking dialog over the form; the bundle's contents are
        // not read here.
        if (blockingLoadingDialogBundle != null) {
            ZGWBlockingDialog()
        }

        Column {
            // Keyed on the view-state value, so the local text is rebuilt whenever the view model
            // reports a new first name and otherwise keeps what was typed; e.g. typing "A" sets
            // local state to "A", and if the view state then becomes "A" a fresh state holding "A"
            // replaces it.
            val inputFirstName = remember(firstName) {
                mutableStateOf(firstName)
            }
            val inputSurName = remember(lastName) {
                mutableStateOf(lastName)
            }
            val inputEmail = remember(email) {
                mutableStateOf(email)
            }

            // The toolbar shows only the back icon; its keyboardAction lambda does nothing.
            TopNavigationBarLite(
                keyboardAction = {

                },
                navigationIcons = {
                    NavigationBarIcon(
                        icoRes = ImageRes.IcoBackArrow,
                        icoTint = Phase6Theme.colors.accent,
                        onClick = onBackClick
                    )
                }
            )
            Column(
                modifier = Modifier.padding(
                    horizontal = Dimen.padding4
                ),
                verticalArrangement = Arrangement.spacedBy(
                    space = Dimen.padding2
                ),
                horizontalAlignment = Alignment.Start
            ) {
                // Autofill passes the filled value only to the view-model callback, not to
                // inputFirstName, so the field shows it once the view state's firstName changes
                // and the keyed remember rebuilds the state.
                Input(
                    modifier = Modifier.autofill(
                        autofillTypes = listOf(AutofillType.PersonFirstName),
                        onFill = onFirstNameChange
                    ),
                    state = inputFirstName,
                    res = TextRes.OnboardingCreateAccountFieldHintFirstName,
                    onValueChange = onFirstNameChange,
                )
                Input(
                    modifier = Modifier.autofill(
                        autofillTypes = listOf(AutofillType.PersonLastName),
                        onFill = onLastNameChange
                    ),
                    state = inputSurName,
                    res = TextRes.OnboardingCreateAccountFieldHintLastName,
                    onValueChange = onLastNameChange
                )
                // Only the email field overrides the keyboard options, asking for an email
                // keyboard; the two name fields use Input's default of a Done action.
                Input(
                    modifier = Modifier.autofill(
                        autofillTypes = listOf(AutofillType.EmailAddress),
                        onFill = onEmailChange
                    ),
                    state = inputEmail,
                    res = TextRes.OnboardingCreateAccountFieldHintEmail,
                    options = KeyboardOptions(
                        keyboardType = KeyboardType.Email,
                        imeAction = ImeAction.Done
                    ),
                    onValueChange = onEmailChange
                )

                // FlowRow lets the four text pieces wrap like a sentence on narrow screens; only
                // the second and fourth pieces are clickable, opening the terms and the data
                // protection pages through their intents.
                FlowRow(
                    modifier = Modifier.padding(
                        all = Dimen.padding2,
                    ),
                    horizontalArrangement = Arrangement.spacedBy(Dimen.padding1),
                    verticalArrangement = Arrangement.Top
                ) {
                    // Text Regular
                    TextPrimary(
                        text = TextRes.OnboardingCreateAccountTextPart1TermsNConditions,
                        font = Font.Regular14
                    )

                    // General Terms Clickable
                    TextPrimary(
                        modifier = Modifier.clickable(onClick = onTermsClick),
                        text = TextRes.OnboardingCreateAccountBtnGeneralTerms,
                        font = Font.Semi14
                    )

                    // Text Regular
                    TextPrimary(
                        text = TextRes.OnboardingCreateAccountTextPart2TermsNConditions,
                        font = Font.Regular14
                    )

                    // Data Protection Clickable
                    TextPrimary(
                        modifier = Modifier.clickable(onClick = onDataProtectionClick),
                        text = TextRes.OnboardingCreateAccountBtnDataProtection,
                        font = Font.Semi14
                    )
                }

                // Sign Up button
                ButtonPrimary(
                    text = TextRes.OnboardingCreateAccountBtnSignUp,
                    onClick = onSignUpClick
                )
            }
        }
    }

    /**
     * Adds the theme background to InputPrimary and keeps the given state in step with what the
     * user types.
     */
    @Composable
    fun Input(
        modifier: Modifier = Modifier,
        state: MutableState<String>,
        res: TextRes,
        options: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        onValueChange: (String) -> Unit
    ) {
        val backgroundColor = Phase6Theme.colors.background

        // The callback runs first and then the local state is written, so the field shows the
        // typed text at once without waiting for the view state to return it.
        InputPrimary(
            modifier = modifier,
            state = state,
            res = res,
            onValueChange = {
                onValueChange(it)

                state.value = it
            },
            background = backgroundColor,
            keyboardOptions = options
        )
    }
}
