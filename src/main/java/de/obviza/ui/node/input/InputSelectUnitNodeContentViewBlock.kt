/*
 * Holds all the state and callbacks the select-unit screen needs, and acts as a composable lambda
 * that passes them to the node's ContentView when invoked. Because the class is itself a function
 * value of type @Composable () -> Unit, it can go anywhere such a lambda is expected, with the
 * screen's arguments bound before composition.
 */
package de.obviza.ui.node.input

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.input.InputUnitModel
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewContract
import de.obviza.ui.composable.BottomSheetState

/**
 * Every property is a val fixed at construction, so a changed loading flag, list or callback
 * reaches ContentView only through a new instance.
 */
class InputSelectUnitNodeContentViewBlock(
    val node: InputSelectUnitNode,
    val loading: Boolean,
    val bottomSheetState: BottomSheetState,
    val addUnitBundle: InputSelectUnitViewContract.AddUnitDialogBundle,
    val editUnitBundle: InputSelectUnitViewContract.EditUnitDialogBundle,
    val deleteUnitBundle: InputSelectUnitViewContract.DeleteUnitDialogBundle,
    val moreOptionsBundle: InputSelectUnitViewContract.MoreOptionsBundle,
    val subjectInfo: SubjectCompactInfoModel,
    val units: List<*>,
    val onUnitClick: (Any?) -> Unit,
    val onAddUnitClick: () -> Unit,
    val onShowMoreOptions: (Any?) -> Unit,
    val onDeleteUnitOptionClick: (Any?) -> Unit,
    val onEditUnitOptionClick: (Any?) -> Unit,
    val onCancelAddUnitDialog: () -> Unit,
    val onCancelEditUnitDialog: () -> Unit,
    val onCancelDeleteUnitDialog: () -> Unit,
    val onConfirmAddUnitDialog: (Any?) -> Unit,
    val onConfirmEditUnitDialog: (Any?, Any?) -> Unit,
    val onConfirmDeleteUnitDialog: (Any?) -> Unit,
    val onUpdateEditUnitInputDialog: (Any?) -> Unit,
    val onUpdateAddUnitInputDialog: (Any?) -> Unit,
    val onDismissEditUnitDialog: () -> Unit,
    val onDismissDeleteUnitDialog: () -> Unit,
    val onDismissAddUnitDialog: () -> Unit,
    val onBack: () -> Unit,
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
        // Arguments are passed by position, so their order must match ContentView's parameter
        // list. The units cast to List<InputUnitModel> is unchecked and does not verify the
        // elements at runtime; an element of another type fails only when it is read as an
        // InputUnitModel.
        node.ContentView(
            loading,
            bottomSheetState,
            addUnitBundle,
            editUnitBundle,
            deleteUnitBundle,
            moreOptionsBundle,
            subjectInfo,
            units as List<InputUnitModel>,
            onUnitClick,
            onAddUnitClick,
            onShowMoreOptions,
            onDeleteUnitOptionClick,
            onEditUnitOptionClick,
            onCancelAddUnitDialog,
            onCancelEditUnitDialog,
            onCancelDeleteUnitDialog,
            onConfirmAddUnitDialog,
            onConfirmEditUnitDialog,
            onConfirmDeleteUnitDialog,
            onUpdateEditUnitInputDialog,
            onUpdateAddUnitInputDialog,
            onDismissEditUnitDialog,
            onDismissDeleteUnitDialog,
            onDismissAddUnitDialog,
            onBack,
        )
    }
}
