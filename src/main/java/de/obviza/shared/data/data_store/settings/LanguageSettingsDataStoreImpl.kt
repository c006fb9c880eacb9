/*
 * Backs the language settings screen with a header and a two-choice English/German selector, and
 * turns a selection into an app language change. loadListData builds the list once, marking the
 * current language, and publishes it through a state flow; selectLanguage rewrites the selector's
 * index in that list, sets the language via LanguageManager, sends two analytics events and
 * republishes. Selector index and Language are tied by a fixed mapping in both directions: 0 is
 * English, 1 is German.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.domain.data_store.settings.LanguageSettingsDataStore
import de.obviza.shared.domain.manager.LanguageManager
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.type.LanguageSettingType
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.domain.util.Language
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class LanguageSettingsDataStoreImpl(
    private val languageManager: LanguageManager,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider
) : LanguageSettingsDataStore {

    private val data by lazy {
        mutableListOf<SettingsDataModel>()
    }

    private val dataFlow = MutableStateFlow(
        SettingsDataHolder(data)
    )
    override val settingsFlow: Flow<SettingsDataHolder>
        get() = dataFlow

    /**
     * Builds the list only on the first call; later calls succeed without changes.
     */
    override suspend fun loadListData(): Result<Unit> = runCatching {
        if (data.isEmpty()) {
            fillData()
            emitData()
        }
    }

    /**
     * emitData runs only when the update returns normally; if setting the language throws, the
     * list already holds the new index but is not republished, and a failed Result is returned.
     */
    override suspend fun selectLanguage(model: SettingsDataModel.Update<*>): Result<Language> = runCatching {
        handleSelectLanguageUpdate(model).also {
            emitData()
        }
    }

    private fun fillData() {
        // Index of the active language, so the selector opens on it; the items below must keep the
        // English, German order this index assumes.
        val currentSelectedLanguageIndex = retrieveCurrentSelectedLanguage()
        // Header
        data.add(
            SettingsDataModel.HeaderLabel(
                type = LanguageSettingType.SELECT_LANGUAGE_HEADER,
                text = TextRes.LanguageSettingsSelectLanguageHeader
            )
        )
        // Select One
        data.add(
            SettingsDataModel.SelectOne(
                type = LanguageSettingType.SELECT_LANGUAGE,
                items = listOf(
                    TextRes.LanguageSettingsSelectLanguageEnglish,
                    TextRes.LanguageSettingsSelectLanguageGerman
                ),
                selectedIndex = currentSelectedLanguageIndex,
                subTitle = listOf(
                    TextRes.LanguageSettingsSelectLanguageSubtitle,
                    TextRes.LanguageSettingsSelectLanguageSubtitle
                ),
                false,
                null
            )
        )
    }

    private fun emitData() {
        dataFlow.update {
            SettingsDataHolder(data)
        }
    }

    private fun handleSelectLanguageUpdate(
        model: SettingsDataModel.Update<*>
    ): Language {
        // Only integer updates are accepted; any other kind fails with IllegalArgumentException
        // before anything changes.
        require(model is SettingsDataModel.Update.Int)
        val value = model.value
        val type = model.type
        // Replaces the first entry whose type matches with a copy carrying the new index; the cast
        // fails if that entry is not a SelectOne. With no match the list stays as it is, but the
        // language is still changed.
        data.firstOrNull {
            it.type == type
        }?.also {
            val indexOfModel = data.indexOf(it)
            data[indexOfModel] = (it as SettingsDataModel.SelectOne).copy(
                selectedIndex = value
            )
        }
        return updateLanguageByIndex(value)
    }

    private fun retrieveCurrentSelectedLanguage() = when (languageManager.currentLanguage) {
        Language.English -> 0
        Language.German -> 1
    }

    private fun updateLanguageByIndex(languageIndex: Int): Language {
        val language = when (languageIndex) {

            0 -> {
                Language.English
            }

            1 -> {
                Language.German
            }

            else -> {
                Language.English
            }
        }
        languageManager.setCurrentLanguage(language)

        // Analytics
        analyticsManager.sendEvent(
            amplitudeEventProvider.getAppLanguagePropertyIdentity(
                language
            )
        )
        analyticsManager.sendEvent(
            amplitudeEventProvider.updateUserPropertyEvent
        )
        return language
    }
}
