/*
 * Renders the form for creating a child account and routes every user action through the view
 * model as a view-contract intent. The screen is drawn from the model's view state, and one-off
 * actions go to a handler along with the root navigator and the message manager. ContentView gets
 * plain values and callbacks and keeps a local mutable copy of each field. Each copy is keyed on
 * the model's value, so typing shows at once, and the copy is rebuilt whenever the model emits a
 * different value. Data is loaded when the node appears, and the model's onCleared runs when it
 * disappears.
 */
package de.obviza.ui.node.settings.family

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.viewmodel.settings.family.create_child_account.CreateChildAccountViewContract
import de.obviza.shared.presentation.viewmodel.settings.family.create_child_account.CreateChildAccountViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.InputPrimary
import de.obviza.ui.composable.NavigationBackButton
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.PasswordVisibilityIcon
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.ZGWBlockingDialog
import de.obviza.ui.composable.extension.gesturesDisabled
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.switch_.PrimarySwitch
import de.obviza.ui.composable.getViewState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import de.obviza.ui.theme.Phase6Theme
import kotlinx.parcelize.Parcelize
import org.koin.compose.viewmodel.koinViewModel

/**
 * The class has no primary-constructor properties, so its parcel carries none of the form; the
 * field values come back from the view model instead.
 */
@Parcelize
class CreateChildAccountNode : Node() {

    @Composable
    override fun Content() {
        // Resolved through Koin, so this node does not construct the model or its dependencies.
        val model: CreateChildAccountViewModel = koinViewModel()
        val rootNavigator = LocalRootNodeNavigator.current
        val messageManager = LocalMessage.current
        // Every value passed to ContentView below is read from this view state, so the screen
        // shows only what the model has accepted.
        val viewState = getViewState(model)

        // System back sends the same ClickBack intent as the toolbar button, so both exits go
        // through one decision in the model.
        BackHandler {
            model.obtainIntent(intent = CreateChildAccountViewContract.Intent.ClickBack)
        }

        // Calls the model's onCleared through OnDisappear, tying its cleanup to this node leaving
        // the screen.
        OnDisappear {
            model.onCleared()
        }

        // Passes the model to loadAllChildAccountData once the node appears, before the form holds
        // any user input.
        OnAppear {
            loadAllChildAccountData(model)
        }

        // One-off actions from the model, such as navigation or messages, are handled apart from
        // view state, so they are not replayed as part of the rendered screen.
        model.observeActionState { action ->
            handleCreateChildAccountAction(action, rootNavigator, messageManager)
        }

        // Only the presence of the bundle matters here; any non-null value shows the blocking
        // dialog on top of the form.
        if (viewState.blockingLoadingDialogBundle != null) {
            ZGWBlockingDialog()
        }

        // Each callback maps one-to-one onto an intent, so ContentView never touches the model and
        // can be composed with plain values.
        ContentView(
            loading = viewState.loading,
            emailText = viewState.emailText,
            childDoesNotHaveEmail = viewState.childDoesNotHaveEmail,
            firstNameText = viewState.firstNameText,
            lastNameText = viewState.lastNameText,
            passwordText = viewState.passwordText,
            showPassword = viewState.showPassword,
            showConfirmPassword = viewState.showConfirmPassword,
            confirmPasswordText = viewState.confirmPasswordText,
            onCreateChild = {
                model.obtainIntent(intent = CreateChildAccountViewContract.Intent.ClickCreateChild)
            },
            onBack = {
                model.obtainIntent(intent = CreateChildAccountViewContract.Intent.ClickBack)
            },
            onUpdateEmail = { email ->
                model.obtainIntent(intent = CreateChildAccountViewContract.Intent.EmailUpdate(email))
            },
            onUpdateDoesNotHaveEmailState = { doesNotHaveEmail ->
                model.obtainIntent(intent = CreateChildAccountViewContract.Intent.ClickChildDoesNotHaveEmail(doesNotHaveEmail))
            },
            onUpdateFirstName = { firstName ->
                model.obtainIntent(intent = CreateChildAccountViewContract.Intent.FirstNameUpdate(firstName))
            },
            onUpdateLastName = { lastName ->
                model.obtainIntent(intent = CreateChildAccountViewContract.Intent.LastNameUpdate(lastName))
            },
            onUpdatePassword = { password ->
                model.obtainIntent(intent = CreateChildAccountViewContract.Intent.PasswordUpdate(password))
            },
            onUpdatePasswordConfirmation = { passwordConfirmation ->
                model.obtainIntent(intent = CreateChildAccountViewContract.Intent.ConfirmPasswordUpdate(passwordConfirmation))
            },
            onShowPasswordClick = { show ->
                model.obtainIntent(intent = CreateChildAccountViewContract.Intent.ClickShowPassword(show))
            },
            onShowConfirmPasswordClick = { show ->
                model.obtainIntent(intent = CreateChildAccountViewContract.Intent.ClickShowConfirmPassword(show))
            }
        )

    }

