/*
 * Wraps a fixed set of dictionary screen arguments in a Function2 of Composer and Int, so the
 * content can be handed around as a lambda and called later. Each call passes every stored value
 * to DictionaryNode.contentLambda, followed by the composer and trace argument it receives. The
 * object adds no logic of its own and keeps the values exactly as they were given.
 */
package de.obviza.ui.node.dictionary

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer

import de.obviza.shared.domain.model.dictionary.DictionaryCopyrightModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationHeaderModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationWordItemModel
import de.obviza.shared.domain.model.dictionary.DictionaryWordSuggestionItemModel
import de.obviza.ui.composable.SuspendableFocusRequester

/**
 * The constructor parameters follow the parameter order of DictionaryNode.contentLambda, so adding
 * or reordering a parameter there means changing both this constructor and the call in invoke.
 */
class DictionaryNodeContentLambda(
    private val node: DictionaryNode,
    private val state: LazyListState,
    private val model: DictionaryCopyrightModel,
    private val wordSuggestions: List<DictionaryWordSuggestionItemModel>,
    private val translations: List<DictionaryTranslationHeaderModel>,
    private val isSelectWordWithResult: Boolean,
    private val isSearchLoading: Boolean,
    private val noConnection: Boolean,
    private val unknownError: Boolean,
    private val isTranslationsLoading: Boolean,
    private val searchQuery: String,
    private val subtitle: String,
    private val requester: SuspendableFocusRequester,
    private val isTranslationSelected: Boolean,
    private val onRetryAgainClick: () -> Unit,
    private val onSuggestionListItemClick: (DictionaryWordSuggestionItemModel) -> Unit,
    private val onNewSearchClick: () -> Unit,
    private val onWordItemClick: (DictionaryTranslationWordItemModel) -> Unit,
    private val onSwitchToInputClick: () -> Unit,
    private val onAddToSubjectClick: () -> Unit,
    private val onTranslationWordClick: (DictionaryTranslationWordItemModel) -> Unit,
    private val onPlusFeaturesClick: () -> Unit,
    private val onHelpClick: () -> Unit,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Returns whatever contentLambda returns, which is typed Unit here. changed, changed1 and
     * changed2 are passed through unchanged on every call, so they carry the values from
     * construction, not from the time of the call.
     */
    override fun invoke(
        composer: Composer,
        traceArg: Int
    ) = DictionaryNode.contentLambda(
        node,
        state,
        model,
        wordSuggestions,
        translations,
        isSelectWordWithResult,
        isSearchLoading,
        noConnection,
        unknownError,
        isTranslationsLoading,
        searchQuery,
        subtitle,
        requester,
        isTranslationSelected,
        onRetryAgainClick,
        onSuggestionListItemClick,
        onNewSearchClick,
        onWordItemClick,
        onSwitchToInputClick,
        onAddToSubjectClick,
        onTranslationWordClick,
        onPlusFeaturesClick,
        onHelpClick,
        changed,
        changed1,
        changed2,
        composer,
        traceArg,
    )

}
