/*
 * Declares the dictionary operations. Word suggestions and translations are requested by load
 * calls that return no data, and are read from the two flow properties. A word's audio is resolved
 * to a source string, which is then played, watched and released. The current selection feeds the
 * bundles for subject selection and for packages.
 */
package de.obviza.shared.domain.data_store.dictionary

import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationWordItemModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationsModel
import de.obviza.shared.domain.model.dictionary.DictionaryWordSuggestionItemModel
import kotlinx.coroutines.flow.Flow

interface DictionaryDataStore {
    val translationsListDataFlow: Flow<DictionaryTranslationsModel>

    suspend fun getWordAudioUrl(
        word: String,
        languageIsoCode: String
    ): Result<String>

    fun releaseAudio(): Result<Unit>

    suspend fun playAudio(audioSource: String): Result<Unit>

    /**
     * Returns a flow for one audio source, so each source string is watched separately.
     */
    fun isCurrentAudioPlayingFlow(audioSource: String): Flow<Boolean>

    /**
     * Suggestions arrive wrapped in FlowDataHolder rather than as a bare list.
     */
    val wordSuggestionsListDataFlow: Flow<FlowDataHolder<List<DictionaryWordSuggestionItemModel>>>

    fun isWordSelected(): Result<Boolean>

    fun clearTranslations(): Result<Unit>

    suspend fun loadWordSuggestions(
        searchQuery: String,
        fromLanguageIso: String,
        toLanguageIso: String
    ): Result<Unit>

    suspend fun getSelectSubjectDataBundle(
        includeWord: Boolean,
        isSelectWordWithResult: Boolean
    ): Result<DataBundle>

    fun selectTranslation(word: DictionaryTranslationWordItemModel): Result<Unit>

    suspend fun loadWordTranslations(word: String, wordLanguageIsoCode: String, sourceLanguageIso: String, targetLanguageIso: String): Result<Unit>

    suspend fun getDataBundleForPackagesAndPrices(): Result<DataBundle>
}
