package de.obviza.ui.node.input

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable

import de.obviza.shared.domain.model.input.InputSubjectModel

// Restarts the node content with the captured arguments on recomposition.
class InputSelectSubjectNodeLambda23(
    val node: InputSelectSubjectNode,
    val isEditable: Boolean,
    val listState: LazyListState,
    val subjects: List<InputSubjectModel>,
    val isFromDictionary: Boolean,
    val onAddClick: () -> Unit,
    val onSubjectClick: (InputSubjectModel) -> Unit,
    val onEditClick: (InputSubjectModel) -> Unit,
    val onDeleteClick: (InputSubjectModel) -> Unit,
    val onBackClick: () -> Unit,
    val index: Int,
) : @Composable () -> Unit {
    /**
     * The Compose compiler supplies the composer and change flags of this invoke(); index is not
     * passed on.
     */
    @Composable
    override fun invoke() {
        // Arguments follow the parameter order of ContentView.
        node.ContentView(
            isEditable,
            listState,
            subjects,
            isFromDictionary,
            onAddClick,
            onSubjectClick,
            onEditClick,
            onDeleteClick,
            onBackClick,
        )
    }
}
