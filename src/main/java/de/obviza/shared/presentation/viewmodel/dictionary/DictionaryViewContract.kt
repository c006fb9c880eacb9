/*
 * Defines the dictionary screen's contract as three nested types: the immutable State snapshot,
 * the Intent inputs it reacts to, and the Action outputs it can emit. State is a data class with a
 * default for every field, so new values come from copy() on an existing snapshot. Intent and
 * Action are sealed, so an exhaustive when over either must list every subclass, and adding one
 * means updating each such when. Intents marked internal can only be created inside this module.
 */
package de.obviza.shared.presentation.viewmodel.dictionary

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.dictionary.DictionaryCopyrightModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationHeaderModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationWordItemModel
import de.obviza.shared.domain.model.dictionary.DictionaryWordSuggestionItemModel
import de.obviza.shared.domain.model.input.bundle.DictionaryResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectDataBundle
import de.obviza.shared.domain.model.message.MessageInfo

object DictionaryViewContract {

    /**
     * State() on its own is the starting snapshot: loading, isInitialState and isMainEnabled are
     * true, both lists are empty and hidden, every error flag is false, and the two nullable
     * fields are null. Because State is a data class, a copy() with unchanged values is equal to
     * the original.
     */
    data class State(
        override val loading: Boolean = true,
        val searchQuery: String = emptyString(),
        val searchResult: String = emptyString(),
        val isSelectWordWithResult: Boolean = false,
        val sourceLanguageIso: String = emptyString(),
        val targetLanguageIso: String = emptyString(),
        val suggestions: List<DictionaryWordSuggestionItemModel> = emptyList(),
        val dictionaryCopyright: DictionaryCopyrightModel? = null,
        val noResults: Boolean = false,
        val noConnectionError: Boolean = false,
        val unknownError: Boolean = false,
        val plusFeaturesDialogBundle: PlusFeaturesDialogBundle? = null,
        val wordAudioUrl: String = emptyString(),
        val isAudioPlaying: Boolean = false,
        val translations: List<DictionaryTranslationHeaderModel> = emptyList(),
        val isTranslationSelected: Boolean = false,
        val wordLanguageIsoCode: String = emptyString(),
        val isInitialState: Boolean = true,
        val isMainEnabled: Boolean = true,
        val isTranslationsListVisible: Boolean = false,
        val isSuggestionsListVisible: Boolean = false,
    ) : BaseState

    sealed class Intent : BaseIntent {

        /**
         * inputSourceQuery is nullable, while both language codes and the flag are required.
         * InternalSetInputData carries the same four values.
         */
        data class LoadAllData(
            val inputSourceQuery: String?,
            val sourceLanguageIso: String,
            val targetLanguageIso: String,
            val isSelectWordWithResult: Boolean,
        ) : Intent()

        data class InternalLoadInitialData(
            val inputSourceQuery: String?,
            val sourceLanguageIso: String
        ) : Intent()

        internal data object InternalLoadSuggestionListData : Intent()
        /**
         * This is a plain class, not a data class, so equality is by identity: two instances with
         * identical arguments are not equal.
         */
        internal class InternalSetInputData(
            val inputSourceQuery: String?,
            val sourceLanguageIso: String,
            val targetLanguageIso: String,
            val isSelectWordWithResult: Boolean,
        ) : Intent()

        internal data object InternalCollectWordSuggestionsListData : Intent()
        internal data object InternalLoadCopyright : Intent()
        /**
         * Carries the same word and language pair as InternalLoadWordAudioUrl, so one selected
         * word can feed both requests.
         */
        internal data class InternalLoadTranslations(
            val word: String,
            val wordLanguageIsoCode: String,
        ) : Intent()

        /**
         * Not a data class, so each click creates an intent that equals only itself, even for the
         * same suggestion.
         */
        class ClickWordSuggestions(val suggestion: DictionaryWordSuggestionItemModel) : Intent()
        data object ClickNewSearch : Intent()

        data class UpdateSearchQuery(val query: String) : Intent()
        internal data object InternalStartSearch : Intent()
        internal data object InternalClearSearchResult : Intent()

        data object ClickRefreshData : Intent()
        data object ClickBack : Intent()
        data object ClickAddToSubject : Intent()
        data object ClickSwitchToInput : Intent()

        data object ClickDismissPlusFeaturesDialog : Intent()
        data object ClickCancelPlusFeaturesDialog : Intent()
        data object ClickActivatePlusFeaturesDialog : Intent()
        
        internal data class InternalLoadWordAudioUrl(
            val word: String,
            val wordLanguageIsoCode: String,
        ) : Intent()

        data object ClickPlayMedia : Intent()
        data object InternalPlayAudio : Intent()
        data object InternalCollectAudioPlaying : Intent()
        /**
         * Like ClickWordSuggestions, this compares by identity rather than by the wrapped word.
         */
        class ClickWordTranslation(val word: DictionaryTranslationWordItemModel) : Intent()
        data object InternalCollectTranslationsListData : Intent()
    }

    /**
     * Every navigation action except NavigateToHome and NavigateBack carries a bundle.
     * ShowKeyboard, HideKeyboard and ResetScrollToTop carry no data.
     */
    sealed class Action : BaseAction {
        data class ShowMessage(val message: MessageInfo) : Action()
        data class NavigateToPackagesAndPrices(val bundle: PackagesAndPricesDataBundle) : Action()
        data class NavigateToInput(val bundle: InputSelectSubjectDataBundle) : Action()
        data class NavigateToSubject(val bundle: InputSelectSubjectDataBundle) : Action()
        data class NavigateBackWithResult(val resultDataBundle: DictionaryResultDataBundle) : Action()
        data object NavigateToHome : Action()
        data object NavigateBack : Action()
        data object ShowKeyboard : Action()
        data object HideKeyboard : Action()
        data object ResetScrollToTop : Action()
    }

    /**
     * Has no properties and is not a data class, so each instance equals only itself. A State
     * holding a newly created bundle therefore never equals one holding a different instance.
     */
    class PlusFeaturesDialogBundle
}
