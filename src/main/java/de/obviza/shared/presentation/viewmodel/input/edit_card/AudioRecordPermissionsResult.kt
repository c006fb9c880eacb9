/*
 * Reacts to the audio permission result: a denial puts the permission dialog bundle into state,
 * and a grant starts recording through the StartAudioRecording intent.
 */
package de.obviza.shared.presentation.viewmodel.input.edit_card

/**
 * Update [InputEditCardViewContract.State.permissionComponentDataBundle] or
 * dispatch [InputEditCardViewContract.Intent.StartAudioRecording] based on
 * [isPermissionGranted]
 */
private suspend fun InputEditCardViewModel.audioRecordPermissionsResult(isPermissionGranted: Boolean) {
    if (!isPermissionGranted) {
        // If this result is a failure, onSuccess does nothing, so state stays unchanged and no
        // dialog appears.
        inputEditCardDataStore.getPermissionComponentDataBundle()
            .onSuccess { dataBundle ->
                updateState { copy(permissionDialogBundle = dataBundle) }
            }
    } else {
        obtainIntent(InputEditCardViewContract.Intent.StartAudioRecording)
    }
}
