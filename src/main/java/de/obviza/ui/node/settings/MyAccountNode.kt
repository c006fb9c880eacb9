/*
 * Renders the account settings screen as a navigation node and routes every user gesture to a
 * Koin-resolved MyAccountViewModel as an intent. Content wires the view model's state into the
 * stateless ContentView, which draws a top bar, an email header, a grouped settings list and a
 * footer with the remember-password option and logout. The view model is sent Init when the node
 * appears and has onCleared called when it disappears, while one-off actions are forwarded to a
 * handler together with the root navigator and message manager. The node holds no data of its own,
 * so parceling writes a single marker int and restores a fresh instance.
 */
package de.obviza.ui.node.settings

import de.obviza.ui.composable.localized
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.account.UserAccountModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.viewmodel.settings.account.MyAccountViewContract
import de.obviza.shared.presentation.viewmodel.settings.account.MyAccountViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import de.obviza.ui.theme.Phase6Theme
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

/**
 * This class represents a definition of My Account node.
 *
 */
class MyAccountNode : Node() {

    /**
     * Connects the view model to the UI: it reads the state for drawing, turns every callback into
     * an intent, and ties the view model's lifecycle to this node appearing and disappearing.
     */
    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Fails with an IllegalStateException carrying this message when no owner is provided,
        // because the view model has to be scoped to a store.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Resolves the view model from the owner's ViewModelStore within the current Koin scope,
        // with no qualifier, key or parameters, so recompositions under the same store get back
        // the same instance.
        val viewModel = resolveViewModel(
            MyAccountViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        val rootNodeNavigator = LocalRootNodeNavigator.current
        val viewState: MyAccountViewContract.State = viewModel.getViewState()
        val messageManager = LocalMessage.current

        // The system back gesture sends the same ClickBack intent as the toolbar arrow, so both
        // paths lead to the same navigation.
        BackHandler {
            viewModel.obtainIntent(MyAccountViewContract.Intent.ClickBack)
        }

        OnDisappear {
            // Ties the view model's teardown to this node leaving the screen.
            viewModel.onCleared()
        }

        OnAppear {
            // Starts loading once the node is shown.
            viewModel.obtainIntent(MyAccountViewContract.Intent.Init)
        }

        // Actions are one-off effects, separate from the rendered state, and are passed on with
        // the navigator and message manager so the handler can navigate or show messages.
        viewModel.observeActionState { action ->
            handleMyAccountAction(action, rootNodeNavigator, messageManager)
        }

        ContentView(
            showLoading = viewState.loading,
            viewData = viewState.userData,
            confirmLogoutDialogBundle = viewState.confirmLogoutDialogBundle,
            onItemClick = { item: SettingsDataModel ->
                viewModel.obtainIntent(
                    MyAccountViewContract.Intent.ClickListItem(item)
                )
            },
            onLogoutInvoke = {
                viewModel.obtainIntent(MyAccountViewContract.Intent.ClickLogout)
            },
            onCheckSavePassword = {
                viewModel.obtainIntent(
                    MyAccountViewContract.Intent.UpdateSavePassword(it)
                )
            },
            onSavePasswordInvoke = {
                viewModel.obtainIntent(
                    MyAccountViewContract.Intent.ClickSavePassword
                )
            },
            onBackInvoke = {
                viewModel.obtainIntent(MyAccountViewContract.Intent.ClickBack)
            },
            onConfirmLogoutDialog = {
                viewModel.obtainIntent(
                    MyAccountViewContract.Intent.ClickConfirmLogoutDialog
                )
            },
            onDismissLogoutDialog = {
                viewModel.obtainIntent(
                    MyAccountViewContract.Intent.ClickDismissLogoutDialog
                )
            },
            onCancelLogoutDialog = {
                viewModel.obtainIntent(
                    MyAccountViewContract.Intent.ClickCancelLogoutDialog
                )
            }
        )
    }

