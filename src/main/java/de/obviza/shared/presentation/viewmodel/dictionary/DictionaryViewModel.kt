package de.obviza.shared.presentation.viewmodel.dictionary

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.dictionary.DictionaryDataStore
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.dictionary.DictionaryWordSuggestionItemModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationWordItemModel
import de.obviza.shared.domain.model.input.bundle.DictionaryResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectDataBundle
import de.obviza.shared.domain.repository.DictionaryRepository
import de.obviza.shared.domain.repository.UserRepository
import de.obviza.shared.presentation.extension.handleError
import de.obviza.shared.presentation.util.DEBOUNCE_DELAY_IN_MILLIS
import de.obviza.shared.presentation.viewmodel.dictionary.DictionaryViewContract.Action
import de.obviza.shared.presentation.viewmodel.dictionary.DictionaryViewContract.Intent
import de.obviza.shared.presentation.viewmodel.dictionary.DictionaryViewContract.PlusFeaturesDialogBundle
import de.obviza.shared.presentation.viewmodel.dictionary.DictionaryViewContract.State
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The `DictionaryViewModel` class is a subclass of [BaseViewModel] that represents the View-Model for the "Dictionary" section of the app.
 * It manages the state of the UI and handles user interactions within the "Dictionary" section.The `DictionaryViewModel` class extends the `BaseViewModel` class with the following type parameters:
 * - [DictionaryViewContract.State]: Represents the state of the "Dictionary" section UI.
 * - [DictionaryViewContract.Intent]: Represents the user interactions or events triggered within the "Dictionary" section.
 * - [DictionaryViewContract.Action]: Represents the actions that can be emitted by the ViewModel.
 *
 * The `DictionaryViewModel` class has the following properties:
 * - `dictionaryRepository`: An instance of `DictionaryRepository` used for data retrieval related to the "Dictionary" section.
 * - `userRepository`: An instance of `UserRepository` used for retrieving information related to the user.
 * - `dictionaryDataStore`: An instance of `DictionaryDataStore` used for loading and broadcasting data updates related to the "Dictionary" section.The `DictionaryViewModel` class overrides the `obtainIntent` function to handle user interactions and call the appropriate intent handling functions.The class also includes various intent handling functions to handle specific user interactions and update the UI state accordingly:
 * - `initialize`: Initializes the ViewModel and sets up initial state and data loading for the "Dictionary" section.
 * - `loadInitialData`: Loads the initial data required for the "Dictionary" section.
 * - `setInputData`: Sets the input data received with the intent and updates the state accordingly.
 * - `clickBack`: Handles the event when the user clicks on the back button.
 * - `clickCancelPlusFeatures`: Handles the event when the user cancels the activation of plus features.
 * - `clickActivatePlusFeatures`: Handles the event when the user clicks on the activation of plus features.
 * - `clickWordSuggestion`: Handles the event when the user clicks on a word suggestion.
 * - `clickRetryAgain`: Handles the event when the user clicks on the retry button.
 * - `loadCopyright`: Loads the dictionary's copyright information.
 * - `collectWordSuggestionsData`: Collects word suggestions data from the data store.
 * - `startSearch`: Opens the keyboard for input.
 * - `clickNewSearch`: Handles the event when the user starts a new search.
 * - `searchQuery`: Searches for the input query in the dictionary.
 * - `clickSwitchToInput`: Handles the event when the user clicks on the "Switch to Input" button.
 * - `loadWordAudioUrl`: Loads the audio URL for a specific word.
 * - `playAudio`: Plays the audio for a specific word.
 * - `wordTranslationClick`: Handles the event when the user clicks on a word translation.
 * - `loadTranslations`: Loads the translations for a specific word.
 * - `clickAddToSubject`: Handles the event when the user clicks on the "Add to Subject" button.
 * - `navigateToInput`: Navigates to the input section.
 * - `collectTranslationsData`: Collects translations data from the data store.
 * - `clearSearchResult`: Clears the search result.
 * - `collectAudioPlaying`: Collects the audio playing status.
 *
 * After the view model is cleared, the `onCleared` function is overridden to release resources related to audio playback.
 *
 * Note: This class assumes the presence of the `DictionaryViewContract`, `DictionaryRepository`, `UserRepository`, and `DictionaryDataStore` classes, as well as the necessary dependencies for handling business logic and data retrieval.
 *
 * @property dictionaryRepository Instance of the `DictionaryRepository` to interact with the business logic of the "Dictionary" section.
 * @property userRepository Instance of the `UserRepository` to handle user-related operations.
 * @property dictionaryDataStore Instance of the `DictionaryDataStore` for loading and holding the dictionary data.
 * @param dispatcherProvider Provider for dispatchers used for asynchronous operations.
 */
