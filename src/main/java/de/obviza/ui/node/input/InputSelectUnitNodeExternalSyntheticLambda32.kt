package de.obviza.ui.node.input

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.input.InputUnitModel
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewContract
import de.obviza.ui.composable.BottomSheetState

/**
 * Holds every value the content needs and forwards them, with the Composer and Int it is invoked
 * with, to one function on InputSelectUnitNode.
 */
class InputSelectUnitNodeExternalSyntheticLambda32(
    val node: InputSelectUnitNode,
    val isSelectable: Boolean,
    val bottomSheetState: BottomSheetState,
    val addUnitBundle: InputSelectUnitViewContract.AddUnitDialogBundle,
    val editUnitBundle: InputSelectUnitViewContract.EditUnitDialogBundle,
    val deleteUnitBundle: InputSelectUnitViewContract.DeleteUnitDialogBundle,
    val moreOptionsBundle: InputSelectUnitViewContract.MoreOptionsBundle,
    val subjectInfo: SubjectCompactInfoModel,
    val units: List<*>,
    val onAction9: (Any?) -> Unit,
    val onAction10: () -> Unit,
    val onAction11: (Any?) -> Unit,
    val onAction12: (Any?) -> Unit,
    val onAction13: (Any?) -> Unit,
    val onAction14: () -> Unit,
    val onAction15: () -> Unit,
    val onAction16: () -> Unit,
    val onAction17: (Any?) -> Unit,
    val onAction18: (Any?, Any?) -> Unit,
    val onAction19: (Any?) -> Unit,
    val onAction20: (Any?) -> Unit,
    val onAction21: (Any?) -> Unit,
    val onAction22: () -> Unit,
    val onAction23: () -> Unit,
    val onAction24: () -> Unit,
    val onAction25: () -> Unit,
    val unitIndex: Int,
    val bundleIndex: Int,
    val sheetIndex: Int
) : @Composable () -> Unit {
    /**
     * The Compose compiler supplies the composer and change flags of this invoke().
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        // Every argument is positional. Swapping two callbacks of the same type here would still
        // compile but would wire the wrong action.
        node.ContentView(
            isSelectable,
            bottomSheetState,
            addUnitBundle,
            editUnitBundle,
            deleteUnitBundle,
            moreOptionsBundle,
            subjectInfo,
            units as List<InputUnitModel>,
            onAction9,
            onAction10,
            onAction11,
            onAction12,
            onAction13,
            onAction14,
            onAction15,
            onAction16,
            onAction17,
            onAction18,
            onAction19,
            onAction20,
            onAction21,
            onAction22,
            onAction23,
            onAction24,
            onAction25,
        )
    }
}
