package de.obviza.ui.node.input

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer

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
) : Function2<Composer?, Int, Unit> {
    /**
     * The lowest bit is always set in the value passed on, which in Compose marks the restarted
     * call as forced; p2 is not used.
     */
    override fun invoke(p1: Composer?, p2: Int) {
        // Arguments follow the parameter order of Content, with the composer second to last.
        node.Content(
            isEditable,
            listState,
            subjects,
            isFromDictionary,
            onAddClick,
            onSubjectClick,
            onEditClick,
            onDeleteClick,
            onBackClick,
            p1,
            index or 0b1,
        )
    }
}
