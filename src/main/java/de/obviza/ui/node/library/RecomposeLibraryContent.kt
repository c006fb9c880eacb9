package de.obviza.ui.node.library

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitResultDataBundle
import de.obviza.shared.domain.model.library.LibraryCardModel
import de.obviza.shared.domain.model.library.LibrarySearchResultModel
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.ui.composable.SuspendableFocusRequester

/**
 * Composes the library content again with the same arguments.
 */
@Composable
internal fun LibraryNode.RecomposeLibraryContent(
    isSystem: Boolean,
    focusRequester: SuspendableFocusRequester,
    subject: SubjectCompactInfoModel,
    searchResult: LibrarySearchResultModel?,
    query: String,
    listState: LazyListState,
    onSearching: () -> Unit,
    onCleanSearch: () -> Unit,
    onCloseSearch: () -> Unit,
    onCardClick: (LibraryCardModel) -> Unit,
    onCardCheckedChange: (LibraryCardModel) -> Unit,
    onChangeSelectedCardsUnit: (InputSelectUnitResultDataBundle) -> Unit,
    onChangeSelectedCardsSubject: (InputSelectSubjectResultDataBundle) -> Unit,
    onShowOptions: () -> Unit,
    onCloseOptions: () -> Unit,
    onEnableSelection: () -> Unit,
    onSearch: (String) -> Unit,
    onSearchRetry: () -> Unit,
) = LibraryContent(isSystem, focusRequester, subject, searchResult, query, listState, onSearching, onCleanSearch, onCloseSearch, onCardClick, onCardCheckedChange, onChangeSelectedCardsUnit, onChangeSelectedCardsSubject, onShowOptions, onCloseOptions, onEnableSelection, onSearch, onSearchRetry)
