package de.obviza.ui.node.input

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable

import de.obviza.shared.domain.model.input.InputSubjectModel

// Restarts the node content with the captured arguments on recomposition.
class InputSelectSubjectNodeContentViewRestart(
    val node: InputSelectSubjectNode,
    val isContentLoading: Boolean,
    val listState: LazyListState,
    val subjects: List<InputSubjectModel>,
    val isFromDictionary: Boolean,
    val onAddClick: () -> Unit,
    val onItemClick: (InputSubjectModel) -> Unit,
    val onMoreOptionsClick: (InputSubjectModel) -> Unit,
    val onBuySubjectClick: (InputSubjectModel) -> Unit,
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
            isContentLoading,
            listState,
            subjects,
            isFromDictionary,
            onAddClick,
            onItemClick,
            onMoreOptionsClick,
            onBuySubjectClick,
            onBackClick,
        )
    }
}
