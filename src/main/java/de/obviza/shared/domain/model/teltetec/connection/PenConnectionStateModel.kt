/*
 * Each screen of the pen connection flow is described here as a fixed bundle of display data: its
 * step, an optional illustration and icon, title, subtitle, button label and two flags. Most
 * states are singleton data objects because their content never varies, while
 * SelectWritingHandStateModel is a class so that each instance can carry its own button state and
 * list of hands. The sealed parent lets callers handle every state in an exhaustive when.
 * isPenPrepared is false for the four states up to PermissionRequiredStateModel and true from
 * PenReadyStateModel onward.
 */
package de.obviza.shared.domain.model.teltetec.connection

import de.obviza.shared.domain.model.teltetec.TeltetecSpellingExampleModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * image and icon are nullable, and a state passes null where it has no such graphic.
 * SearchingDevice and PermissionRequired have no image, while PenReady, SelectWritingHand and
 * NoteSpelling have no icon.
 */
sealed class PenConnectionStateModel(
    val connectionStep: PenConnectionStep,
    val image: ImageResType?,
    val icon: ImageRes?,
    val title: TextRes,
    val subtitle: TextRes,
    val buttonText: TextRes,
    val isActionButtonActive: Boolean,
    val isPenPrepared: Boolean,
) {

    /**
     * This first step has an image, an icon and an active Next button before any pen work starts.
     */
    data object TrainingIntroStateModel :
        PenConnectionStateModel(
            connectionStep = PenConnectionStep.INTRO,
            image = ImageRes.IcoMonsterThinking,
            icon = ImageRes.IcoQuestionMark,
            title = TextRes.TeltetecPenConnectionMessageWhyTrainingTitle,
            subtitle = TextRes.TeltetecPenConnectionMessageWhyTrainingSubtitle,
            buttonText = TextRes.TeltetecPenConnectionButtonNext,
            isActionButtonActive = true,
            isPenPrepared = false,
        )

    /**
     * The button label here asks for a pen search, which matches PEN_SEARCH as the next step in
     * PenConnectionStep.
     */
    data object TurnOnPenStateModel :
        PenConnectionStateModel(
            connectionStep = PenConnectionStep.ENABLE_PEN,
            image = ImageRes.IcoMonsterTeltetec,
            icon = ImageRes.IcoTeltetec,
            title = TextRes.TeltetecPenConnectionMessageTurnOnPenTitle,
            subtitle = TextRes.TeltetecPenConnectionMessageTurnOnPenSubtitle,
            buttonText = TextRes.TeltetecPenConnectionButtonSearchPen,
            isActionButtonActive = true,
            isPenPrepared = false,
        )

    /**
     * This is the only fixed state whose action button is inactive. It still carries the Next
     * label and shows no image while the search runs.
     */
    data object SearchingDeviceStateModel :
        PenConnectionStateModel(
            connectionStep = PenConnectionStep.PEN_SEARCH,
            image = null,
            icon = ImageRes.IcoTeltetec,
            title = TextRes.TeltetecPenConnectionMessageSearchingPenTitle,
            subtitle = TextRes.TeltetecPenConnectionMessageSearchingPenSubtitle,
            buttonText = TextRes.TeltetecPenConnectionButtonNext,
            isActionButtonActive = false,
            isPenPrepared = false,
        )

    /**
     * The button is active again so the user can go and adjust the permission.
     */
    data object PermissionRequiredStateModel :
        PenConnectionStateModel(
            connectionStep = PenConnectionStep.PERMISSION,
            image = null,
            icon = ImageRes.IcoTeltetec,
            title = TextRes.TeltetecPenConnectionMessagePermissionRequiredTitle,
            subtitle = TextRes.TeltetecPenConnectionMessagePermissionRequiredSubtitle,
            buttonText = TextRes.TeltetecPenConnectionButtonAdjustPermission,
            isActionButtonActive = true,
            isPenPrepared = false,
        )

    /**
     * This is the first state with isPenPrepared set to true, and every later state keeps it true.
     */
    data object PenReadyStateModel :
        PenConnectionStateModel(
            connectionStep = PenConnectionStep.PEN_READY,
            image = ImageRes.IcoMonsterTeltetecConnected,
            icon = null,
            title = TextRes.TeltetecPenConnectionMessagePenReadyTitle,
            subtitle = TextRes.TeltetecPenConnectionMessagePenReadySubtitle,
            buttonText = TextRes.TeltetecPenConnectionButtonNext,
            isActionButtonActive = true,
            isPenPrepared = true,
        )

    /**
     * Unlike PenReadyStateModel, this state shows both an image and a paper icon.
     */
    data object PreparePaperStateModel :
        PenConnectionStateModel(
            connectionStep = PenConnectionStep.PREPARE_FOR_TRAINING,
            image = ImageRes.IcoMonsterThumbUp,
            icon = ImageRes.IcoPaper,
            title = TextRes.TeltetecPenConnectionMessagePreparePaperTitle,
            subtitle = TextRes.TeltetecPenConnectionMessagePreparePaperSubtitle,
            buttonText = TextRes.TeltetecPenConnectionButtonNext,
            isActionButtonActive = true,
            isPenPrepared = true,
        )

    /**
     * Because this is a plain class rather than a data class, two instances with equal hands and
     * flags are not equal. Its subtitle is TextRes.empty, whereas every other state uses a
     * dedicated subtitle resource.
     */
    class SelectWritingHandStateModel(
        isActionButtonActive: Boolean,
        val hands: List<TeltetecWritingHandModel>
    ) :
        PenConnectionStateModel(
            connectionStep = PenConnectionStep.SELECT_HAND,
            image = ImageRes.IcoMonsterWritingHand,
            icon = null,
            title = TextRes.TeltetecPenConnectionMessageSelectHandTitle,
            subtitle = TextRes.empty,
            buttonText = TextRes.TeltetecPenConnectionButtonNext,
            isActionButtonActive = isActionButtonActive,
            isPenPrepared = true,
        )

    /**
     * This is the last step in PenConnectionStep order and the only state whose button starts the
     * training. It is also the only object that carries extra data beyond the shared fields.
     */
    data object NoteSpellingStateModel :
        PenConnectionStateModel(
            connectionStep = PenConnectionStep.NOTE_SPELLING,
            image = ImageRes.IcoMonsterBinocular,
            icon = null,
            title = TextRes.TeltetecPenConnectionMessageNoteSpellingTitle,
            subtitle = TextRes.TeltetecPenConnectionMessageNoteSpellingSubtitle,
            buttonText = TextRes.TeltetecPenConnectionButtonStartTraining,
            isActionButtonActive = true,
            isPenPrepared = true,
        ) {
        // Correct and incorrect examples alternate. Each icon must match its isCorrect flag:
        // IcoChecked for true, IcoClose for false.
        val spellingExamples = listOf(
            TeltetecSpellingExampleModel(
                isCorrect = true,
                icon = ImageRes.IcoChecked,
                image = ImageRes.IcoSpellingExample1
            ),
            TeltetecSpellingExampleModel(
                isCorrect = false,
                icon = ImageRes.IcoClose,
                image = ImageRes.IcoSpellingExample2
            ),
            TeltetecSpellingExampleModel(
                isCorrect = true,
                icon = ImageRes.IcoChecked,
                image = ImageRes.IcoSpellingExample3
            ),
            TeltetecSpellingExampleModel(
                isCorrect = false,
                icon = ImageRes.IcoClose,
                image = ImageRes.IcoSpellingExample4
            )
        )
    }
}
