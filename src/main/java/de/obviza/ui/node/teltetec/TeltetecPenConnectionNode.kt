/*
 * Shows the pen connection screen as a navigation node and relays everything between the Compose
 * UI and TeltetecPenConnectionViewModel. User taps, back presses and permission results become
 * Intent values sent through obtainIntent. Actions emitted by the view model become navigation
 * calls on the root navigator, messages, or a system permission request. The view state decides
 * what is drawn: a step view with an action button once a connection state exists, and an optional
 * finish dialog. Initial data is loaded once with the node's hand and writer id, and the Bluetooth
 * permission set is chosen by the running Android version.
 */
package de.obviza.ui.node.teltetec

import android.Manifest
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.CreationExtras
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import de.obviza.shared.domain.model.enums.SelectedHand
import de.obviza.shared.domain.model.teltetec.connection.PenConnectionStateModel
import de.obviza.shared.domain.model.teltetec.connection.TeltetecPenConnectionModel
import de.obviza.shared.domain.model.teltetec.connection.TeltetecWritingHandModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.presentation.navigation.delegate.TeltetecTrainingNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.teltetec.connection.TeltetecPenConnectionViewContract
import de.obviza.shared.presentation.viewmodel.teltetec.connection.TeltetecPenConnectionViewContract.Intent
import de.obviza.shared.presentation.viewmodel.teltetec.connection.TeltetecPenConnectionViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.node.Node
import de.obviza.ui.node.teltetec.composition.FinishPenConnectionDialog
import de.obviza.ui.node.teltetec.composition.PenConnectionStepView
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.theme.LocalMessage
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.koin.compose.viewmodel.koinViewModel

/**
 * Parcelable node whose only parcelled values are selectedHand and writerId, so a restored node
 * issues the same LoadAllData request.
 */
