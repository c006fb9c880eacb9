/*
 * Loads the list of dictionary language pairs, finds the pair the user has saved in settings and
 * publishes both as a state held in a StateFlow. Selecting a pair by index writes its source and
 * target codes back to the user settings and publishes the new state. The selected index lives
 * both in a field and in the published state. The load call must run first, since selection takes
 * its language list from the published state, which starts empty.
 */
package de.obviza.shared.data.data_store.dictionary

import de.obviza.shared.data.data_manager.dictionary.DictionaryLanguagesDataManager
import de.obviza.shared.data.mapper.dictionary.DictionaryUserLanguagesMapper
import de.obviza.shared.domain.data_store.dictionary.DictionaryHomeDataStore
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.dictionary.DictionaryLanguagesModel
import de.obviza.shared.domain.model.dictionary.DictionaryLanguagesStateModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class DictionaryHomeDataStoreImpl(
    private val userSettingsManager: UserSettingsManager,
    private val dictionaryLanguagesDataManager: DictionaryLanguagesDataManager,
    private val dictionaryUserLanguagesMapper: DictionaryUserLanguagesMapper,
) : DictionaryHomeDataStore {

    /**
     * Stays -1 when no loaded pair equals the user's saved pair.
     */
    private var selectedLanguagesIndex: Int = -1
    private val dataFlow = MutableStateFlow(
        DictionaryLanguagesStateModel(selectedLanguagesIndex, emptyList())
    )

    override suspend fun loadDictionaryLanguagesListData(): Result<Unit> =
        runCatching {
            val languages = dictionaryLanguagesDataManager.getDictionaryLanguagesList()
            val userSelectedLanguages = getUserSelectedLanguages()
            // Matching uses equals on the whole model, and the loop does not stop, so with
            // duplicates the last match wins: for [A, B, A] and saved A the index becomes 2.
            languages.forEachIndexed { index, languageModel ->
                if (userSelectedLanguages == languageModel)
                    selectedLanguagesIndex = index
            }
            emitData(
                DictionaryLanguagesStateModel(
                    selectedLanguagesIndex = selectedLanguagesIndex,
                    languages = languages
                )
            )
        }

    override suspend fun selectDictionaryLanguages(index: Int): Result<Unit> =
        runCatching {
            // Taken from the last published state, so it is the list from the most recent load.
            val selectedLanguages = data.languages
            // Reselecting the current index writes no settings and publishes nothing.
            if (selectedLanguagesIndex != index) {
                selectedLanguagesIndex = index
                val newSelectedLanguages = selectedLanguages[index]
                // Settings are written before the new state is published.
                setUserDictionarySourceAndTargetLanguages(
                    sourceLanguageIsoCode = newSelectedLanguages.sourceLanguage.isoCode,
                    targetLanguageIsoCode = newSelectedLanguages.targetLanguage.isoCode
                )
                emitData(
                    DictionaryLanguagesStateModel(
                        selectedLanguagesIndex = selectedLanguagesIndex,
                        languages = selectedLanguages
                    )
                )
            }
        }

    override fun getDictionaryLanguagesListDataFlow(): Flow<DictionaryLanguagesStateModel> =
        dataFlow

    /**
     * The default pair's codes are passed as fallbacks to the settings lookups, then the two
     * resulting codes are mapped into one model for comparison.
     */
    private fun getUserSelectedLanguages(): DictionaryLanguagesModel {
        val defaultLanguagesModel =
            dictionaryLanguagesDataManager.getDefaultDictionaryLanguages()
        val userSelectedSourceLanguage =
            userSettingsManager.getUserDictionarySourceLanguage(
                defaultLanguage = defaultLanguagesModel.sourceLanguage.isoCode
            )
        val userSelectedTargetLanguage =
            userSettingsManager.getUserDictionaryTargetLanguage(
                defaultLanguage =
                defaultLanguagesModel.targetLanguage.isoCode
            )
        return dictionaryUserLanguagesMapper.toModel(
            sourceLanguageIso = userSelectedSourceLanguage,
            targetLanguageIso = userSelectedTargetLanguage
        )
    }

    private fun setUserDictionarySourceAndTargetLanguages(
        sourceLanguageIsoCode: String,
        targetLanguageIsoCode: String,
    ) {
        with(userSettingsManager) {
            setUserDictionarySourceLanguage(sourceLanguageIsoCode)
            setUserDictionaryTargetLanguage(targetLanguageIsoCode)
        }
    }

    private fun emitData(data: DictionaryLanguagesStateModel) {
        // StateFlow ignores a value equal to the current one, so collectors are not notified twice
        // for an unchanged state.
        dataFlow.value = data
    }

    /**
     * Reads the current published snapshot rather than a separate copy.
     */
    private val data: DictionaryLanguagesStateModel
        get() = dataFlow.value
}
