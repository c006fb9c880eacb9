package de.obviza.ui.node.input

import androidx.compose.runtime.Composable

import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewModel

/**
 * Turns sheet clicks into view-model intents: edit sends the whole subject, delete sends only its
 * id.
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
