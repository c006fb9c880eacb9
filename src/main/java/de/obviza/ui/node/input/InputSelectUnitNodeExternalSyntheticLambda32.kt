package de.obviza.ui.node.input

import androidx.compose.runtime.Composer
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
) : Function2<Any?, Any?, Any?> {
    /**
     * p1 must be a Composer and p2 an Int. Any other argument makes the casts throw instead of
     * composing.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Every argument is positional. Swapping two callbacks of the same type here would still
        // compile but would wire the wrong action.
        return InputSelectUnitNode.`$r8$lambda$CcCXOPTsGgMs9_pxj3Qw_p7qUSk`(
            node,
            isSelectable,
            bottomSheetState,
            addUnitBundle,
            editUnitBundle,
            deleteUnitBundle,
            moreOptionsBundle,
            subjectInfo,
            units,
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
            unitIndex,
            bundleIndex,
            sheetIndex,
            p1 as Composer,
            p2 as Int
        )
    }
}
