/*
 * Keeps the state behind the dictionary screen. Word suggestions go out through a shared flow, and
 * the current translation result, including which word is picked, is held in a state flow. The
 * selection is tracked twice: as the private selectedTranslation copy, and as the selected flag
 * inside the nested header, sense and word lists. Every update rebuilds those lists by copy, so
 * each emission is a new model. Nothing is emitted until loadWordTranslations or clearTranslations
 * runs, so selectTranslation, isWordSelected and getSelectSubjectDataBundle fail before then. Most
 * public methods wrap their work in runCatching, so errors come back as a failed Result.
 */
package de.obviza.shared.data.data_store.dictionary

import de.obviza.shared.data.data_manager.dictionary.DictionaryLanguagesDataManager
import de.obviza.shared.data.data_manager.dictionary.DictionaryRemoteDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.mapper.dictionary.TranslationHeaderModelMapper
import de.obviza.shared.data.mapper.dictionary.WordSuggestionItemModelMapper
import de.obviza.shared.domain.data_store.dictionary.DictionaryDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.AudioPlayerManager
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationHeaderModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationWordInfoModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationWordItemModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationsModel
import de.obviza.shared.domain.model.dictionary.DictionaryWordSuggestionItemModel
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.input.bundle.DictionaryResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

/**
 * @see DictionaryDataStore
 */