class DictionaryViewModel(
    private val dictionaryRepository: DictionaryRepository,
    private val userRepository: UserRepository,
    private val dictionaryDataStore: DictionaryDataStore,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<State, Intent, Action>(State(), dispatcherProvider) {


    /**
     * The `obtainIntent` function is an override of the base class's `obtainIntent` method.
     * It receives intents emitted by the UI and handles them accordingly.
     *
     * @param intent The intent emitted by the UI.
     */
    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        when (intent) {

            is Intent.LoadAllData -> {
                initialize(state.loading) {
                    // Must run before InternalLoadInitialData: setInputData writes
                    // sourceLanguageIso and targetLanguageIso into state synchronously, and the
                    // search started by loadInitialData reads both from state.
                    obtainIntent(
                        Intent.InternalSetInputData(
                            intent.inputSourceQuery,
                            intent.sourceLanguageIso,
                            intent.targetLanguageIso,
                            intent.isSelectWordWithResult,
                        )
                    )

                    obtainIntent(
                        Intent.InternalLoadInitialData(
                            intent.inputSourceQuery, intent.sourceLanguageIso
                        )
                    )

                    obtainIntent(Intent.InternalLoadCopyright)
                }
                // These run outside the initialize block, so each LoadAllData replaces the
                // previous pair of collectors regardless of what initialize does with the block.
                obtainIntent(Intent.InternalCollectWordSuggestionsListData)
                obtainIntent(Intent.InternalCollectTranslationsListData)
            }

            is Intent.InternalLoadInitialData -> {
                loadInitialData(sourceWord = intent.inputSourceQuery, intent.sourceLanguageIso)
            }

            is Intent.InternalSetInputData -> {
                setInputData(
                    intent.isSelectWordWithResult,
                    intent.inputSourceQuery,
                    intent.sourceLanguageIso,
                    intent.targetLanguageIso
                )
            }

            is Intent.ClickBack -> {
                clickBack()
            }

            is Intent.ClickCancelPlusFeaturesDialog -> {
                clickCancelPlusFeatures()
            }

            is Intent.ClickDismissPlusFeaturesDialog -> {
                // Dismissing the dialog is handled exactly like cancelling it.
                obtainIntent(Intent.ClickCancelPlusFeaturesDialog)
            }

            is Intent.ClickActivatePlusFeaturesDialog -> {
                clickActivatePlusFeatures()
            }

            is Intent.ClickWordSuggestions -> {
                clickWordSuggestion(intent.suggestion)
            }

            is Intent.ClickRefreshData -> {
                clickRetryAgain()
            }

            is Intent.InternalLoadCopyright -> {
                loadCopyright()
            }

            is Intent.InternalCollectWordSuggestionsListData -> {
                collectWordSuggestionsData()
            }

            is Intent.InternalStartSearch -> {
                startSearch()
            }

            is Intent.ClickNewSearch -> {
                clickNewSearch()
            }

            Intent.InternalLoadSuggestionListData -> {
                // With no argument, searchQuery reuses state.searchQuery, so this reruns the
                // current query.
                searchQuery()
            }

            is Intent.UpdateSearchQuery -> {
                searchQuery(intent.query)
            }

            is Intent.ClickSwitchToInput -> {
                clickSwitchToInput()
            }

            is Intent.InternalLoadWordAudioUrl -> {
                loadWordAudioUrl(intent.word, intent.wordLanguageIsoCode)
            }

            is Intent.InternalPlayAudio -> {
                playAudio()
            }

            is Intent.ClickWordTranslation -> {
                wordTranslationClick(intent.word)
            }

            is Intent.InternalLoadTranslations -> {
                loadTranslations(intent.word, intent.wordLanguageIsoCode)
            }

            is Intent.ClickAddToSubject -> {
                clickAddToSubject()
            }

            is Intent.ClickPlayMedia -> {
                obtainIntent(Intent.InternalPlayAudio)
            }

            Intent.InternalCollectTranslationsListData -> {
                collectTranslationsData()
            }

            Intent.InternalClearSearchResult -> {
                clearSearchResult()
            }

            Intent.InternalCollectAudioPlaying -> {
                collectAudioPlaying()
            }
        }
    }

    /**
     * Holds the latest suggestion search so that a newer query can cancel it while it is still
     * waiting or loading.
     */
    private var searchQueryJob: Job? = null

    /** Holds the running collectors so that a newer request replaces the previous one. */
    private var audioPlayingJob: Job? = null
    private var wordSuggestionsJob: Job? = null
    private var translationsJob: Job? = null

    /**
     * Collects the audio playing status.
     */
    private fun collectAudioPlaying() {
        audioPlayingJob?.cancel()
        audioPlayingJob = vmScope.launch(dispatcherProvider.io) {
            // The URL is read once, when collection starts, so this tracks the URL that
            // loadWordAudioUrl stored just before playback was requested.
            dictionaryDataStore.isCurrentAudioPlayingFlow(state.wordAudioUrl).collect { isPlaying ->
                updateState { copy(isAudioPlaying = isPlaying) }
            }
        }
    }

    /** Clears the search result.*/
    private fun clearSearchResult() {
        // Clear translations data.
        vmScope.launch {
            dictionaryDataStore.clearTranslations()
        }
    }


    /** Loads the initial data required for the "Dictionary" section. */
    private fun loadInitialData(
        sourceWord: String?,
        sourceLanguageIso: String?,
    ) {
        vmScope.launch {
            // With no source word the screen only opens the keyboard. Otherwise it searches for
            // that word straight away.
            if (sourceWord.isNullOrBlank()) {
                obtainIntent(Intent.InternalStartSearch)
            } else {
                obtainIntent(Intent.UpdateSearchQuery(sourceWord))
            }
        }
    }


    /**
     * Sets the input data received with the intent and updates the state accordingly.
     *
     * @param isOpenedForResult Whether the selected word is returned as a result.
     * @param inputSourceQuery The input source query.
     * @param sourceLanguageIso The ISO code of the source language.
     * @param targetLanguageIso The ISO code of the target language.
     */
    private fun setInputData(
        isOpenedForResult: Boolean,
        inputSourceQuery: String?,
        sourceLanguageIso: String?,
        targetLanguageIso: String?,
    ) {
        // wordLanguageIsoCode starts as the source language, which is what clickRetryAgain passes
        // if no other value was stored. A null query becomes an empty string.
        updateState {
            copy(
                searchQuery = inputSourceQuery.orEmpty(),
                isSelectWordWithResult = isOpenedForResult,
                sourceLanguageIso = sourceLanguageIso.orEmpty(),
                targetLanguageIso = targetLanguageIso.orEmpty(),
                wordLanguageIsoCode = sourceLanguageIso.orEmpty()
            )
        }
    }

    /** Handles the event when the user clicks on the back button. */
    private fun clickBack() {
        vmScope.launch {
            // If the selection state cannot be read, no action is emitted and the screen stays as
            // it is.
            val payload = dictionaryDataStore.isWordSelected().getOrElse { return@launch }
            // Order matters: a screen opened for a result always navigates back. Otherwise no
            // selected word goes home, and a selected word clears the translations and stays on
            // the search.
            if (state.isSelectWordWithResult) {
                emitAction(Action.NavigateBack)
            } else if (!payload) {
                emitAction(Action.NavigateToHome)
            } else {
                obtainIntent(Intent.InternalClearSearchResult)
                emitAction(Action.ShowKeyboard)
                // Returning here skips the HideKeyboard below, because the keyboard was just shown
                // for a new search.
                return@launch
            }
            emitAction(Action.HideKeyboard)
        }
    }

    /** Handles the event when the user cancels the activation of plus features. */
    private fun clickCancelPlusFeatures() {
        vmScope.launch {
            updateState { copy(plusFeaturesDialogBundle = null) }
        }
    }

    /** Handles the event when the user clicks on the activation of plus features. */
    private fun clickActivatePlusFeatures() {
        vmScope.launch(dispatcherProvider.default) {
            // The dialog is closed on success and on failure. Bundle types other than the two
            // handled here are ignored.
            dictionaryDataStore.getDataBundleForPackagesAndPrices().map {
                updateState { copy(plusFeaturesDialogBundle = null) }
                return@map when (it) {
                    is PackagesAndPricesDataBundle -> emitAction(
                        Action.NavigateToPackagesAndPrices(it)
                    )

                    is MessageInfoDataBundle -> emitAction(Action.ShowMessage(it.message))
                    else -> Unit
                }
            }.onFailure { error ->
                updateState { copy(plusFeaturesDialogBundle = null) }
                // The error is shown to the user as a message through this callback.
                handleError(error, { message -> emitAction(Action.ShowMessage(message)) })
            }
        }
    }

    /** Handles the event when the user clicks on a word suggestion. */
    private fun clickWordSuggestion(suggestion: DictionaryWordSuggestionItemModel) {
        vmScope.launch {
            // Non-premium users only get the plus features dialog. Nothing is loaded and the
            // keyboard stays open.
            if (!userRepository.getUserPremiumStatus()) {
                updateState { copy(plusFeaturesDialogBundle = PlusFeaturesDialogBundle()) }
                return@launch
            }
            emitAction(Action.HideKeyboard)
            // Audio and translations each launch their own coroutine, so the two loads run side by
            // side and neither waits for the other.
            obtainIntent(Intent.InternalLoadWordAudioUrl(suggestion.word, suggestion.lang.isoCode))
            obtainIntent(Intent.InternalLoadTranslations(suggestion.word, suggestion.lang.isoCode))
        }
    }


    /** Handles the event when the user clicks on the retry button. */
    private fun clickRetryAgain() {
        vmScope.launch {
            // Both lists are hidden and loading is shown before deciding which load to retry.
            updateState { copy(loading = true, isTranslationsListVisible = false, isSuggestionsListVisible = false) }
            val payload = dictionaryDataStore.isWordSelected().getOrElse { error ->
                updateState { copy(loading = false) }
                handleError(error, { message -> emitAction(Action.ShowMessage(message)) })
                return@launch
            }
            // A selected word retries its translations with the stored searchResult and
            // wordLanguageIsoCode. Otherwise the current searchQuery is searched again.
            if (payload) {
                obtainIntent(
                    Intent.InternalLoadTranslations(
                        state.searchResult,
                        state.wordLanguageIsoCode)
                )
            } else {
                obtainIntent(Intent.InternalLoadSuggestionListData)
            }
        }
    }

    /** Loads the dictionary's copyright information.*/
    private fun loadCopyright() {
        vmScope.launch(dispatcherProvider.default) {
            dictionaryRepository.getDictionaryCopyright().map {
                updateState { copy(dictionaryCopyright = it) }
            }
        }
    }

    /** Collects word suggestions data from the data store.*/
    private fun collectWordSuggestionsData() {
        wordSuggestionsJob?.cancel()
        wordSuggestionsJob = vmScope.launch(dispatcherProvider.io) {
            dictionaryDataStore.wordSuggestionsListDataFlow.collect(WordSuggestionsDataCollector(this@DictionaryViewModel))
        }
    }


    /** Opens the keyboard for input. */
    private fun startSearch() {
        vmScope.launch {
            emitAction(Action.ShowKeyboard)
        }
    }

    /**
     * Clears the search result,
     * Resets input for query,
     * Opens keyboard for input
     * */
    private fun clickNewSearch() {
        vmScope.launch {
            obtainIntent(Intent.InternalClearSearchResult)
            // The query is reset after clearing the translations and before the keyboard opens.
            updateState { copy(searchQuery = emptyString()) }
            emitAction(Action.ShowKeyboard)
        }
    }

    /**
     * Search input query for suggestions
     * */
    private fun searchQuery(query: String = state.searchQuery) {
        // Translations are cleared before every search. Loading is only switched on for a
        // non-blank query, since a blank one is not shown as loading.
        obtainIntent(Intent.InternalClearSearchResult)
        updateState { copy(searchQuery = query, loading = !query.isBlank()) }
        // Cancelling the previous job means only the latest query reaches loadWordSuggestions:
        // typing "h", "ho" and "hou" within 600 ms each cancels the first two during their delay,
        // so one request is made for "hou".
        searchQueryJob?.cancel()
        searchQueryJob = vmScope.launch(dispatcherProvider.default) {
            emitAction(Action.ShowKeyboard)
            // A blank query skips the 600 ms delay, so clearing the field reloads suggestions at
            // once instead of waiting.
            if (query.isNotBlank())
                delay(DEBOUNCE_DELAY_IN_MILLIS)
            // Reads the language codes from state at call time, not when the query was typed. On
            // failure, only the connection-error callback resets loading.
            dictionaryDataStore.loadWordSuggestions(
                query,
                state.sourceLanguageIso,
                state.targetLanguageIso
            )
                .onSuccess {
                    updateState { copy(loading = false, isTranslationsListVisible = false, isSuggestionsListVisible = false) }
                    // A new suggestion list starts at the top, not at the old scroll position.
                    emitAction(Action.ResetScrollToTop)
                }
                .onFailure { error ->
                    handleError(error, onError = {
                        updateState { copy(loading = false) }
                    })
                }
        }
    }

    /** Handles the event when the user clicks on the "Switch to Input" button. */
    private fun clickSwitchToInput() {
        vmScope.launch {
            // Switching to input passes false, so the word is not included. Add-to-subject passes
            // true.
            navigateToInput(false)
        }
    }

    /**
     * Loads the audio URL for a specific word.
     *
     * @param word The word to load the audio URL for.
     * @param wordLanguageIsoCode The ISO code of the language for the word.
     */
    private fun loadWordAudioUrl(word: String, wordLanguageIsoCode: String) {
        vmScope.launch(dispatcherProvider.default) {
            // Playback is only requested after the URL loads. A failed URL load stays silent and
            // leaves any earlier wordAudioUrl in state.
            dictionaryDataStore.getWordAudioUrl(word, wordLanguageIsoCode).onSuccess {
                updateState { copy(wordAudioUrl = it) }
                obtainIntent(Intent.InternalPlayAudio)
            }
        }
    }

    /** Plays the audio for a specific word. */
    private fun playAudio() {
        vmScope.launch(dispatcherProvider.io) {
            // The playing-status collector is requested before playback starts. Each call replaces
            // the collector with one for the current wordAudioUrl.
            obtainIntent(Intent.InternalCollectAudioPlaying)
            dictionaryDataStore.playAudio(state.wordAudioUrl).onFailure { error ->
                handleError(error, { message -> emitAction(Action.ShowMessage(message)) })
            }
        }
    }

    /** Handles the event when the user clicks on a word translation.*/
    private fun wordTranslationClick(word: DictionaryTranslationWordItemModel) {
        vmScope.launch(dispatcherProvider.io) {
            dictionaryDataStore.selectTranslation(word)
        }
    }

    /** Loads the translations for a specific word. */
    private fun loadTranslations(word: String, wordLanguageIsoCode: String) {
        vmScope.launch(dispatcherProvider.io) {
            // Loading is set before the request. The success path hides both lists, and only a
            // connection error resets loading.
            updateState { copy(loading = true) }
            dictionaryDataStore.loadWordTranslations(
                word, wordLanguageIsoCode, state.sourceLanguageIso, state.targetLanguageIso
            ).onSuccess {
                updateState { copy(loading = false, isTranslationsListVisible = false, isSuggestionsListVisible = false) }
            }.onFailure { error ->
                handleError(error, onError = {
                    updateState { copy(loading = false) }
                })
            }
        }
    }

    /** Handles the event when the user clicks on the "Add to Subject" button.*/
    private fun clickAddToSubject() {
        vmScope.launch(dispatcherProvider.default) {
            navigateToInput(true)
        }
    }

    /** Navigates to the input section.
    * @param includeWord Indicates whether to include the word in the input.
    */
    private suspend fun navigateToInput(includeWord: Boolean) {
        // If no bundle can be obtained, the method returns without navigating.
        val bundle =
            dictionaryDataStore.getSelectSubjectDataBundle(includeWord, state.isSelectWordWithResult)
                .getOrElse { return }

        // The bundle type decides the destination: back to the caller with the result, or on to
        // subject selection. Other types do nothing.
        when (bundle) {
            is DictionaryResultDataBundle -> emitAction(Action.NavigateBackWithResult(bundle))
            is InputSelectSubjectDataBundle -> emitAction(Action.NavigateToSubject(bundle))
            else -> Unit
        }
    }

    /** Collects translations data from the data store.*/
    private fun collectTranslationsData() {
        translationsJob?.cancel()
        translationsJob = vmScope.launch(dispatcherProvider.io) {
            dictionaryDataStore.translationsListDataFlow.collect(TranslationsDataCollector(this@DictionaryViewModel))
        }
    }

    /** This function is called when the view model is cleared. It releases any resources
     *  related to audio playback.*/
    public override fun onCleared() {
        super.onCleared()
        // Audio resources are released whenever the view model is cleared, so playback does not
        // outlive the screen.
        dictionaryDataStore.releaseAudio()
    }

}
