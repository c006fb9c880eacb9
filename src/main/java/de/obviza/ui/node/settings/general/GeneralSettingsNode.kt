/*
 * Shows the general settings screen as a navigation node, wiring a Koin-resolved
 * GeneralSettingsViewModel to Compose UI. User input becomes intents passed to obtainIntent. The
 * view model answers with a view state, which drives the loading flag, the settings list and two
 * optional dialogs, and with one-off actions, which are sent to the root navigator or the message
 * manager. All data is requested once when the screen enters composition, and the notification
 * status is checked again on every resume. The node keeps no fields of its own, so parceling it
 * only writes a single int.
 */
package de.obviza.ui.node.settings.general

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.presentation.viewmodel.settings.general.GeneralSettingsViewContract
import de.obviza.shared.presentation.viewmodel.settings.general.GeneralSettingsViewContract.Action.NavigateBack
import de.obviza.shared.presentation.viewmodel.settings.general.GeneralSettingsViewContract.Action.NavigateToSystemAppInfo
import de.obviza.shared.presentation.viewmodel.settings.general.GeneralSettingsViewContract.Action.ShowMessage
import de.obviza.shared.presentation.viewmodel.settings.general.GeneralSettingsViewContract.Intent.ClickBack
import de.obviza.shared.presentation.viewmodel.settings.general.GeneralSettingsViewContract.Intent.ClickCancelRedownloadPurchasesDialog
import de.obviza.shared.presentation.viewmodel.settings.general.GeneralSettingsViewContract.Intent.ClickDismissRedownloadPurchasesDialog
import de.obviza.shared.presentation.viewmodel.settings.general.GeneralSettingsViewContract.Intent.ClickSuccessRedownloadPurchasesDialog
import de.obviza.shared.presentation.viewmodel.settings.general.GeneralSettingsViewContract.Intent.LoadAllData
import de.obviza.shared.presentation.viewmodel.settings.general.GeneralSettingsViewContract.Intent.OnSettingsDataChanged
import de.obviza.shared.presentation.viewmodel.settings.general.GeneralSettingsViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.SettingsContentView
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.ZGWBlockingDialog
import de.obviza.ui.composable.findMessageManager
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.observeAsState
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.node.Node
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

/**
 * Stateless confirm dialog for redownloading purchases that forwards its three callbacks to
 * CommonDialog. The primary button calls onSuccess and the tertiary one calls onCancel. Because
 * dismissOnClickOutside is true, a tap outside reports through onDismiss, so the caller can tell a
 * dismiss apart from a cancel.
 */
@Composable
internal fun RedownloadPurchasesDialog(
    onSuccess: () -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit
) {
    CommonDialog(
        title = TextRes.GeneralSettingsDialogStartRedownloadTitle,
        body = TextRes.GeneralSettingsDialogStartRedownloadText,
        dismissOnClickOutside = true,
        primaryButton = {
            ButtonPrimary(
                text = TextRes.GeneralSettingsDialogStartRedownloadBtnConfirm,
                onClick = onSuccess,
                typoStyle = Phase6Theme.typography.regular16,
                height = Dimen.dialogButtonHeight
            )
        },
        secondaryButton = {
            ButtonThird(
                text = TextRes.GeneralSettingsDialogStartRedownloadBtnCancel,
                onClick = onCancel,
                typoStyle = Phase6Theme.typography.regular16,
                height = Dimen.dialogButtonHeight
            )
        },
        onDismiss = onDismiss
    )
}

/**
 * [Node] responsible for UI related to general settings.
 */
class GeneralSettingsNode() : Node() {

