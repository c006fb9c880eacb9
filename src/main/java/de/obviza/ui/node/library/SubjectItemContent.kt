package de.obviza.ui.node.library

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.library.LibrarySubjectModel
import de.obviza.ui.composable.TransparentButton

/**
 * The whole row acts as one button for onItemClick. Option and buy taps are handed to
 * SubjectItemOptions.
 */
internal class SubjectItemContent(
    private val onItemClick: (LibrarySubjectModel) -> Unit,
    private val item: LibrarySubjectModel,
    private val onItemOptionClick: (LibrarySubjectModel) -> Unit,
    private val onBuySubjectClick: (LibrarySubjectModel) -> Unit
) {
    @Composable
    operator fun invoke() = TransparentButton(
        onClick = {
            onItemClick(item)
        }
    ) {
        SubjectItemOptions(
            item = item,
            onItemOptionClick = onItemOptionClick,
            onBuySubjectClick = onBuySubjectClick
        )
    }
}
