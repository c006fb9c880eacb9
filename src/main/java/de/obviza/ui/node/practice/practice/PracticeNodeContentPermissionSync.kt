/*
 * Sends a Bluetooth permission update to the practice view model only when the granted status
 * differs from the last value kept in permissionWasGranted.
 */
package de.obviza.ui.node.practice.practice

import androidx.compose.runtime.MutableState
import com.google.accompanist.permissions.MultiplePermissionsState
import de.obviza.shared.presentation.viewmodel.practice.practice.PracticeViewContract
import de.obviza.shared.presentation.viewmodel.practice.practice.PracticeViewModel

internal fun MultiplePermissionsState.syncPermissionStatus(
    viewModel: PracticeViewModel,
    permissionWasGranted: MutableState<Boolean>
) {
    val currentStatus = allPermissionsGranted
    val wasGranted = permissionWasGranted.value
    if (wasGranted != currentStatus) {
        viewModel.obtainIntent(
            PracticeViewContract.Intent.UpdateBluetoothPermissionStatus(currentStatus)
        )
        // Saving the new status stops repeated calls from sending it again. For example, false
        // then true sends one update, and a second true sends none.
        permissionWasGranted.value = currentStatus
    }
}
