/*
 * Turns each practice screen action into its effect. Navigation actions go to the practice
 * navigator, messages go to the local message manager, and a Bluetooth permission request opens
 * the multiple-permission prompt.
 */
package de.obviza.ui.node.practice.practice

import com.google.accompanist.permissions.MultiplePermissionsState
import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.PracticeNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.practice.practice.PracticeViewContract

internal fun handleAction(
    action: PracticeViewContract.Action,
    navigator: PracticeNavigatorDelegate,
    localMessageManager: MessageManager,
    permissionsState: MultiplePermissionsState
) {
    when (action) {
        is PracticeViewContract.Action.NavigateBack -> navigator.popBackToIntermediateFromPractice()
        is PracticeViewContract.Action.ShowMessage -> localMessageManager.send(action.message)
        is PracticeViewContract.Action.RequestBluetoothPermission -> permissionsState.launchMultiplePermissionRequest()
        is PracticeViewContract.Action.NavigateToPracticeSummary -> {
            navigator.navigateToPracticeSummaryFromPractice(action.bundle)
        }
        is PracticeViewContract.Action.NavigateToSystemAppInfo -> {
            // NavigateToSystemAppInfo leads to the notification settings destination and passes
            // the action's bundle unchanged.
            navigator.navigateToNotificationSettingsFromPractice(action.bundle)
        }

        is PracticeViewContract.Action.NavigateToTeltetecPenConnection -> {
            navigator.navigateToTeltetecPenConnectionFromPractice(action.bundle)
        }

    }
}
