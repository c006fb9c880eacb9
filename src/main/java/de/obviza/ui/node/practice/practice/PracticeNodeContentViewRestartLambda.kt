/*
 * Stores every argument of one practice content view call, including four changed bit masks. Each
 * call to invoke replays all of them into PracticeNode.restartContentView, together with the
 * Composer and flags value passed to that call. All stored properties are read-only vals, so only
 * the composer and the incoming flags can differ between calls. Callers can therefore run the same
 * content view again with identical inputs without rebuilding any of them.
 */
package de.obviza.ui.node.practice.practice

import androidx.compose.runtime.Composer
import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardStatusModel
import de.obviza.shared.domain.model.practice.practice.PracticeMetadataModel
import de.obviza.shared.domain.model.practice.practice.PracticeSettingsModel
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.presentation.viewmodel.practice.practice.PracticeViewContract
import de.obviza.ui.composable.BottomSheetState

// Holds everything the content view was called with so it can be run again with the given composer.
class PracticeNodeContentViewRestartLambda(
    val node: PracticeNode,
    val bottomSheetState: BottomSheetState,
    val showBottomSheet: Boolean,
    val practiceMetadata: PracticeMetadataModel,
    val practiceSubject: PracticeCommonSubjectModel,
    val practiceSettings: PracticeSettingsModel,
    val practiceCard: PracticeCardModel,
    val phaseLegendDialogBundle: PracticeViewContract.PhaseLegendDialogBundle,
    val practiceCardStatus: PracticeCardStatusModel,
    val onBackClick: () -> Unit,
    val onSettingsClick: () -> Unit,
    val onPhaseLegendClick: () -> Unit,
    val onPhaseLegendDismiss: () -> Unit,
    val onKeyboardClick: () -> Unit,
    val onImageClick: (ImageResType) -> Unit,
    val onBackToPreviousCardClick: () -> Unit,
    val onTeltetecPenClick: () -> Unit,
    val onShowMoreOptionClick: () -> Unit,
    val onShowAnswerClick: () -> Unit,
    val onCorrectClick: () -> Unit,
    val onWrongClick: () -> Unit,
    val onAudioClick: (PracticeAudioModel) -> Unit,
    val onNextCardClick: () -> Unit,
    val onEditCardClick: () -> Unit,
    val onDeleteCardClick: () -> Unit,
    val onSkipCardClick: () -> Unit,
    val onBottomSheetDismiss: () -> Unit,
    val onConnectTeltetecPenClick: () -> Unit,
    val onBluetoothPermissionClick: () -> Unit,
    val onAnswerChange: (String) -> Unit,
    val onCheckAnswerClick: () -> Unit,
    val onUndoClick: () -> Unit,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val changed3: Int
) : Function2<Composer, Int, Any?> {

    // changedFlags comes from the caller on each invocation, while changed through changed3 stay
    // as captured at construction. All of them are passed on, with the composer and changedFlags
    // last.
    override fun invoke(composer: Composer, changedFlags: Int): Any? {
        // The call is positional, so the argument order must match restartContentView's parameter
        // list exactly. Swapping two callbacks of the same type, such as onCorrectClick and
        // onWrongClick, would still compile but wire the wrong handlers. Whatever
        // restartContentView returns is returned unchanged.
        return PracticeNode.restartContentView(
            node, bottomSheetState, showBottomSheet, practiceMetadata, practiceSubject, practiceSettings,
            practiceCard, phaseLegendDialogBundle, practiceCardStatus, onBackClick, onSettingsClick,
            onPhaseLegendClick, onPhaseLegendDismiss, onKeyboardClick, onImageClick, onBackToPreviousCardClick,
            onTeltetecPenClick, onShowMoreOptionClick, onShowAnswerClick, onCorrectClick, onWrongClick,
            onAudioClick, onNextCardClick, onEditCardClick, onDeleteCardClick, onSkipCardClick,
            onBottomSheetDismiss, onConnectTeltetecPenClick, onBluetoothPermissionClick, onAnswerChange,
            onCheckAnswerClick, onUndoClick, changed, changed1, changed2, changed3, composer, changedFlags
        )
    }
}
