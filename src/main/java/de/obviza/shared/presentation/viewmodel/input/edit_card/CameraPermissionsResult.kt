/*
 * Reacts to the camera permission result: a denial puts the permission dialog bundle into state,
 * and a grant emits an action to navigate to taking a picture.
 */
package de.obviza.shared.presentation.viewmodel.input.edit_card

/**
 * Update [InputEditCardViewContract.State.permissionComponentDataBundle] or
 * emits [InputEditCardViewContract.Action.NavigateToTakePicture] based on
 * [isPermissionGranted]
 */
private suspend fun InputEditCardViewModel.cameraPermissionsResult(isPermissionGranted: Boolean) {
    if (!isPermissionGranted) {
        // If this result is a failure, state stays unchanged and no dialog appears.
        inputEditCardDataStore.getPermissionComponentDataBundle()
            .onSuccess { dataBundle ->
                updateState { copy(permissionDialogBundle = dataBundle) }
            }
    } else {
        emitAction(InputEditCardViewContract.Action.NavigateToTakePicture)
    }
}
