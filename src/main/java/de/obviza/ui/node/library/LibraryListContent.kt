package de.obviza.ui.node.library

import androidx.compose.foundation.lazy.LazyListScope
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitResultDataBundle
import de.obviza.shared.domain.model.library.LibraryCardModel
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel

/**
 * Builds the lazy list content for the cards of the given subject.
 */
internal fun LibraryNode.libraryListContent(
    subject: SubjectCompactInfoModel,
    list: List<LibraryCardModel>,
    onCardClick: (LibraryCardModel) -> Unit,
    onCardCheckedChange: (LibraryCardModel) -> Unit,
    onChangeSelectedCardsUnit: (InputSelectUnitResultDataBundle) -> Unit,
    onChangeSelectedCardsSubject: (InputSelectSubjectResultDataBundle) -> Unit,
): LazyListScope.() -> Unit = {
    buildLazyList(subject, list, onCardClick, onCardCheckedChange, onChangeSelectedCardsUnit, onChangeSelectedCardsSubject)
}