@Parcelize
class TeltetecPenConnectionNode(
    val selectedHand: SelectedHand,
    val writerId: Long?,
) : Node() {

    @Composable
    override fun Content() {
        val message = LocalMessage.current
        // Throws ClassCastException if the root navigator does not implement
        // TeltetecTrainingNavigatorDelegate.
        val delegate = LocalRootNodeNavigator.current as TeltetecTrainingNavigatorDelegate

        // Created through Koin with empty creation extras, so no arguments from this node are
        // passed at creation; the hand and writer id arrive later through LoadAllData.
        val viewModel: TeltetecPenConnectionViewModel = koinViewModel(extras = CreationExtras.Empty)
        val viewState = viewModel.getViewState()

        // Remembered across recompositions. allPermissionsGranted is read here for the action
        // button and again below as the key of an effect.
        val permissionsState = rememberMultiplePermissionsState(permissions)
        val permissionsGranted = permissionsState.allPermissionsGranted

        // RequestPermissions only opens the system dialog. Its outcome does not come back through
        // this handler; it reaches the view model through the permission effect below.
        viewModel.observeActionState { action ->
            when (action) {
                is TeltetecPenConnectionViewContract.Action.NavigateBack -> {
                    delegate.popBackFromPenConnection()
                }
                is TeltetecPenConnectionViewContract.Action.NavigateToTeltetecPenTraining -> {
                    delegate.navigateToTrainingFromPenConnection(action.bundle)
                }
                is TeltetecPenConnectionViewContract.Action.ShowMessage -> {
                    message.send(action.message)
                }
                is TeltetecPenConnectionViewContract.Action.NavigateToSystemAppInfo -> {
                    delegate.navigateToSystemAppInfoFromPenConnection(action.bundle)
                }
                is TeltetecPenConnectionViewContract.Action.RequestPermissions -> {
                    permissionsState.launchMultiplePermissionRequest()
                }
            }
        }
        // System back sends the same ClickClose intent as the toolbar close icon, so both paths
        // end in whatever action the view model emits for closing.
        BackHandler { viewModel.obtainIntent(Intent.ClickClose) }
        OnDisappear { viewModel.onCleared() }

        // Keyed on Unit, so it runs once each time the node enters composition and not on
        // recomposition. A null writerId is passed on unchanged.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(Intent.LoadAllData(selectedHand, writerId))
        }
        // Keyed on the grant flag, so it runs at first composition and again whenever the flag
        // flips. For example, it reruns when the flag goes from false to true after the user
        // accepts the dialog, and it reports the current value each time.
        LaunchedEffect(permissionsState.allPermissionsGranted) {
            viewModel.obtainIntent(
                Intent.PermissionRequestResult(permissionsState.allPermissionsGranted)
            )
        }

        // The dialog is shown only while the bundle is non-null. Its callbacks only send intents,
        // so it stays visible until the view model clears the bundle.
        viewState.finishPenConnectionDialogDataBundle?.let {
            FinishPenConnectionDialog(
                onContinueClick = { viewModel.obtainIntent(Intent.ClickContinueFinishPenConnectionDialog) },
                onCancelClick = { viewModel.obtainIntent(Intent.ClickCancelFinishPenConnectionDialog) },
                onDismiss = { viewModel.obtainIntent(Intent.ClickDismissFinishPenConnectionDialog) },
            )
        }

        ContentView(
            state = viewState.penConnectionState,
            teltetecPen = viewState.teltetecPen,
            permissionsGranted = permissionsGranted,
            onClickActionButton = { viewModel.obtainIntent(Intent.ClickActionButton(it)) },
            onClickSelectHand = { viewModel.obtainIntent(Intent.ClickSelectHand(it)) },
            onClickShowPenInfo = { viewModel.obtainIntent(Intent.ClickShowPenInfo) },
            onClickClose = { viewModel.obtainIntent(Intent.ClickClose) }
        )
    }

    // Android 12+ uses the dedicated Bluetooth runtime permissions
    @IgnoredOnParcel
    private val permissions = if (SDK_INT >= Build.VERSION_CODES.S) {
        listOf(
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN
        )
    } else {
        listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN
        )
    }

    @Composable
    private fun ContentView(
        state: PenConnectionStateModel?,
        teltetecPen: TeltetecPenConnectionModel?,
        permissionsGranted: Boolean,
        onClickActionButton: (granted: Boolean) -> Unit,
        onClickSelectHand: (writingHand: TeltetecWritingHandModel) -> Unit,
        onClickShowPenInfo: () -> Unit,
        onClickClose: () -> Unit,
    ) {
        Column(Modifier.fillMaxSize()) {
            Toolbar(onCloseClick = onClickClose)
            Column(
                modifier = Modifier.fillMaxSize(),
            ) {

                // Until the view model provides a connection state, only the toolbar is drawn. The
                // step view takes weight 1f, filling the remaining height and pushing the button
                // to the bottom. A null pen counts as not connected.
                state?.let { model ->
                    PenConnectionStepView(
                        modifier = Modifier
                            .padding(horizontal = Dimen.padding4)
                            .weight(1f),
                        isPenConnected = (teltetecPen?.isReady == true),
                        model = model,
                        selectHandClick = onClickSelectHand,
                        showPenInfoClick = onClickShowPenInfo
                    )
                    // The click passes the grant flag from the latest composition, so the
                    // ClickActionButton intent tells the view model whether permissions were
                    // granted at that moment. Whether the button is enabled comes solely from the
                    // model.
                    ButtonPrimary(
                        modifier = Modifier.padding(Dimen.padding4),
                        text = model.buttonText,
                        onClick = { onClickActionButton(permissionsGranted) },
                        enabled = model.isActionButtonActive
                    )
                }
            }
        }
    }

    @Composable
    private fun Toolbar(onCloseClick: () -> Unit) {
        // The close icon is tinted with the theme's primary color and calls the same onClickClose
        // that was passed into ContentView.
        TopNavigationBarLite(
            title = ComposableSingletonsTeltetecPenConnectionNodeKt.toolbarTitle,
            navigationIcon = {
                NavigationBarIcon(
                    icon = ImageRes.IcoClose,
                    tint = Phase6Theme.colors.primary,
                    onClick = onCloseClick
                )
            }
        )
    }
}
