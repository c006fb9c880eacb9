/*
 * Turns each action emitted by the edit-card view contract into a one-off UI side effect:
 * navigation calls on the input navigator, activity-result launches for picking or taking an
 * image, runtime permission requests, keyboard focus changes and user messages. Nothing is
 * returned, and the results of the launchers and permission requests come back through their own
 * callbacks and states rather than through this function.
 */
package de.obviza.ui.node.input

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.google.accompanist.permissions.PermissionState
import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.model.image.ImageFile
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewContract
import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewContract.Action.*
import de.obviza.ui.composable.extension.launch

/**
 * Declared suspend, so it can only be called from a coroutine or another suspend function.
 */
internal suspend fun handleInputEditCardAction(
    action: InputEditCardViewContract.Action,
    navigator: InputNavigatorDelegate,
    imagePickerLauncher: ManagedActivityResultLauncher<Unit, ImageFile?>,
    takePhotoLauncher: ManagedActivityResultLauncher<Unit, ImageFile>,
    cameraPermissionState: PermissionState,
    focusState: MutableState<Boolean>,
    audioRecordingPermissionState: PermissionState,
    message: MessageManager,
) {
    // Each branch makes exactly one call or assignment. ShowKeyboard and HideKeyboard never touch
    // the keyboard directly; they only write true or false to focusState and leave the actual
    // handling to whatever reads that state.
    when (action) {
        is NavigateBack -> navigator.popBackFromInputEditCard()
        is NavigateToHome -> navigator.popBackFromInputEditCardToHome()
        is NavigateToCardSummary -> navigator.navigateToInputCardSummaryFromInputEditCard(action.bundle)
        is NavigateToCropImage -> navigator.navigateToInputCropImageFromInputEditCard(action.bundle)
        is NavigateToDictionary -> navigator.navigateToDictionaryFromInputEditCard(action.bundle)
        is NavigateToSelectImage -> imagePickerLauncher.launch()
        is NavigateToTakePicture -> takePhotoLauncher.launch()
        is CheckCameraPermissions -> cameraPermissionState.launchPermissionRequest()
        is ShowKeyboard -> focusState.value = true
        is HideKeyboard -> focusState.value = false
        is NavigateToSystemAppInfo ->
            navigator.navigateToSystemAppInfoFromInputEditCard(action.bundle)
        is CheckAudioRecordPermissions -> audioRecordingPermissionState.launchPermissionRequest()
        is ShowMessage -> message.send(action.message)
    }
}