    /**
     * Lays out the toolbar, a scrollable form card and a create button at the bottom. Text comes
     * in as values, and edits go out as callbacks. The local states below let the fields update on
     * each keystroke without waiting for the model.
     */
    @Composable
    internal fun ContentView(
        loading: Boolean,
        emailText: String,
        childDoesNotHaveEmail: Boolean,
        firstNameText: String,
        lastNameText: String,
        passwordText: String,
        showPassword: Boolean,
        showConfirmPassword: Boolean,
        confirmPasswordText: String,
        onCreateChild: () -> Unit,
        onBack: () -> Unit,
        onUpdateEmail: (String) -> Unit,
        onUpdateDoesNotHaveEmailState: (Boolean) -> Unit,
        onUpdateFirstName: (String) -> Unit,
        onUpdateLastName: (String) -> Unit,
        onUpdatePassword: (String) -> Unit,
        onUpdatePasswordConfirmation: (String) -> Unit,
        onShowPasswordClick: (Boolean) -> Unit,
        onShowConfirmPasswordClick: (Boolean) -> Unit
    ) {
        // Keyed on the model's text. For example, if the model holds "Ann" and the user types
        // "Anna", the local state shows "Anna" and FirstNameUpdate("Anna") is sent. When the model
        // then emits "Anna", the key changes and the state is recreated with "Anna". The next five
        // fields work the same way.
        val firstNameState = remember(firstNameText) {
            mutableStateOf(firstNameText)
        }
        val lastNameState = remember(lastNameText) {
            mutableStateOf(lastNameText)
        }
        val emailState = remember(emailText) {
            mutableStateOf(emailText)
        }
        // Only the switch reads this local flag. The email field's alpha and enabled flag read
        // childDoesNotHaveEmail from the model, so they change only after the model reflects the
        // intent.
        var doesNotHaveEmailState by remember(childDoesNotHaveEmail) {
            mutableStateOf(childDoesNotHaveEmail)
        }
        val passwordState = remember(passwordText) {
            mutableStateOf(passwordText)
        }
        val confirmPasswordState = remember(confirmPasswordText) {
            mutableStateOf(confirmPasswordText)
        }

        // Fades the email field to 0.3 when the model says the child has no email and back to 1
        // otherwise, animating instead of jumping.
        val emailInputFieldAlpha by animateFloatAsState(
            targetValue = if (childDoesNotHaveEmail) {
                0.3f
            } else {
                1f
            }
        )

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Toolbar
            TopNavigationBarLite(
                {
                    TextPrimary(
                        modifier = Modifier,
                        res = TextRes.FamilyCreateChildAccountTitle
                    )
                },
                {
                    NavigationBackButton(
                        onClick = onBack
                    )
                }
            )
            // Takes all height below the toolbar. Inside it, the form card also takes weight 1f,
            // which keeps the button pinned below the card while the form itself scrolls.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        horizontal = Dimen.padding4,
                        vertical = 0.dp
                    ),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
                horizontalAlignment = Alignment.Start
            ) {
                ForegroundContainer(
                    modifier = Modifier
                        .weight(1f),
                ) {
                    // The scroll modifier comes before the padding, so the padding scrolls with
                    // the fields instead of staying fixed around them.
                    Column(
                        modifier = Modifier
                            .verticalScroll(
                                state = rememberScrollState()
                            )
                            .padding(
                                all = Dimen.padding4
                            ),
                        verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // When the child has no email, this field is both read-only and
                        // gesture-disabled through Input, and it is shown with the email keyboard
                        // when editable.
                        Input(
                            modifier = androidx.compose.ui.Modifier
                                .fillMaxWidth()
                                .alpha(emailInputFieldAlpha),
                            state = emailState,
                            enabled = !childDoesNotHaveEmail,
                            res = TextRes.FamilyCreateChildAccountFieldHintEmail,
                            options = KeyboardOptions(
                                imeAction = ImeAction.Done,
                                keyboardType = KeyboardType.Email
                            ),
                            onValueChange = onUpdateEmail
                        )

                        Row(
                            modifier = androidx.compose.ui.Modifier
                                .fillMaxWidth()
                                .padding(
                                    all = Dimen.padding1
                                ),
                            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The local flag is written before the callback, so the switch moves
                            // at once rather than after the model round trip.
                            PrimarySwitch(
                                checked = doesNotHaveEmailState,
                                onCheckedChange = { checked ->
                                    doesNotHaveEmailState = checked
                                    onUpdateDoesNotHaveEmailState(checked)
                                }
                            )
                            TextPrimary(
                                modifier = androidx.compose.ui.Modifier
                                    .weight(1f),
                                res = TextRes.FamilyCreateChildAccountDoNotHaveEmailTitle,
                                style = Font.Regular14,
                            )
                        }

                        // First and last name share the row evenly, each with weight 1f.
                        Row(
                            modifier = androidx.compose.ui.Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                            verticalAlignment = Alignment.CenterVertically
                        ) {

                            Input(
                                modifier = androidx.compose.ui.Modifier
                                    .weight(1f),
                                state = firstNameState,
                                enabled = true,
                                res = TextRes.FamilyCreateChildAccountFieldHintFirstName,
                                onValueChange = onUpdateFirstName
                            )

                            Input(
                                modifier = androidx.compose.ui.Modifier
                                    .weight(1f),
                                state = lastNameState,
                                enabled = true,
                                res = TextRes.FamilyCreateChildAccountFieldHintLastName,
                                onValueChange = onUpdateLastName
                            )

                        }

                        // Each password field gets its own visibility flag and toggle callback, so
                        // masking one does not affect the other.
                        PasswordInput(
                            modifier = androidx.compose.ui.Modifier
                                .fillMaxWidth(),
                            state = passwordState,
                            showPassword = showPassword,
                            res = TextRes.FamilyCreateChildAccountFieldHintPassword,
                            onShowPasswordClick = onShowPasswordClick,
                            onValueChange = onUpdatePassword
                        )

                        PasswordInput(
                            modifier = androidx.compose.ui.Modifier
                                .fillMaxWidth(),
                            state = confirmPasswordState,
                            showPassword = showConfirmPassword,
                            res = TextRes.FamilyCreateChildAccountFieldHintConfirmPassword,
                            onShowPasswordClick = onShowConfirmPasswordClick,
                            onValueChange = onUpdatePasswordConfirmation
                        )

                    }

                }

                // imePadding lifts the button above the software keyboard. The click sends no
                // field values; the model already got them through the per-field update intents.
                ButtonPrimary(
                    modifier = androidx.compose.ui.Modifier
                        .imePadding()
                        .padding(
                            bottom = Dimen.padding4
                        ),
                    titleRes = TextRes.FamilyCreateChildAccountBtnCreateAccount,
                    onClick = onCreateChild
                )

            }

        }

    }

    /**
     * A disabled field is both read-only and gesture-disabled, so it can be neither edited nor
     * focused by touch. The default keyboard options set only the Done action.
     */
    @Composable
    fun Input(
        modifier: Modifier = Modifier,
        state: MutableState<String>,
        enabled: Boolean = true,
        res: TextRes,
        options: KeyboardOptions = KeyboardOptions(
            imeAction = ImeAction.Done
        ),
        onValueChange: (String) -> Unit
    ) {
        // On each change, the caller's callback runs first and then the local state is written, so
        // the shown text updates even if the model has not yet echoed it.
        InputPrimary(
            modifier = modifier.gesturesDisabled(!enabled),
            state = state,
            res = res,
            readOnly = !enabled,
            backgroundColorOverride = Phase6Theme.colors.background,
            keyboardOptions = options,
            onValueChange = { value ->
                onValueChange(value)
                state.value = value
            },
            leadingIconContent = null,
            trailingIconContent = null
        )
    }

    /**
     * A text field whose masking follows the showPassword value from the caller. The trailing icon
     * asks the caller to flip that value rather than flipping it locally, so the field unmasks
     * only once the caller passes true back.
     */
    @Composable
    fun PasswordInput(
        modifier: Modifier = Modifier,
        state: MutableState<String>,
        showPassword: Boolean,
        res: TextRes,
        onShowPasswordClick: (Boolean) -> Unit,
        onValueChange: (String) -> Unit
    ) {
        // This copy is rebuilt whenever showPassword changes and is never written here, so the
        // icon always matches the value the caller passed in.
        val showPasswordState by remember(showPassword) {
            mutableStateOf(showPassword)
        }
        // A new transformation is made only when the flag changes. true shows the text plainly,
        // and false masks each character.
        val visualTransformation: VisualTransformation = remember(showPassword) {
            if (showPassword) {
                VisualTransformation.None
            } else {
                PasswordVisualTransformation()
            }
        }
        // Uses the password keyboard with the Done action. The icon click sends the negated flag:
        // if showPassword is true, onShowPasswordClick(false) is called, and the field remasks on
        // the next composition that passes false.
        InputPrimary(
            modifier = modifier,
            state = state,
            res = res,
            backgroundColorOverride = Phase6Theme.colors.background,
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done,
                keyboardType = KeyboardType.Password
            ),
            visualTransformation = visualTransformation,
            onValueChange = { value ->
                onValueChange(value)
                state.value = value
            },
            leadingIconContent = null,
            trailingIconContent = {
                PasswordVisibilityIcon(
                    visible = showPasswordState,
                    onClick = {
                        onShowPasswordClick(!showPassword)
                    }
                )
            }
        )
    }

}
