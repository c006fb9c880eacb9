/*
 * Builds the content of two more-options bottom sheets, one for the card summary screen and one
 * for the search word screen. Both take their display data from a bundle and turn each option
 * click into an intent on the matching view model, so the sheets keep no state of their own. The
 * card summary version is a class whose invoke runs with the node as receiver, so
 * MoreOptionsBottomSheet resolves against it. The search word version is an extension on its node.
 */
package de.obviza.ui.node.input

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.input.bundle.InputSummaryMoreOptionsComponentDataBundle
import de.obviza.shared.presentation.viewmodel.input.card_summary.InputCardSummaryViewContract.Intent
import de.obviza.shared.presentation.viewmodel.input.card_summary.InputCardSummaryViewModel
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewModel

internal class MoreOptionsSheetContent(
    private val bundle: InputSummaryMoreOptionsComponentDataBundle,
    private val node: InputCardSummaryNode,
    private val viewModel: InputCardSummaryViewModel,
) {
    @Composable
    fun invoke() =
        with(node) {
            with(bundle) {
                // The add-note option is enabled only when the bundle marks the card as
                // self-created.
                MoreOptionsBottomSheet(
                    subjectName = subjectName,
                    unitName = unitName,
                    subjectIcon = subjectCover,
                    canAddNote = isSelfCreated,
                    onAddNoteClick = { viewModel.obtainIntent(Intent.ClickAddNoteOption(it)) },
                    onChangeUnitClick = { viewModel.obtainIntent(Intent.ClickChangeUnitOption) },
                )
            }
        }
}

/**
 * The edit and delete callbacks each wrap their argument in an intent on the search word view
 * model.
 */
@Composable
fun InputSearchWordNode.MoreOptionsSheetContent(
    bundle: InputSearchWordViewContract.MoreOptionsBundle,
    viewModel: InputSearchWordViewModel
) = InputBottomSheetContent(
    subject = bundle.subject,
    onEditSubjectClick = { viewModel.obtainIntent(InputSearchWordViewContract.Intent.ClickEditSubjectOption(it)) },
    onDeleteSubjectClick = { viewModel.obtainIntent(InputSearchWordViewContract.Intent.ClickDeleteSubjectOption(it)) }
)
