/*
 * Builds the rows of a design settings screen and applies the user's choices: a main theme
 * chooser, a header label, an additional theme chooser, another header label and a show-header
 * toggle. loadSettingsData starts a background collector on achievement rewards. Each rewards
 * emission rebuilds the shared row list from the current theme and the stored header setting, then
 * publishes it on a state flow that getSettingsFlow exposes. handleSettingsDataUpdate sends an
 * update to a handler by type; the handler patches the same row list, applies the change to the
 * theme manager or user settings, and the result is republished. Updates that arrive before the
 * first rebuild find no rows to patch, but their theme or setting changes still apply.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.domain.data_store.settings.DesignSettingsDataStore
import de.obviza.shared.domain.manager.ThemeManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.enums.AchievementReward
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.type.DesignSettingType
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.domain.util.Theme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.update

class DesignSettingsDataStoreImpl(
    private val themeManager: ThemeManager,
    private val userSettingsManager: UserSettingsManager,
    private val achievementDataManager: AchievementDataManager,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    dispatcherProvider: DispatcherProvider
) : DesignSettingsDataStore {

    /**
     * Starts as null, so the filterNotNull in getSettingsFlow holds back collectors until the
     * first emitData call.
     */
    private val dataFlow = MutableStateFlow<SettingsDataHolder?>(null)

    /**
     * With a SupervisorJob, a failing child does not cancel the parent or its siblings, and
     * cancelChildren leaves the scope usable for a later load.
     */
    private val parentJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(dispatcherProvider.io + parentJob)

    /**
     * A StateFlow never completes by itself, so onCompletion runs when the caller's collection
     * ends or is cancelled. It then stops every coroutine launched in coroutineScope, including
     * the reward collectors started by loadSettingsData.
     */
    override fun getSettingsFlow(): Flow<SettingsDataHolder> {
        return dataFlow
            .filterNotNull()
            .onCompletion {
                parentJob.cancelChildren()
            }
    }

    /**
     * launchIn returns as soon as the collector is launched, so success only means collection
     * started. Errors raised later inside the flow go to coroutineScope, not into this Result.
     * Each call launches another collector.
     */
    override suspend fun loadSettingsData(): Result<Unit> {
        return try {
            // map is used only for its side effects: every rewards list rebuilds all rows and
            // republishes them.
            achievementDataManager.getAchievementRewardsDataFlow()
                .map { rewards ->
                    fillData(rewards)
                    emitData()
                }.launchIn(coroutineScope)

            Result.success(Unit)
        } catch (throwable: Throwable) {
            return Result.failure(throwable)
        }
    }

    /**
     * A failed require or cast in a handler becomes Result.failure, and emitData is skipped in
     * that case. Types without a branch here, such as the header labels, change nothing, but
     * emitData still republishes the current rows.
     */
    override suspend fun handleSettingsDataUpdate(model: SettingsDataModel.Update<*>): Result<Unit> {
        return try {
            when (model.type) {
                DesignSettingType.SELECT_THEME -> handleSelectThemeUpdate(model)
                DesignSettingType.SELECT_ADDITIONAL_THEME -> handleAdditionalSelectThemeUpdate(model)
                DesignSettingType.SHOW_HEADER -> handleShowHeaderUpdate(model)
            }

            emitData()

            Result.success(Unit)
        } catch (throwable: Throwable) {
            return Result.failure(throwable)
        }
    }

    /**
     * Rows in display order. fillData rebuilds this list and the update handlers patch it. It is
     * shared by the collector and the update path.
     */
    private val data: MutableList<SettingsDataModel> = mutableListOf()

    // Returns (main theme index, additional theme index); -1 marks the list without a selection.
    private fun retrieveCurrentThemeIndex(): Pair<Int, Int> {
        val currentTheme = themeManager.getCurrentTheme()

        return if (currentTheme == Theme.DarkMode) {
            1 to -1
        } else if (currentTheme == Theme.PerfectPink) {
            -1 to 0
        } else if (currentTheme == Theme.BlendedBlue) {
            -1 to 1
        } else if (currentTheme == Theme.PrettyPurple) {
            -1 to 2
        } else if (currentTheme == Theme.BabyBlue) {
            -1 to 3
        } else if (currentTheme == Theme.BlurryBlue) {
            -1 to 4
        } else if (currentTheme == Theme.GlibberyGreen) {
            -1 to 5
        } else {
            // Orange and any theme not listed above select item 0 of the main chooser. For
            // example, BabyBlue gives (-1, 3), which shows no main selection and item 3 in the
            // additional chooser. updateThemeByIndex maps that same pair back to BabyBlue.
            0 to -1
        }
    }

    /**
     * An empty rewards list locks both choosers. This lock depends on DESIGN_CHANGE, while the
     * main chooser depends on DARK_MODE.
     */
    private fun isThemeChooserLocked(userAchievementRewards: List<AchievementReward>): Boolean {
        return !userAchievementRewards.contains(AchievementReward.DESIGN_CHANGE)
    }

    private fun isDarkThemeLocked(userAchievementRewards: List<AchievementReward>): Boolean {
        return !userAchievementRewards.contains(AchievementReward.DARK_MODE)
    }

    /**
     * The item order in both choosers must match the index mapping in retrieveCurrentThemeIndex
     * and updateThemeByIndex, or the wrong theme gets shown or applied.
     */
    private fun fillData(userAchievementRewards: List<AchievementReward>) {
        data.clear()
        val currentThemeIndexes = retrieveCurrentThemeIndex()

        val showHeaderLearnCenter = userSettingsManager.isAppSpecShowHeaderLearnCenter()

        data.add(
            SettingsDataModel.SelectOne(
                type = DesignSettingType.SELECT_THEME,
                items = listOf(
                    TextRes.DesignSettingsItemSelectThemeOrangeItem,
                    TextRes.DesignSettingsItemSelectThemeDarkModeItem
                ),
                selectedIndex = currentThemeIndexes.first,
                subTitle = listOf(
                    TextRes.DesignSettingsItemSelectThemeSubtitle,
                    TextRes.DesignSettingsItemSelectThemeSubtitle
                ),
                isLock = isDarkThemeLocked(userAchievementRewards = userAchievementRewards),
                lockText = TextRes.DesignSettingsItemSelectThemeLock
            )
        )
        data.add(
            SettingsDataModel.HeaderLabel(
                type = DesignSettingType.ADDITIONAL_DESIGN_HEADER,
                text = TextRes.DesignSettingsItemAdditionalDesignHeader
            )
        )
        data.add(
            SettingsDataModel.SelectOne(
                type = DesignSettingType.SELECT_ADDITIONAL_THEME,
                items = listOf(
                    TextRes.DesignSettingsItemSelectAdditionalThemePerfectPinkItem,
                    TextRes.DesignSettingsItemSelectAdditionalThemeBlendedBlueItem,
                    TextRes.DesignSettingsItemSelectAdditionalThemePrettyPurpleItem,
                    TextRes.DesignSettingsItemSelectAdditionalThemeBabyBlueItem,
                    TextRes.DesignSettingsItemSelectAdditionalThemeBlurryBlueItem,
                    TextRes.DesignSettingsItemSelectAdditionalThemeGlibberyGreenItem
                ),
                selectedIndex = currentThemeIndexes.second,
                subTitle = listOf(
                    TextRes.DesignSettingsItemSelectAdditionalThemeSubtitle,
                    TextRes.DesignSettingsItemSelectAdditionalThemeSubtitle,
                    TextRes.DesignSettingsItemSelectAdditionalThemeSubtitle,
                    TextRes.DesignSettingsItemSelectAdditionalThemeSubtitle,
                    TextRes.DesignSettingsItemSelectAdditionalThemeSubtitle,
                    TextRes.DesignSettingsItemSelectAdditionalThemeSubtitle
                ),
                isLock = isThemeChooserLocked(userAchievementRewards = userAchievementRewards),
                lockText = TextRes.DesignSettingsItemSelectThemeLock
            )
        )
        data.add(
            SettingsDataModel.HeaderLabel(
                type = DesignSettingType.SHOW_HEADER_LABEL,
                text = TextRes.DesignSettingsItemHeaderInLearnCenterHeader
            )
        )
        data.add(
            SettingsDataModel.State(
                type = DesignSettingType.SHOW_HEADER,
                title = TextRes.DesignSettingsItemShowHeaderTitle,
                state = showHeaderLearnCenter,
                subTitle = TextRes.DesignSettingsItemShowHeaderSubtitle,
                false,
                null
            )
        )
    }

    /**
     * require throws IllegalArgumentException for a non-Int update, and the caller turns it into a
     * failure. Setting the additional chooser to -1 keeps exactly one chooser showing a selection.
     * For example, value 1 gives the rows (1, -1) and the theme DarkMode.
     */
    private fun handleSelectThemeUpdate(model: SettingsDataModel.Update<*>) {
        require(model is SettingsDataModel.Update.Int)

        val newThemeIndex = model.value

        val idx: Int =
            data.indexOfFirst { dataModel -> dataModel.type == DesignSettingType.SELECT_THEME }
        if (idx != -1) {
            // The cast relies on fillData having built this row as a SelectOne.
            data[idx] = (data[idx] as SettingsDataModel.SelectOne).copy(selectedIndex = newThemeIndex)
        }

        val additionalThemeIdx: Int =
            data.indexOfFirst { dataModel -> dataModel.type == DesignSettingType.SELECT_ADDITIONAL_THEME }
        if (additionalThemeIdx != -1) {
            data[additionalThemeIdx] =
                (data[additionalThemeIdx] as SettingsDataModel.SelectOne).copy(selectedIndex = -1)
        }
        updateThemeByIndex(newThemeIndex, -1)
    }

    /**
     * Mirror of handleSelectThemeUpdate. For example, value 2 clears the main chooser to -1 and
     * applies PrettyPurple through updateThemeByIndex(-1, 2).
     */
    private fun handleAdditionalSelectThemeUpdate(model: SettingsDataModel.Update<*>) {
        require(model is SettingsDataModel.Update.Int)

        val newThemeIndex = model.value

        val idx: Int =
            data.indexOfFirst { dataModel -> dataModel.type == DesignSettingType.SELECT_THEME }
        if (idx != -1) {
            data[idx] = (data[idx] as SettingsDataModel.SelectOne).copy(selectedIndex = -1)
        }

        val additionalThemeIdx: Int =
            data.indexOfFirst { dataModel -> dataModel.type == DesignSettingType.SELECT_ADDITIONAL_THEME }
        if (additionalThemeIdx != -1) {
            data[additionalThemeIdx] =
                (data[additionalThemeIdx] as SettingsDataModel.SelectOne).copy(selectedIndex = newThemeIndex)
        }
        updateThemeByIndex(-1, newThemeIndex)
    }

    private fun handleShowHeaderUpdate(model: SettingsDataModel.Update<*>) {
        require(model is SettingsDataModel.Update.Boolean)

        val newIsEnabled = model.value

        // On this path model.type is SHOW_HEADER, so this finds the State row built by fillData.
        val idx: Int = data.indexOfFirst { dataModel -> dataModel.type == model.type }

        if (idx != -1) {
            data[idx] = (data[idx] as SettingsDataModel.State).copy(state = newIsEnabled)
        }
        updateNeedToShowHeaderOnLearnCenter(newIsEnabled)
    }


    /**
     * A non -1 originIndex takes priority: 1 gives DarkMode, and any other value, including 0,
     * gives Orange. An additionalIndex outside 0..5, or both indexes at -1, also falls back to
     * Orange. For example, (-1, 4) gives BlurryBlue.
     */
    private fun updateThemeByIndex(originIndex: Int, additionalIndex: Int) {
        val newTheme = if (originIndex != -1) {
            if (originIndex == 1)
                Theme.DarkMode
            else Theme.Orange
        } else if (additionalIndex != -1) {
            when (additionalIndex) {
                0 -> Theme.PerfectPink
                1 -> Theme.BlendedBlue
                2 -> Theme.PrettyPurple
                3 -> Theme.BabyBlue
                4 -> Theme.BlurryBlue
                5 -> Theme.GlibberyGreen
                else -> Theme.Orange
            }
        } else {
            Theme.Orange
        }

        // Both analytics events below are sent on every call, even when the chosen theme equals
        // the current one.
        themeManager.setCurrentTheme(newTheme)

        analyticsManager.sendEvent(amplitudeEventProvider.getThemePropertyIdentity(newTheme))
        analyticsManager.sendEvent(amplitudeEventProvider.getSelectedThemeEvent(newTheme))
    }

    /**
     * The stored value is read back by fillData through isAppSpecShowHeaderLearnCenter on the next
     * rebuild.
     */
    private fun updateNeedToShowHeaderOnLearnCenter(enabled: Boolean) {
        userSettingsManager.setAppSpecShowHeaderLearnCenter(enabled)
    }

    private fun emitData() {
        // Each call wraps the shared row list in a new SettingsDataHolder as the flow's value.
        dataFlow.update { SettingsDataHolder(data) }
    }
}
