/*
 * Drives an image crop screen by routing view intents through obtainIntent, which either updates
 * the shared State or emits one-shot Actions. Loading stores the subject, card, image and source
 * in State, and the rotation and crop-area intents adjust it afterwards. Saving reads the
 * accumulated State and passes it to the data store, then emits an action carrying the result. The
 * save reads subject, card and source from State when it runs, so they are the loaded values only
 * if the loading intent ran first.
 */
package de.obviza.shared.presentation.viewmodel.input.crop_image

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.input.InputCropImageDataStore
import de.obviza.shared.domain.model.enums.CardMediaSource
import de.obviza.shared.domain.model.input.CropAreaModel
import de.obviza.shared.presentation.model.image.ImageFile
import de.obviza.shared.presentation.viewmodel.input.crop_image.InputCropImageViewContract.Action
import de.obviza.shared.presentation.viewmodel.input.crop_image.InputCropImageViewContract.Intent
import de.obviza.shared.presentation.viewmodel.input.crop_image.InputCropImageViewContract.State
import kotlinx.coroutines.launch

class InputCropImageViewModel(
    private val cropImageDataStore: InputCropImageDataStore, dispatcherProvider: DispatcherProvider
) : BaseViewModel<State, Intent, Action>(
    State(), dispatcherProvider
) {
    /**
     * The base implementation runs first, and each intent then maps to exactly one handler.
     */
    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is Intent.LoadAllData -> {
                // Loading re-enters obtainIntent with the internal intent instead of writing State
                // here, so the InternalSetInputData handler is the single place these values are
                // stored.
                initialize {
                    obtainIntent(Intent.InternalSetInputData(intent.subjectId, intent.cardId, intent.imageFile, intent.imageSource))
                }
            }

            is Intent.ClickCancel -> clickCancel()
            is Intent.ClickRotateLeft -> clickRotateLeft()
            is Intent.ClickRotateRight -> clickRotateRight()
            is Intent.UpdateCropArea -> updateCropArea(intent.left, intent.top, intent.right, intent.bottom)
            is Intent.ClickBack -> clickBack()
            is Intent.ClickSaveImage -> clickSaveImage()

            is Intent.InternalSetInputData -> {
                internalSetInputData(intent.subjectId, intent.cardId, intent.imageFile, intent.imageSource)
            }
        }
    }


    /**
     * Subject, card and source are read from State when the coroutine runs, not passed in. Only a
     * successful save emits SaveImage, and a failed one emits no action.
     */
    private fun editImage(imageFile: ImageFile, rotation: Float, cropArea: CropAreaModel) = vmScope.launch(dispatcherProvider.default) {
        cropImageDataStore.saveImage(state.subjectId, state.cardId, imageFile, rotation, cropArea, state.imageSource).onSuccess { cardImageBundle ->
            emitAction(Action.SaveImage(cardImageBundle))
        }
    }

    private fun updateCropArea(left: Float, top: Float, right: Float, bottom: Float) = vmScope.launch {
        updateState {
            copy(cropArea = CropAreaModel(left, top, right, bottom))
        }
    }

    /**
     * If either the crop area or the image in State is null, nothing is saved and no action is
     * emitted.
     */
    private fun clickSaveImage() = vmScope.launch(dispatcherProvider.default) {
        state.cropArea?.let { cropArea ->
            state.imageFile?.let { imageFile ->
                editImage(imageFile, state.rotation, cropArea)
            }
        }
    }

    /**
     * All four fields are overwritten. Rotation and crop area are left as they were.
     */
    private fun internalSetInputData(subjectId: String, cardId: String, imageFile: ImageFile, cardMediaSource: CardMediaSource) = updateState {
        copy(
            imageFile = imageFile,
            subjectId = subjectId,
            cardId = cardId,
            imageSource = cardMediaSource
        )
    }

    private fun clickCancel() = vmScope.launch { emitAction(Action.NavigateBack) }

    /**
     * Rotation is never wrapped into a range: starting from 0, two left clicks give -180 and five
     * give -450.
     */
    private fun clickRotateLeft() = vmScope.launch {
        updateState {
            copy(rotation = rotation - 90f)
        }
    }

    private fun clickRotateRight() = vmScope.launch {
        updateState {
            copy(rotation = rotation + 90f)
        }
    }

    /**
     * Back and cancel emit the same NavigateBack action.
     */
    private fun clickBack() = vmScope.launch { emitAction(Action.NavigateBack) }
}