internal class DictionaryDataStoreImpl(
    private val dictionaryRemoteDataManager: DictionaryRemoteDataManager,
    private val wordSuggestionItemModelMapper: WordSuggestionItemModelMapper,
    private val translationHeaderModelMapper: TranslationHeaderModelMapper,
    private val dictionaryLanguagesDataManager: DictionaryLanguagesDataManager,
    private val audioPlayerManager: AudioPlayerManager,
    private val userRoleDataManager: UserRoleDataManager
) : DictionaryDataStore {

    /**
     * The word the user has picked, stored as a copy with selected set to true. Its headerIndex,
     * senseIndex and index locate it in the current translations so that selectTranslation can
     * unset it later. It is cleared at the start of each loadWordTranslations call.
     */
    private var selectedTranslation: DictionaryTranslationWordItemModel? = null

    /**
     * Null until the first emission. StateFlow hands the latest model to new collectors and skips
     * an emission equal to the current value.
     */
    private val translationsDataFlow: MutableStateFlow<DictionaryTranslationsModel?> = MutableStateFlow(null)
    /**
     * Created with no replay or extra buffer, so a list emitted while nobody collects is lost, and
     * emit suspends until the current collectors have taken it.
     */
    private val searchDataFlow: MutableSharedFlow<FlowDataHolder<List<DictionaryWordSuggestionItemModel>>> =
        MutableSharedFlow()

    /**
     * Read-only view of the shared flow, so a collector sees only lists emitted after it
     * subscribes.
     */
    override val wordSuggestionsListDataFlow: Flow<FlowDataHolder<List<DictionaryWordSuggestionItemModel>>>
        get() = searchDataFlow

    /**
     * Emits the suggestion list rather than returning it. The Result only reports whether the
     * request and mapping succeeded, and nothing is emitted on failure.
     */
    override suspend fun loadWordSuggestions(
        searchQuery: String,
        fromLanguageIso: String,
        toLanguageIso: String
    ) = runCatching {
        // A blank query skips the remote call and emits an empty list, which clears any
        // suggestions already shown.
        if (searchQuery.isBlank()) {
            emitSearchData(data = FlowDataHolder(emptyList()))
        } else {
            // The query is trimmed before the call. Mapped suggestions that are equal are
            // collapsed by distinct, so two response entries that map to the same model give one
            // item.
            dictionaryRemoteDataManager
                .autoComplete(
                    query = searchQuery.trim(),
                    fromLanguageIso = fromLanguageIso,
                    toLanguageIso = toLanguageIso
                )
                .words
                .map {
                    wordSuggestionItemModelMapper.toModel(it)
                }
                .distinct()
                .let {
                    emitSearchData(data = FlowDataHolder(value = it.toList()))
                }
        }
    }

    /**
     * filterNotNull hides the initial null, so collectors wait until loadWordTranslations or
     * clearTranslations has emitted a model.
     */
    override val translationsListDataFlow: Flow<DictionaryTranslationsModel>
        get() = translationsDataFlow.filterNotNull()

    /**
     * Loads the translations of [word].
     * When the result contains exactly one word, that word is selected automatically.
     */
    override suspend fun loadWordTranslations(
        word: String,
        wordLanguageIsoCode: String,
        sourceLanguageIso: String,
        targetLanguageIso: String
    ) = runCatching {
        // Clear current selection
        selectedTranslation = null
        // A blank word emits an empty model without calling the server. selectedTranslation was
        // just cleared, so isTranslationSelected is false here.
        if (word.isBlank()) {
            emitTranslationsData(
                data = DictionaryTranslationsModel(
                    searchResult = word,
                    wordLanguageIsoCode = wordLanguageIsoCode,
                    isTranslationSelected = isTranslationSelected(),
                    translations = mutableListOf()
                )
            )
        } else {
            // Example with source de and target en: a word in en gives de here, so translateWord
            // gets fromLanguageIso de and toLanguageIso en. A word in de gives en, so the call
            // gets en and de.
            val requestTargetLanguageIso = if (wordLanguageIsoCode == targetLanguageIso) {
                // The word is in the target language, so the source language is requested instead
                sourceLanguageIso
            } else {
                targetLanguageIso
            }
            // The dictionary pair is built from the source and target order, not from the word's
            // language, so both lookup directions use the same dictionary.
            val (normalizedSourceLanguage, normalizedTargetLanguage) = getNormalizedDictionary(
                fromLanguageIso = sourceLanguageIso,
                toLanguageIso = targetLanguageIso
            )
            // Each language block of the response can yield several headers, and flatMap joins
            // them into one list. A null languages list gives no headers. The list is mutable so
            // that the single-word case can replace an entry in place.
            val translation = dictionaryRemoteDataManager.translateWord(
                query = word,
                fromLanguageIso = requestTargetLanguageIso,
                toLanguageIso = wordLanguageIsoCode,
                dictionary = normalizedSourceLanguage to normalizedTargetLanguage
            ).languages.orEmpty().flatMap { languageContent ->
                translationHeaderModelMapper.toModel(
                    nativeLanguageIso = requestTargetLanguageIso,
                    translationForLanguage = languageContent
                )
            }.toMutableList()
            // Auto-selection happens only when the result has exactly one header with exactly one
            // sense holding exactly one word.
            getSingleWordOrNull(
                data = translation
            )?.let { singleWordTranslation ->
                val selectableHeader = translation[singleWordTranslation.headerIndex]
                // The word's headerIndex, senseIndex and index are used as positions in these
                // lists, so they must match where the mapper placed the word.
                val selectableSense = selectableHeader.senses[singleWordTranslation.senseIndex]
                val selectableTranslation = singleWordTranslation.copy(selected = true).apply {
                    selectedTranslation = this
                }
                // Models are copied, not mutated. The word, its sense (now expanded) and its
                // header are rebuilt, and the header is put back at the same index.
                translation[singleWordTranslation.headerIndex] = selectableHeader.copy(
                    senses = selectableHeader.senses.toMutableList().apply {
                        this[singleWordTranslation.senseIndex] = selectableSense.copy(
                            words = selectableSense.words.toMutableList().apply {
                                this[singleWordTranslation.index] = selectableTranslation
                            },
                            expanded = selectableTranslation.selected
                        )
                    }
                )
            }
            // isTranslationSelected is read after the single-word step, so it is true only when a
            // word was auto-selected. If any step above throws, the onFailure handler emits the
            // same word with an empty list instead, so an earlier result does not stay on screen.
            emitTranslationsData(
                data = DictionaryTranslationsModel(
                    searchResult = word,
                    wordLanguageIsoCode = wordLanguageIsoCode,
                    isTranslationSelected = isTranslationSelected(),
                    translations = translation
                )
            )
        }
    }.onFailure {
        // In case of failure need to clear the translations if something available
        emitTranslationsData(
            data = DictionaryTranslationsModel(
                searchResult = word,
                wordLanguageIsoCode = wordLanguageIsoCode,
                isTranslationSelected = isTranslationSelected(),
                translations = emptyList()
            )
        )
    }

    /**
     * Returns null as soon as any level has zero or several entries. For example, one header with
     * two senses gives null.
     */
    private fun getSingleWordOrNull(
        data: List<DictionaryTranslationHeaderModel>
    ) = data.singleOrNull()?.senses?.singleOrNull()?.words?.singleOrNull()

    /**
     * Lets the languages manager map the requested pair onto a supported dictionary, then returns
     * only the two iso codes, source first.
     */
    private fun getNormalizedDictionary(
        fromLanguageIso: String,
        toLanguageIso: String
    ): Pair<String, String> {
        // The lookup is a search of a short in-memory list, so it runs on every call.
        return dictionaryLanguagesDataManager.normalizeDictionaryLanguages(
            sourceLanguageIsoCode = fromLanguageIso,
            targetLanguageIsoCode = toLanguageIso
        ).run {
            sourceLanguage.isoCode to targetLanguage.isoCode
        }
    }

    override suspend fun getWordAudioUrl(
        word: String,
        languageIsoCode: String
    ) = runCatching {
        val requestLanguageIso = if (languageIsoCode == SupportedLanguage.LATIN.isoCode) {
            // Latin audio is requested as German
            SupportedLanguage.GERMAN.isoCode
        } else {
            languageIsoCode
        }
        // The URL comes back wrapped in a Result, so a thrown error becomes a failed Result
        // instead of propagating.
        dictionaryRemoteDataManager.getDictionaryWordAudioUrl(
            word = word,
            languageIsoCode = requestLanguageIso
        )
    }

    /**
     * First flips the previous selection's flag using its stored indices, then marks the given
     * word as selected in that already updated list, and emits the list once. If the same word is
     * chosen again, it is unset and then set again, so it stays selected.
     */
    override fun selectTranslation(
        word: DictionaryTranslationWordItemModel
    ) = runCatching {
        val currentTranslations = getTranslationsData()
        currentTranslations.translations.toMutableList().apply {
            // First check if we need to deselect another translation
            selectedTranslation?.let { currentSelectedTranslation ->
                val currentSelectedHeader = this[currentSelectedTranslation.headerIndex]
                val currentSelectedSenses = currentSelectedHeader.senses.toMutableList()
                val currentSelectedSense = currentSelectedSenses[currentSelectedTranslation.senseIndex]
                val currentSelectedWords = currentSelectedSense.words.toMutableList()

                // The stored copy always has selected = true, so not() turns it off, and the
                // sense's expanded flag follows it to false.
                val updatedTranslation = currentSelectedTranslation.copy(
                    selected = currentSelectedTranslation.selected.not()
                )
                currentSelectedWords[currentSelectedTranslation.index] = updatedTranslation
                val updatedSense = currentSelectedSense.copy(
                    words = currentSelectedWords,
                    expanded = updatedTranslation.selected
                )
                currentSelectedSenses[currentSelectedTranslation.senseIndex] = updatedSense
                this[currentSelectedTranslation.headerIndex] = currentSelectedHeader.copy(
                    senses = currentSelectedSenses
                )
            }
            // The header is read from the list after the deselect step, so if the word shares a
            // sense with the old selection, the cleared flag is kept.
            val header = this[word.headerIndex]
            val sense = header.senses[word.senseIndex]
            val currentSelectedTranslation = word.copy(
                selected = true
            ).apply {
                // The qualified this is needed because, inside apply, this refers to the copied
                // word.
                this@DictionaryDataStoreImpl.selectedTranslation = this
            }

            val words = sense.words.toMutableList()
            words[word.index] = currentSelectedTranslation
            val updatedSense = sense.copy(
                words = words,
                expanded = currentSelectedTranslation.selected
            )
            this[word.headerIndex] = header.copy(
                senses = header.senses.toMutableList().apply {
                    this[word.senseIndex] = updatedSense
                }
            )
            emitTranslationsData(
                data = DictionaryTranslationsModel(
                    searchResult = currentTranslations.searchResult,
                    wordLanguageIsoCode = currentTranslations.wordLanguageIsoCode,
                    isTranslationSelected = isTranslationSelected(),
                    translations = this
                )
            )
        }
        // The apply block yields the list, so Unit is returned explicitly to make the Result type
        // Unit.
        Unit
    }

    /**
     * Checks only that searchResult is non-blank, not whether a translation is picked. It returns
     * false after clearTranslations, and the Result fails before any model has been emitted.
     */
    override fun isWordSelected() = runCatching {
        val currentTranslations = getTranslationsData()
        currentTranslations.searchResult.isNotBlank()
    }

    override suspend fun getSelectSubjectDataBundle(
        includeWord: Boolean,
        isSelectWordWithResult: Boolean
    ) = runCatching {
        // When includeWord is false or nothing is selected, this is null and both bundles get null
        // fields. Otherwise the languages come from the header found by the word's headerIndex.
        val translationItemContent = selectedTranslation.takeIf { includeWord }?.let { word ->
            val translation = getTranslationsData().translations[word.headerIndex]
            DictionaryTranslationWordInfoModel(
                question = word.source.toString(),
                answer = word.target.toString(),
                questionLanguageIso = translation.sourceLanguage.isoCode,
                answerLanguageIso = translation.targetLanguage.isoCode
            )
        }
        // isSelectWordWithResult chooses the bundle type. The other bundle always carries
        // selectWithResult = false.
        if (isSelectWordWithResult) {
            DictionaryResultDataBundle(translation = translationItemContent)
        } else {
            InputSelectSubjectDataBundle(
                question = translationItemContent?.question,
                answer = translationItemContent?.answer,
                questionLanguageIso = translationItemContent?.questionLanguageIso,
                answerLanguageIso = translationItemContent?.answerLanguageIso,
                selectWithResult = false
            )
        }
    }

    /**
     * Any playback error is replaced by a failed Result holding a MessageInfoException, and the
     * original exception is dropped. Successful playback gives Result.success(Unit).
     */
    override suspend fun playAudio(audioSource: String) =
        runCatching {
            audioPlayerManager.play(
                audioSource = audioSource
            )
        }.takeIf { result ->
            result.isFailure
        }?.let { failedResult ->
            // If playback fails, report it as a missing internet connection
            runCatching {
                // Throwing inside runCatching is how the message exception becomes a failed
                // Result.
                throw MessageInfoException(
                    messageInfo = MessageInfo(
                        title = TextRes.DictionaryTranslationPlayAudioNoInternetConnectionMessageTitle,
                        subtitle = TextRes.DictionaryTranslationPlayAudioNoInternetConnectionMessageSubtitle,
                        ico = ImageRes.IcoAlert,
                        type = MessageInfo.Type.ERROR
                    )
                )
            }
        } ?: Result.success(Unit)

    /**
     * Errors from releasing the player come back as a failed Result rather than being thrown.
     */
    override fun releaseAudio() = runCatching {
        audioPlayerManager.release()
    }

    /**
     * Users in strict mode get an informational message bundle instead of the packages screen.
     * Everyone else gets the packages bundle with no subscription id.
     */
    override suspend fun getDataBundleForPackagesAndPrices() = runCatching {
        if (userRoleDataManager.getRoles().isInStrictMode) {
            MessageInfoDataBundle(
                message = MessageInfo(
                    title = TextRes.CommonMsgStrictFunctionalityMessageTitle,
                    subtitle = TextRes.CommonMsgStrictFunctionalityMessageSubtitle,
                    ico = ImageRes.IcoDataProtectionOn1,
                    type = MessageInfo.Type.DEFAULT
                )
            )
        } else {
            PackagesAndPricesDataBundle(
                subscriptionId = null
            )
        }
    }

    /**
     * Unlike the other methods, this is not wrapped in runCatching and returns the manager's flow
     * directly.
     */
    override fun isCurrentAudioPlayingFlow(
        audioSource: String
    ) = audioPlayerManager.isCurrentAudioPlayingFlow(
        audioSource = audioSource
    )

    /**
     * Emits an empty model with a blank searchResult, so isWordSelected reports false afterwards.
     */
    override fun clearTranslations() = runCatching {
        emitTranslationsData(
            data = DictionaryTranslationsModel(
                searchResult = emptyString(),
                wordLanguageIsoCode = emptyString(),
                isTranslationSelected = false,
                translations = emptyList()
            )
        )
    }

    /**
     * Based only on the private field, not on the selected flags inside the emitted model.
     */
    private fun isTranslationSelected() = selectedTranslation != null

    private suspend fun emitSearchData(data: FlowDataHolder<List<DictionaryWordSuggestionItemModel>>) {
        searchDataFlow.emit(data)
    }

    /**
     * Not suspending, because it sets the StateFlow value directly, so non-suspending callers such
     * as selectTranslation can use it.
     */
    private fun emitTranslationsData(data: DictionaryTranslationsModel) {
        translationsDataFlow.value = data
    }

    /**
     * Throws IllegalStateException when nothing has been emitted yet. Each caller runs it inside
     * runCatching, so this becomes a failed Result.
     */
    private fun getTranslationsData(): DictionaryTranslationsModel {
        return translationsDataFlow.value ?: error("Translations data not loaded")
    }
}