    /**
     * Stateless: everything it draws comes from its parameters and every gesture leaves through a
     * callback, so it can be composed without a view model.
     */
    @Composable
    internal fun ContentView(
        showLoading: Boolean,
        viewData: UserAccountModel?,
        confirmLogoutDialogBundle: MyAccountViewContract.ConfirmLogoutDialogBundle?,
        onItemClick: (SettingsDataModel) -> Unit,
        onLogoutInvoke: () -> Unit,
        onCheckSavePassword: (Boolean) -> Unit,
        onSavePasswordInvoke: () -> Unit,
        onBackInvoke: () -> Unit,
        onConfirmLogoutDialog: () -> Unit,
        onDismissLogoutDialog: () -> Unit,
        onCancelLogoutDialog: () -> Unit
    ) {
        // Only whether the bundle is present matters here; its contents are not read, and the
        // dialog stays open until the state clears it.
        if (confirmLogoutDialogBundle != null) {
            LogoutConfirmationDialog(
                onConfirmDialog = onConfirmLogoutDialog,
                onDismissDialog = onDismissLogoutDialog,
                onCancelDialog = onCancelLogoutDialog
            )
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = Dimen.padding4)
        ) {
            TopNavigationBar(onBackInvoke)
            Column(
                modifier = Modifier.padding(horizontal = Dimen.padding4),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding2)
            ) {
                // Until user data arrives, only the top bar is drawn, with no header, list or
                // footer.
                viewData?.run {
                    HeaderPanel(this)
                    // The weight lets the list take the remaining height, which keeps the footer
                    // at the bottom of the column.
                    ListView(
                        modifier = Modifier.weight(1f),
                        optionList = userSettings,
                        onItemClick = onItemClick
                    )
                    FooterPanel(
                        isInStrictMode = isInStrictMode,
                        isUnconfirmedUser = isUnconfirmedUser,
                        savePassword = savePassword,
                        onLogoutInvoke = onLogoutInvoke,
                        onCheckSavePassword = onCheckSavePassword,
                        onSavePasswordInvoke = onSavePasswordInvoke
                    )
                }
            }
        }
    }

    @Composable
    private fun TopNavigationBar(onBackInvoke: () -> Unit) {
        TopNavigationBarLite(
            { NavigationBarTitle(text = TextRes.MyAccountTitle) },
            {
                IconButton(onClick = onBackInvoke) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            }
        )
    }

    @Composable
    private fun HeaderPanel(
        model: UserAccountModel
    ) {
        ForegroundContainer {
            Text(text = model.email.localized())
        }
    }

    @Composable
    private fun FooterPanel(
        isInStrictMode: Boolean,
        isUnconfirmedUser: Boolean,
        savePassword: Boolean,
        onLogoutInvoke: () -> Unit,
        onCheckSavePassword: (Boolean) -> Unit,
        onSavePasswordInvoke: () -> Unit
    ) {
        // Keyed on savePassword, so the local checkbox value resets whenever the state delivers a
        // new value. Between those updates it shows the user's tap immediately.
        var checked by remember(savePassword) { mutableStateOf(savePassword) }
        // Strict mode and unconfirmed users cannot change the option; the dimmed panel stays clickable.
        val isCheckboxDisabled = remember(isInStrictMode, isUnconfirmedUser) {
            isInStrictMode || isUnconfirmedUser
        }
        Column(
            verticalArrangement = Arrangement.spacedBy(Dimen.padding2)
        ) {
            // The click handler is active only while the checkbox is disabled, so a tap on the
            // dimmed panel sends ClickSavePassword. When the checkbox is enabled, the checkbox
            // itself handles taps.
            ForegroundContainer(
                modifier = Modifier
                    .alpha(isCheckboxDisabled.takeIf { it }?.run { 0.3f } ?: 1f)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        enabled = isCheckboxDisabled
                    ) {
                        onSavePasswordInvoke()
                    }
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Each toggle updates the local value first and then reports it as
                    // UpdateSavePassword.
                    Checkbox(
                        checked = checked,
                        onCheckedChange = {
                            checked = it
                            onCheckSavePassword(it)
                        },
                        enabled = !isCheckboxDisabled
                    )
                    TextPrimary(res = TextRes.MyAccountRememberPasswordTitle, font = Font.Regular16)
                }
            }
            ButtonPrimary(
                text = TextRes.MyAccountBtnLogout,
                icon = ImageRes.IcoLogout,
                onClickInvoke = onLogoutInvoke
            )
        }
    }

    @Composable
    private fun ListView(
        modifier: Modifier = Modifier,
        optionList: List<SettingsDataModel>,
        onItemClick: (SettingsDataModel) -> Unit
    ) {
        // An empty list draws nothing, not even an empty LazyColumn.
        if (optionList.isNotEmpty()) {
            // Every entry must be a MoreOption or the cast throws. Sorting before groupBy gives
            // groups in ascending group order, and the stable sort keeps the original order inside
            // each group. Example: groups [2, 1, 2] for items a, b, c become {1: [b], 2: [a, c]}.
            val groupedOptions by remember(optionList) {
                mutableStateOf(
                    optionList
                        .map { it as SettingsDataModel.MoreOption }
                        .sortedBy { it.group }
                        .groupBy { it.group }
                )
            }
            LazyColumn(
                modifier = modifier.clipRounded(),
                content = {
                    groupedOptions.values.forEachIndexed { groupIndex, value ->
                        val lastIndex = value.lastIndex
                        // Continuing the example, b is alone in its group and gets all four
                        // corners rounded. Then a, preceded by a spacer, gets the top corners and
                        // c gets the bottom corners.
                        value.forEachIndexed { index: Int, element: SettingsDataModel.MoreOption ->
                            item(
                                key = element.type.toString()
                            ) {
                                // The spacer sits inside the first item of every group after the
                                // first, which separates groups without adding extra list items.
                                if (groupIndex > 0 && index == 0) {
                                    Spacer(modifier = Modifier.height(Dimen.padding2))
                                }
                                ItemView(
                                    element = element,
                                    applyTopCorners = index == 0,
                                    applyBottomCorners = index == lastIndex,
                                    onItemClick = onItemClick
                                )
                            }
                        }
                    }
                }
            )
        }
    }

    @Composable
    internal fun ItemView(
        element: SettingsDataModel.MoreOption,
        applyTopCorners: Boolean,
        applyBottomCorners: Boolean,
        onItemClick: (SettingsDataModel) -> Unit
    ) {
        // Each corner is either roundCorner15 or zero. The first item of a group rounds its top,
        // the last rounds its bottom, and a single-item group rounds all four.
        val topStartCorner = applyTopCorners.takeIf { it }?.run { Dimen.roundCorner15 } ?: Dimen.zero
        val topEndCorner = applyTopCorners.takeIf { it }?.run { Dimen.roundCorner15 } ?: Dimen.zero
        val bottomStartCorner =
            applyBottomCorners.takeIf { it }?.run { Dimen.roundCorner15 } ?: Dimen.zero
        val bottomEndCorner =
            applyBottomCorners.takeIf { it }?.run { Dimen.roundCorner15 } ?: Dimen.zero
        ForegroundContainer(
            modifier = Modifier
                .alpha(element.enabled.takeIf { it }?.run { 1f } ?: Dimen.disabledAlpha)
                .height(Dimen.defaultButtonHeight)
                .fillMaxWidth(),
            cornerRadiusTopStart = topStartCorner,
            cornerRadiusTopEnd = topEndCorner,
            cornerRadiusBottomStart = bottomStartCorner,
            cornerRadiusBottomEnd = bottomEndCorner
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable { onItemClick(element) }
                    .padding(horizontal = Dimen.padding4),
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding3),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(imageResource(element.icon), contentDescription = null, modifier = Modifier.size(Dimen.defaultIconSize), tint = Phase6Theme.colors.accent)
                TextPrimary(modifier = Modifier.weight(1f), res = element.title, font = Font.Regular16)
            }
        }
    }

    /**
     * The three exits are distinct intents: the logout button confirms, the cancel button cancels,
     * and dismissing from outside the buttons dismisses.
     */
    @Composable
    fun LogoutConfirmationDialog(
        onConfirmDialog: () -> Unit,
        onDismissDialog: () -> Unit,
        onCancelDialog: () -> Unit
    ) {
        CommonDialog(
            dialogTitle = TextRes.MyAccountConfirmLogoutDialogTitle,
            dialogDescription = TextRes.MyAccountConfirmLogoutDialogDescription,
            confirmButton = {
                ButtonPrimary(
                    text = TextRes.MyAccountBtnLogout,
                    onClickInvoke = onConfirmDialog
                )
            },
            cancelButton = {
                ButtonPrimary(
                    text = TextRes.Cancel,
                    onClickInvoke = onCancelDialog
                )
            },
            onDismissInvoke = onDismissDialog
        )
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0
    /**
     * Writes one marker int, because the node has no fields to save.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)

    class Creator : Parcelable.Creator<MyAccountNode> {
        override fun createFromParcel(parcel: Parcel): MyAccountNode {
            // Reads the marker so the parcel position matches what writeToParcel wrote, then
            // discards it and builds a new stateless node.
            parcel.readInt()
            return MyAccountNode()
        }

        // Returns a nulls-filled array of the requested size, as the Parcelable contract expects.
        override fun newArray(size: Int) = arrayOfNulls<MyAccountNode>(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * mechanism looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MyAccountNode> = Creator()
    }
}
