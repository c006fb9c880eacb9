/*
 * Maps the current pen connection step to the state model for that screen. Every step except hand
 * selection maps to a fixed object. Hand selection builds its two options from the hand the user
 * has chosen.
 */
package de.obviza.shared.data.mapper.teltetec

import de.obviza.shared.domain.model.enums.SelectedHand
import de.obviza.shared.domain.model.teltetec.connection.PenConnectionStateModel
import de.obviza.shared.domain.model.teltetec.connection.PenConnectionStep
import de.obviza.shared.domain.model.teltetec.connection.TeltetecWritingHandModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class PenConnectionStateMapper {

    fun toModel(step: PenConnectionStep, selectedHand: SelectedHand): PenConnectionStateModel {
        // The when covers every PenConnectionStep, so a new step will not compile until it gets a
        // mapping here. selectedHand is read only for SELECT_HAND.
        return when (step) {
            PenConnectionStep.INTRO -> PenConnectionStateModel.TrainingIntroStateModel
            PenConnectionStep.ENABLE_PEN -> PenConnectionStateModel.TurnOnPenStateModel
            PenConnectionStep.PEN_SEARCH -> PenConnectionStateModel.SearchingDeviceStateModel
            PenConnectionStep.PERMISSION -> PenConnectionStateModel.PermissionRequiredStateModel
            PenConnectionStep.PEN_READY -> PenConnectionStateModel.PenReadyStateModel
            PenConnectionStep.PREPARE_FOR_TRAINING -> PenConnectionStateModel.PreparePaperStateModel
            PenConnectionStep.SELECT_HAND -> {
                // Left comes before right. Each option is marked selected only when it equals
                // selectedHand, so with NONE neither option is selected.
                val possibleHands = listOf(
                    TeltetecWritingHandModel(
                        handType = SelectedHand.LEFT,
                        icon = ImageRes.IcoLeftHand,
                        title = TextRes.TeltetecPenConnectionButtonLeftHand,
                        isSelected = selectedHand == SelectedHand.LEFT
                    ),
                    TeltetecWritingHandModel(
                        handType = SelectedHand.RIGHT,
                        icon = ImageRes.IcoRightHand,
                        title = TextRes.TeltetecPenConnectionButtonRightHand,
                        isSelected = selectedHand == SelectedHand.RIGHT
                    )
                )
                // The action button stays inactive until a hand is chosen: LEFT or RIGHT enables
                // it, and NONE keeps it off.
                PenConnectionStateModel.SelectWritingHandStateModel(
                    isActionButtonActive = selectedHand != SelectedHand.NONE,
                    hands = possibleHands
                )
            }

            PenConnectionStep.NOTE_SPELLING -> PenConnectionStateModel.NoteSpellingStateModel
        }
    }
}