    /**
     * Entry point of the node: obtains the view model, subscribes to its state and actions, and
     * composes the dialogs and main content from the current view state.
     */
    @Composable
    override fun Content() {
        // error throws IllegalStateException, so Content can only run inside a composition that
        // provides a ViewModelStoreOwner.
        val viewModelStoreOwner = LocalViewModelStoreOwner.current
            ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        // Resolved from the owner's ViewModelStore, so recompositions of this node get the same
        // instance rather than a new view model.
        val viewModel: GeneralSettingsViewModel = resolveViewModel(
            GeneralSettingsViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        val navigator = LocalRootNodeNavigator.current
        val viewState = viewModel.getViewState()
        // Collected as Compose state, so each new lifecycle event recomposes Content and restarts
        // the resume check below.
        val lifecycle by LocalLifecycleOwner.current.lifecycle.observeAsState()
        val messageManager = findMessageManager()

        // Routes the system back gesture into the same ClickBack intent as the toolbar arrow, so
        // the view model decides when to leave.
        BackHandler {
            viewModel.obtainIntent(ClickBack)
        }

        OnDisappear(viewModel::onCleared)

        // Each action type is handled here; navigation goes through the root navigator, and
        // messages go to the message manager found in the composition.
        viewModel.observeActionState { action ->
            when (action) {
                is NavigateBack -> navigator.popBackFromGeneralSettings()
                is NavigateToSystemAppInfo -> navigator.navigateToSystemAppInfoFromGeneralSettings(action.bundle)
                is ShowMessage -> messageManager.send(action.message)
            }
        }

        // Keyed on Unit, so LoadAllData is sent once when Content enters composition and not again
        // on recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(LoadAllData)
        }

        // The blocking dialog is shown only while the view state carries a bundle; setting it back
        // to null removes the dialog.
        viewState.blockingDialogBundle?.let {
            ZGWBlockingDialog(title = it.title)
        }

        viewState.redownloadPurchasesDialogDataBundle?.let {
            RedownloadPurchasesDialog(
                onSuccess = remember(viewModel) {
                    { viewModel.obtainIntent(ClickSuccessRedownloadPurchasesDialog) }
                },
                onCancel = remember(viewModel) {
                    { viewModel.obtainIntent(ClickCancelRedownloadPurchasesDialog) }
                },
                onDismiss = remember(viewModel) {
                    { viewModel.obtainIntent(ClickDismissRedownloadPurchasesDialog) }
                }
            )
        }

        ContentView(
            loading = viewState.loading,
            settingsData = viewState.settingsData,
            onSettingsDataChanged = remember(viewModel) {
                { value -> viewModel.obtainIntent(OnSettingsDataChanged(value)) }
            },
            onBackClick = remember(viewModel) {
                { viewModel.obtainIntent(ClickBack) }
            }
        )

        // Check the notification status again whenever the screen resumes, since the
        // permission may have been changed outside the app.
        LaunchedEffect(lifecycle) {
            // Every event change restarts this effect, but only ON_RESUME sends the intent; pause,
            // stop and other events do nothing.
            if (lifecycle == Lifecycle.Event.ON_RESUME) {
                viewModel.obtainIntent(GeneralSettingsViewContract.Intent.CheckNotificationStatus)
            }
        }
    }

    /**
     * Toolbar with an empty title and only a back arrow in the accent colour, which calls
     * onBackClick.
     */
    @Composable
    private fun TopNavigationBar(onBackClick: () -> Unit) {
        TopNavigationBarLite(
            title = {},
            navigationBarIcon = {
                NavigationBarIcon(
                    res = ImageRes.IcoBackArrow,
                    tint = Phase6Theme.colors.accent,
                    onClick = onBackClick
                )
            }
        )
    }

    /**
     * Pure layout with the toolbar pinned on top and the settings list filling the rest. All data
     * and callbacks arrive as parameters, so it holds no state.
     */
    @Composable
    private fun ContentView(
        loading: Boolean,
        settingsData: List<SettingsDataModel>,
        onSettingsDataChanged: (SettingsDataModel.Update<*>) -> Unit,
        onBackClick: () -> Unit
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopNavigationBar(onBackClick)
            SettingsContentView(
                loading = loading,
                settingsData = settingsData,
                onSettingsDataChanged = onSettingsDataChanged,
            )
        }
    }

    /**
     * Returns 0 because the parcel never holds file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The node has no state to save, so a single int marker is its whole parcel form.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    /**
     * Restores a node from a parcel.
     */
    class Creator : Parcelable.Creator<GeneralSettingsNode> {
        override fun createFromParcel(source: Parcel): GeneralSettingsNode {
            // Consumes the int written by writeToParcel so the parcel's read position matches what
            // was written; its value is not used.
            source.readInt()
            return GeneralSettingsNode()
        }

        override fun newArray(size: Int): Array<GeneralSettingsNode?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GeneralSettingsNode> = Creator()
    }
}
