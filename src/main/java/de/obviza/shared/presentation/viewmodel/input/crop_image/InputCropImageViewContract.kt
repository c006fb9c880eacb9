/*
 * Defines the data exchanged by a crop-image screen in an intent/state/action pattern. Intents
 * carry user input and loaded inputs in, State holds the image, rotation and crop area to render,
 * and Actions carry one-off outcomes out: going back, or a result bundle to save.
 */
package de.obviza.shared.presentation.viewmodel.input.crop_image

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.enums.CardMediaSource
import de.obviza.shared.domain.model.input.CropAreaModel
import de.obviza.shared.domain.model.input.bundle.InputCropImageResultDataBundle
import de.obviza.shared.presentation.model.image.ImageFile

class InputCropImageViewContract {
    /**
     * Until data is set, the defaults mean the screen is loading, with no image or crop area, zero
     * rotation, empty ids and GALLERY as the source.
     */
    data class State(
        override val loading: Boolean = true,
        val imageFile: ImageFile? = null,
        val rotation: Float = 0f,
        val cropArea: CropAreaModel? = null,
        val subjectId: String = emptyString(),
        val cardId: String = emptyString(),
        val imageSource: CardMediaSource = CardMediaSource.GALLERY
    ) : BaseState

    sealed class Intent : BaseIntent {
        class LoadAllData(
            val subjectId: String,
            val cardId: String,
            val imageFile: ImageFile,
            val imageSource: CardMediaSource
        ) : Intent()

        /**
         * Carries the same four values as LoadAllData.
         */
        class InternalSetInputData(
            val subjectId: String,
            val cardId: String,
            val imageFile: ImageFile,
            val imageSource: CardMediaSource
        ) : Intent()

        object ClickBack : Intent()
        object ClickCancel : Intent()
        object ClickSaveImage : Intent()
        object ClickRotateLeft : Intent()
        object ClickRotateRight : Intent()
        /**
         * The four edges are taken as given; nothing here checks that left is below right or top
         * below bottom.
         */
        class UpdateCropArea(
            val left: Float,
            val top: Float,
            val right: Float,
            val bottom: Float
        ) : Intent()
    }

    sealed class Action : BaseAction {
        object NavigateBack : Action()
        /**
         * Holds the finished crop result as a bundle.
         */
        class SaveImage(val bundle: InputCropImageResultDataBundle) : Action()
    }
}
