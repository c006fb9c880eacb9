package de.obviza.ui.node.dictionary

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import de.obviza.shared.domain.model.dictionary.DictionaryCopyrightModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationHeaderModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationWordItemModel
import de.obviza.shared.domain.model.dictionary.DictionaryWordSuggestionItemModel
import de.obviza.ui.node.dictionary.composable.DictionarySearchContent
import de.obviza.ui.node.dictionary.composable.DictionaryTranslationsContent

/**
 * Declared on AnimatedContentScope so it can be used as the content of an AnimatedContent block;
 * the body itself never uses the receiver.
 */
@Composable
internal fun AnimatedContentScope.ContentView(
    showTranslations: Boolean,
    searchQuery: String,
    isSelectWordWithResult: Boolean,
    suggestionsListState: LazyListState,
    dictionaryCopyright: DictionaryCopyrightModel?,
    wordSuggestions: List<DictionaryWordSuggestionItemModel>,
    isSearchLoading: Boolean,
    noConnection: Boolean,
    unknownError: Boolean,
    onSuggestionListItemClick: (word: DictionaryWordSuggestionItemModel) -> Unit,
    onRetryAgainClick: () -> Unit,
    onNewSearchClick: () -> Unit,
    onSwitchToInputClick: () -> Unit,
    isTranslationsLoading: Boolean,
    translations: List<DictionaryTranslationHeaderModel>,
    isTranslationSelected: Boolean,
    onWordItemClick: (word: DictionaryTranslationWordItemModel) -> Unit,
    onAddToSubjectClick: () -> Unit
) {
    when {
        !showTranslations -> {
            // The blank check is remembered per searchQuery, so it is recomputed only when the
            // query changes. A query of only spaces counts as empty: for example, "  " gives
            // false, and the not-found state is not shown.
            val searchQueryNotEmpty = remember(searchQuery) {
                searchQuery.isNotBlank()
            }
            DictionarySearchContent(
                isBackToInput = isSelectWordWithResult,
                showNotFound = searchQueryNotEmpty,
                state = suggestionsListState,
                copyright = dictionaryCopyright,
                suggestions = wordSuggestions,
                isLoading = isSearchLoading,
                hasNoInternet = noConnection,
                hasUnknownError = unknownError,
                onItemClick = onSuggestionListItemClick,
                onRetry = onRetryAgainClick,
                onNewSearch = onNewSearchClick,
                onSwitchInput = onSwitchToInputClick
            )
        }
        else -> {
            DictionaryTranslationsContent(
                isLoading = isTranslationsLoading,
                model = dictionaryCopyright,
                list = translations,
                isButtonEnabled = isTranslationSelected,
                hasNoInternet = noConnection,
                hasUnknownError = unknownError,
                onWordClick = onWordItemClick,
                onRetry = onRetryAgainClick,
                onAddToSubject = onAddToSubjectClick,
                onNewSearch = onNewSearchClick
            )
        }
    }
}
