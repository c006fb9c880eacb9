/*
 * Passes dictionary requests for autocomplete, word translation, direct translation and word audio
 * URLs on to UserApi. The suspend calls unwrap each API response with content() before returning
 * it, so callers get only the typed content.
 */
package de.obviza.shared.data.data_manager.dictionary

import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.response.DictionaryAutoCompleteContent
import de.obviza.shared.data.net.user.dto.response.DictionaryDirectTranslationContent
import de.obviza.shared.data.net.user.dto.response.DictionaryTranslationContent

class DictionaryRemoteDataManager(
    private val dictionaryApi: UserApi

) {

    suspend fun autoComplete(query: String, fromLanguageIso: String, toLanguageIso: String): DictionaryAutoCompleteContent {
        return dictionaryApi.getAutoCompleteDictionaryQuery(query, fromLanguageIso, toLanguageIso).content()
    }

    suspend fun translateWord(
        query: String,
        fromLanguageIso: String,
        toLanguageIso: String,
        dictionary: Pair<String, String>
    ): DictionaryTranslationContent {
        // The dictionary pair is passed before the language codes to match the parameter order
        // that UserApi expects.
        return dictionaryApi.getWordTranslation(query, dictionary, fromLanguageIso, toLanguageIso).content()
    }


    /**
     * This call is not a suspend function, so it can be used outside a coroutine, and it returns
     * the API's string directly.
     */
    fun getDictionaryWordAudioUrl(word: String, languageIsoCode: String): String {
        return dictionaryApi.getDictionaryWordAudioUrl(word, languageIsoCode)
    }

    suspend fun getDirectTranslation(
        question: String,
        dictionary: Pair<String, String>,
        fromLanguageIso: String,
        toLanguageIso: String
    ): DictionaryDirectTranslationContent {
        // The question is sent with the same dictionary and language arguments as translateWord.
        return dictionaryApi.getDirectTranslation(question, dictionary, fromLanguageIso, toLanguageIso)
            .content()
    }

}
