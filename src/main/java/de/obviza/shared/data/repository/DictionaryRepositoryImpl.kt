package de.obviza.shared.data.repository

import de.obviza.shared.data.data_manager.dictionary.DictionaryLanguagesDataManager
import de.obviza.shared.data.mapper.dictionary.DictionaryCopyrightMapper
import de.obviza.shared.data.mapper.dictionary.DictionaryUserLanguagesMapper
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.dictionary.DictionaryCopyrightModel
import de.obviza.shared.domain.model.dictionary.DictionaryLanguagesModel
import de.obviza.shared.domain.repository.DictionaryRepository

internal class DictionaryRepositoryImpl(
    private val dateTimeManager: DateTimeManager,
    private val userSettingsManager: UserSettingsManager,
    private val dictionaryCopyrightMapper: DictionaryCopyrightMapper,
    private val dictionaryLocalDataManager: DictionaryLanguagesDataManager,
    private val dictionaryUserLanguagesMapper: DictionaryUserLanguagesMapper
) : DictionaryRepository {

    override suspend fun getDictionaryCopyright(): Result<DictionaryCopyrightModel> = runCatching {
        val currentTimeInMillis = dateTimeManager.currentTimeInMillis()
        val currentYear = dateTimeManager.getCurrentYear(currentTimeInMillis)
        dictionaryCopyrightMapper.toModel(currentYear)
    }

    override suspend fun getSelectedLanguages(): Result<DictionaryLanguagesModel> = runCatching {
        // The defaults are read first because their ISO codes are the fallback values passed to
        // both settings lookups.
        val defaultLanguages = dictionaryLocalDataManager.getDefaultDictionaryLanguages()
        val source = userSettingsManager.getUserDictionarySourceLanguage(
            defaultLanguage = defaultLanguages.sourceLanguage.isoCode
        )

        val target = userSettingsManager.getUserDictionaryTargetLanguage(
            defaultLanguage = defaultLanguages.targetLanguage.isoCode
        )

        // Source and target are combined into one model, in that order.
        dictionaryUserLanguagesMapper.toModel(source, target)
    }
}
