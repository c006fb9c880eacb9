/*
 * Builds the practice settings screen as an ordered list of SettingsDataModel rows read from
 * UserSettingsManager, and publishes it through a MutableStateFlow of SettingsDataHolder.
 * getSettingsDataFlow fills the list lazily on its first call. handleSettingsDataUpdate routes an
 * Update by its type to a handler, which writes the value back to UserSettingsManager and replaces
 * the matching row with a copied model. After routing, even for types with no handler, it saves
 * one sync put entry for the preferences content and then emitData publishes a new holder. Parent
 * locks read from UserSettingsManager force some toggles on and mark their rows locked, and the
 * type-answer toggle drives the enabled flag of the input-related rows below it.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.domain.data_store.settings.PracticeSettingsDataStore
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.type.PracticeSettingType
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Every handler reads and writes the same data list in place, and emitData wraps it in a new
 * holder, so the order of rows set by fillData is the order every later lookup sees.
 */
internal class PracticeSettingsDataStoreImpl(
    private val userSettingsManager: UserSettingsManager,
    private val syncJobDataManager: SyncJobDataManager,
    private val dateTimeManager: DateTimeManager,
    private val appSettingsManager: AppSettingsManager
) :
    PracticeSettingsDataStore {

    /**
     * Row order is fixed by fillData and never changes afterwards; handlers only swap a row at its
     * existing index, and rows are found by their type rather than by position.
     */
    private val data = mutableListOf<SettingsDataModel>()
    /**
     * The initial holder is built while the list is still empty; rows only exist once fillData has
     * run from getSettingsDataFlow.
     */
    private val dataFlow = MutableStateFlow<SettingsDataHolder>(SettingsDataHolder(data))

    /**
     * Returns the same flow on every call, filling it only when the list is empty, so repeated
     * calls never duplicate rows; after the first fill, rows reflect the handlers' edits rather
     * than fresh reads from UserSettingsManager.
     */
    override fun getSettingsDataFlow(): Flow<SettingsDataHolder> {
        val flow = dataFlow
        // No emitData follows fillData here, so the flow's value is not replaced by this call.
        if (data.isEmpty()) {
            fillData()
        }
        return flow
    }

    /**
     * Any exception inside the block (a failed require, a failed cast in a handler, or a throw
     * from a manager) becomes Result.failure, and the steps after the throwing one are skipped.
     * For example, an Update.Boolean for AUTOPLAY_AUDIO writes the audio setting, replaces that
     * row, saves the sync entry, emits, and returns success.
     */
    override suspend fun handleSettingsDataUpdate(model: SettingsDataModel.Update<*>): Result<Unit> {
        runCatching {
            // Types without a case here, such as the header types, change nothing, yet still reach
            // the sync and emit steps below.
            when (model.type) {
                PracticeSettingType.DAILY_CARD_LIMIT -> {
                    handleDailyCardLimitUpdate(model)
                }

                PracticeSettingType.ACCESS_VOCABULARY_FIRST -> {
                    handleAccessVocabularyFirstUpdate(model)
                }

                PracticeSettingType.TYPE_ANSWER -> {
                    handleTypeAnswerUpdate(model)
                }

                PracticeSettingType.ON_WRONG_ANSWER_SHOW_ITEM -> {
                    handleOnWrongAnswerShowItemUpdate(model)
                }

                PracticeSettingType.IGNORE_UPPER_LOWER_CASE -> {
                    handleIgnoreUpperLowerCaseUpdate(model)
                }

                PracticeSettingType.TYPO_TOLERANCE -> {
                    handleTypoToleranceUpdate(model)
                }

                PracticeSettingType.ACCELERATED_PRACTICE -> {
                    handleAcceleratedPracticeUpdate(model)
                }

                PracticeSettingType.ON_WRONG_ANSWER_ITEM -> {
                    handleOnWrongAnswerItemUpdate(model)
                }

                PracticeSettingType.AUTOPLAY_AUDIO -> {
                    handleAutoplayAudioUpdate(model)
                }

                PracticeSettingType.FONT_SIZE -> {
                    handleFontSizeUpdate(model)
                }

                PracticeSettingType.DISPLAY_DETAILED_FONT_LARGER -> {
                    handleDisplayDetailedFontLargerUpdate(model)
                }

                else -> {}
            }

            // One entry keyed by the preferences content id stands for the whole settings set, not
            // for the single changed setting; if this throws, the setting has already been written
            // locally but emitData is skipped.
            syncJobDataManager.generateAndSaveSyncPutUpdate(
                contentId = ContentType.PREFERENCES.id,
                contentType = ContentType.PREFERENCES,
                modifiedOn = dateTimeManager.currentTimeInMillis(),
                ownerId = appSettingsManager.requireCurrentUserId()
            )
            // Emitting comes last, so collectors only see the new rows after the sync entry has
            // been saved.
            emitData()
        }.onSuccess {
            return Result.success(Unit)
        }.onFailure {
            return Result.failure(it)
        }
        return Result.success(Unit)
    }

    /**
     * Reads every value once from UserSettingsManager and adds a header row before each group of
     * controls; handlers rely on each setting type appearing exactly once.
     */
    private fun fillData() {
        data.add(
            SettingsDataModel.HeaderLabel(
                type = PracticeSettingType.DAILY_CARD_LIMIT_HEADER,
                text = TextRes.PracticeSettingsItemDailyCardLimitHeader
            )
        )

        // Manager bounds and the stored limit are converted to Float for the slider row; the
        // handler converts the value back to Int when storing it.
        data.add(
            SettingsDataModel.Range(
                type = PracticeSettingType.DAILY_CARD_LIMIT,
                minValue = userSettingsManager.minDueCardsForPractice.toFloat(),
                maxValue = userSettingsManager.maxDueCardsForPractice.toFloat(),
                currentValue = getPracticeCardsLimit(),
                subTitle = TextRes.PracticeSettingsItemDailyCardLimitSubtitle,
                isLock = false,
                lockText = null
            )
        )

        data.add(
            SettingsDataModel.HeaderLabel(
                type = PracticeSettingType.ACCESS_VOCABULARY_FIRST_HEADER,
                text = TextRes.PracticeSettingsItemAssessVocabularyFirstHeader
            )
        )

        data.add(
            SettingsDataModel.State(
                type = PracticeSettingType.ACCESS_VOCABULARY_FIRST,
                title = TextRes.PracticeSettingsItemAssessVocabularyFirstTitle,
                state = isAccessVocabularyFirstEnabled(),
                subTitle = TextRes.PracticeSettingsItemAssessVocabularyFirstSubtitle,
                isLock = false,
                lockText = null
            )
        )

        data.add(
            SettingsDataModel.HeaderLabel(
                type = PracticeSettingType.LEARNING_MODE_HEADER,
                text = TextRes.PracticeSettingsItemLearningModeHeader
            )
        )

        // True when the user enabled typed input or a parent lock forces it. For example, user
        // setting off with the parent lock on gives true, so the row shows on and locked. This
        // combined value decides the enabled flag of the input-related rows that follow.
        val isInputEnabled = isInputEnabled() || isParentInputLocked()

        data.add(
            SettingsDataModel.State(
                type = PracticeSettingType.TYPE_ANSWER,
                title = TextRes.PracticeSettingsItemTypeAnswerTitle,
                state = isInputEnabled,
                subTitle = TextRes.PracticeSettingsItemTypeAnswerSubtitle,
                isLock = isParentInputLocked(),
                lockText = TextRes.PracticeSettingsItemDeactivatedByYourParentsLock
            )
        )

        // The header is greyed out together with the input controls it introduces.
        data.add(
            SettingsDataModel.HeaderLabel(
                type = PracticeSettingType.ON_WRONG_ANSWER_SHOW_HEADER,
                text = TextRes.PracticeSettingsItemOnWrongAnswerShowHeader,
                enabled = isInputEnabled
            )
        )

        // Item positions 0, 1 and 2 must match the index mapping in
        // retrieveOnWrongInputShowSelectionItemIndex and setOnWrongInputShowBySelectionIndex, and
        // the subtitles list follows the same order.
        data.add(
            SettingsDataModel.SelectOne(
                type = PracticeSettingType.ON_WRONG_ANSWER_SHOW_ITEM,
                items = listOf(
                    TextRes.PracticeSettingsItemOnWrongAnswerShowAcceptAsCorrectNextCardItem,
                    TextRes.PracticeSettingsItemOnWrongAnswerShowAcceptAsCorrectRetypeAnswerItem,
                    TextRes.PracticeSettingsItemOnWrongAnswerShowRetypeAnswerItem
                ),
                selectedIndex = retrieveOnWrongInputShowSelectionItemIndex(),
                subTitle = listOf(
                    TextRes.PracticeSettingsItemOnWrongAnswerShowAcceptAsCorrectNextCardSubtitle,
                    TextRes.PracticeSettingsItemOnWrongAnswerShowAcceptAsCorrectRetypeAnswerSubtitle,
                    TextRes.PracticeSettingsItemOnWrongAnswerShowRetypeAnswerSubtitle
                ),
                isLock = isParentInputLocked(),
                lockText = TextRes.PracticeSettingsItemDeactivatedByYourParentsLock,
                enabled = isInputEnabled
            )
        )

        // With the parent ignore-case lock on, state is forced true by
        // isIgnoreUpperLowerCaseEnabled and enabled becomes false. For example, input on and lock
        // on gives state true, isLock true, enabled false.
        data.add(
            SettingsDataModel.State(
                type = PracticeSettingType.IGNORE_UPPER_LOWER_CASE,
                title = TextRes.PracticeSettingsItemIgnoreUpperLowerCaseTitle,
                state = isIgnoreUpperLowerCaseEnabled(),
                subTitle = null,
                isLock = isParentSettingsIgnoreCaseLockEnabled(),
                lockText = TextRes.PracticeSettingsItemDeactivatedByYourParentsLock,
                enabled = isInputEnabled && !isParentSettingsIgnoreCaseLockEnabled()
            )
        )

        // Follows the same pattern as the ignore-case row, but uses the parent typo-tolerance lock
        // for state, isLock and enabled.
        data.add(
            SettingsDataModel.State(
                type = PracticeSettingType.TYPO_TOLERANCE,
                title = TextRes.PracticeSettingsItemIgnoreUpperTypoToleranceTitle,
                state = isTolerateTyposEnabled(),
                subTitle = TextRes.PracticeSettingsItemIgnoreUpperTypoToleranceSubtitle,
                isLock = isParentSettingsTolerateTyposLockEnabled(),
                lockText = TextRes.PracticeSettingsItemDeactivatedByYourParentsLock,
                // Uses the combined input state, including the parent lock
                enabled = isInputEnabled && !isParentSettingsTolerateTyposLockEnabled()
            )
        )

        // No parent lock applies here, so only the combined input state decides whether the toggle
        // can be used.
        data.add(
            SettingsDataModel.State(
                type = PracticeSettingType.ACCELERATED_PRACTICE,
                title = TextRes.PracticeSettingsItemAcceleratedPracticeTitle,
                state = isAcceleratePracticeEnabled(),
                subTitle = null,
                isLock = false,
                lockText = null,
                enabled = isInputEnabled
            )
        )

        data.add(
            SettingsDataModel.HeaderLabel(
                type = PracticeSettingType.ON_WRONG_ANSWER_HEADER,
                text = TextRes.PracticeSettingsItemOnWrongAnswerHeader
            )
        )

        // Index 0 means reduce progress by one phase and 1 means reset completely, matching
        // retrieveOnWrongAnswerSelectionItemIndex; only isLock reflects the parent lock, and no
        // enabled value is passed.
        data.add(
            SettingsDataModel.SelectOne(
                type = PracticeSettingType.ON_WRONG_ANSWER_ITEM,
                items = listOf(
                    TextRes.PracticeSettingsItemOnWrongAnswerReduceProgressByOnePhaseItem,
                    TextRes.PracticeSettingsItemOnWrongAnswerResetProgressCompletelyItem
                ),
                selectedIndex = retrieveOnWrongAnswerSelectionItemIndex(),
                subTitle = listOf(
                    TextRes.PracticeSettingsItemOnWrongAnswerReduceProgressByOnePhaseSubtitle,
                    TextRes.PracticeSettingsItemOnWrongAnswerResetProgressCompletelySubtitle
                ),
                isLock = isParentResetPhaseOnBadAnswerLocked(),
                lockText = TextRes.PracticeSettingsItemDeactivatedByYourParentsLock
            )
        )

        data.add(
            SettingsDataModel.HeaderLabel(
                type = PracticeSettingType.OTHER_SETTINGS_HEADER,
                text = TextRes.PracticeSettingsItemOtherSettingsHeader
            )
        )

        data.add(
            SettingsDataModel.State(
                type = PracticeSettingType.AUTOPLAY_AUDIO,
                title = TextRes.PracticeSettingsItemAutoplayAudioTitle,
                state = isAudioPlaybackEnabled(),
                subTitle = null,
                isLock = false,
                lockText = null
            )
        )

        // The current value is read as Float by getPracticeFontSize and stored back as Int by
        // setPracticeFontSize.
        data.add(
            SettingsDataModel.Range2(
                type = PracticeSettingType.FONT_SIZE,
                minValue = userSettingsManager.minFontSizeForPractice,
                maxValue = userSettingsManager.maxFontSizeForPractice,
                currentValue = getPracticeFontSize(),
                subTitle = TextRes.PracticeSettingsItemFontSizeSubtitle,
                isLock = false,
                lockText = null
            )
        )

        data.add(
            SettingsDataModel.State(
                type = PracticeSettingType.DISPLAY_DETAILED_FONT_LARGER,
                title = TextRes.PracticeSettingsItemDisplayDetailedFontLargerTitle,
                state = isDisplayDetailedFontLarger(),
                subTitle = TextRes.PracticeSettingsItemDisplayDetailedFontLargerSubtitle,
                isLock = false,
                lockText = null
            )
        )
    }

    /**
     * Every handler follows this pattern: find the first row of the update's type, get its index,
     * cast it, check the update kind, write to UserSettingsManager, then replace the row with a
     * copy. If the row is missing because the list was never filled, nothing is written to the
     * manager, but the caller still syncs and emits.
     */
    private fun handleDailyCardLimitUpdate(model: SettingsDataModel.Update<*>) {
        val range = data.firstOrNull { it.type == model.type }
            ?.let {
                data.indexOf(it) to it
            }

        if (range != null) {
            val listIndex = range.first
            // The cast runs before the require: a row of another model class throws
            // ClassCastException, and a non-Float update throws IllegalArgumentException;
            // runCatching in the caller turns either into a failure before anything is stored.
            val updateModel = range.second as SettingsDataModel.Range
            require(model is SettingsDataModel.Update.Float)

            val value = model.value.toFloat()

            // Storage truncates with toInt while the row keeps the float: 12.7 is stored as 12 but
            // shown as 12.7 until the list is rebuilt.
            setPracticeCardsLimit(value)

            val newModel =
                updateModel.copy(currentValue = value)
            data[listIndex] = newModel
        }
    }

    private fun handleAccessVocabularyFirstUpdate(model: SettingsDataModel.Update<*>) {
        val state = data.firstOrNull { it.type == model.type }
            ?.let {
                data.indexOf(it) to it
            }

        if (state != null) {
            val listIndex = state.first
            val updateModel = state.second as SettingsDataModel.State
            require(model is SettingsDataModel.Update.Boolean)

            val value = model.value

            setAccessVocabularyFirst(value)

            val newModel =
                updateModel.copy(state = value)
            data[listIndex] = newModel
        }
    }

    /**
     * Checks the update kind before any lookup, so a wrong kind fails even when the list is empty.
     * Then it stores the flag, updates the toggle row, and copies the new value into the enabled
     * flag of five dependent rows.
     */
    private fun handleTypeAnswerUpdate(model: SettingsDataModel.Update<*>) {
        require(model is SettingsDataModel.Update.Boolean)

        val value = model.value

        val typeAnswerState = data.firstOrNull { it.type == model.type }
            ?.let {
                data.indexOf(it) to it
            }

        if (typeAnswerState != null) {
            val listIndex = typeAnswerState.first
            val updateModel = typeAnswerState.second as SettingsDataModel.State

            // Only the input flag itself is written to the manager; the rows below change only
            // their enabled flag in the list.
            setInputEnabled(value)

            data[listIndex] = updateModel.copy(state = value)
        }

        // Each dependent row is updated on its own even if the type-answer row was not found, so
        // the greyed-out state follows the new value wherever these rows exist.
        val onWrongAnswerShowHeaderState =
            data.firstOrNull { it.type == PracticeSettingType.ON_WRONG_ANSWER_SHOW_HEADER }
                ?.let {
                    data.indexOf(it) to it
                }

        if (onWrongAnswerShowHeaderState != null) {
            val listIndex = onWrongAnswerShowHeaderState.first
            val updateModel = onWrongAnswerShowHeaderState.second as SettingsDataModel.HeaderLabel

            data[listIndex] = updateModel.copy(enabled = value)
        }

        // The show-on-wrong-answer selector keeps its selectedIndex; only its enabled flag
        // changes.
        val onWrongAnswerShowItemState =
            data.firstOrNull { it.type == PracticeSettingType.ON_WRONG_ANSWER_SHOW_ITEM }
                ?.let {
                    data.indexOf(it) to it
                }

        if (onWrongAnswerShowItemState != null) {
            val listIndex = onWrongAnswerShowItemState.first
            val updateModel = onWrongAnswerShowItemState.second as SettingsDataModel.SelectOne

            data[listIndex] = updateModel.copy(enabled = value)
        }

        // The new value is copied as-is into enabled; the parent-lock term that fillData combines
        // into this flag is not used here.
        val ignoreUpperLowerCaseState =
            data.firstOrNull { it.type == PracticeSettingType.IGNORE_UPPER_LOWER_CASE }
                ?.let {
                    data.indexOf(it) to it
                }

        if (ignoreUpperLowerCaseState != null) {
            val listIndex = ignoreUpperLowerCaseState.first
            val updateModel = ignoreUpperLowerCaseState.second as SettingsDataModel.State

            data[listIndex] = updateModel.copy(enabled = value)
        }

        // Accelerated practice becomes usable or greyed out together with typed input.
        val acceleratedPracticeState =
            data.firstOrNull { it.type == PracticeSettingType.ACCELERATED_PRACTICE }
                ?.let {
                    data.indexOf(it) to it
                }

        if (acceleratedPracticeState != null) {
            val listIndex = acceleratedPracticeState.first
            val updateModel = acceleratedPracticeState.second as SettingsDataModel.State

            data[listIndex] = updateModel.copy(enabled = value)
        }

        // As with ignore-case, enabled receives the plain new value.
        val typoToleranceState =
            data.firstOrNull { it.type == PracticeSettingType.TYPO_TOLERANCE }
                ?.let {
                    data.indexOf(it) to it
                }

        if (typoToleranceState != null) {
            val listIndex = typoToleranceState.first
            val updateModel = typoToleranceState.second as SettingsDataModel.State

            data[listIndex] = updateModel.copy(enabled = value)
        }
    }

    /**
     * Expects an Int selection index and turns it into the two manager flags through
     * setOnWrongInputShowBySelectionIndex.
     */
    private fun handleOnWrongAnswerShowItemUpdate(model: SettingsDataModel.Update<*>) {
        val selectOne = data.firstOrNull { it.type == model.type }
            ?.let {
                data.indexOf(it) to it
            }

        if (selectOne != null) {
            val listIndex = selectOne.first
            val updateModel = selectOne.second as SettingsDataModel.SelectOne
            require(model is SettingsDataModel.Update.Int)

            val value = model.value

            // An index outside 0..2 leaves both manager flags unchanged, while the row below still
            // records that index.
            setOnWrongInputShowBySelectionIndex(value)

            val newModel =
                updateModel.copy(selectedIndex = value)
            data[listIndex] = newModel
        }
    }

    /**
     * Stores the user's ignore-case choice; while the parent lock is active, the row still shows
     * true when it is next built from the manager.
     */
    private fun handleIgnoreUpperLowerCaseUpdate(model: SettingsDataModel.Update<*>) {
        val state = data.firstOrNull { it.type == model.type }
            ?.let {
                data.indexOf(it) to it
            }

        if (state != null) {
            val listIndex = state.first
            val updateModel = state.second as SettingsDataModel.State
            require(model is SettingsDataModel.Update.Boolean)

            val value = model.value

            setIgnoreUpperLowerCase(value)

            val newModel =
                updateModel.copy(state = value)
            data[listIndex] = newModel
        }
    }

    /**
     * Same flow as the ignore-case handler, for the typo-tolerance flag.
     */
    private fun handleTypoToleranceUpdate(model: SettingsDataModel.Update<*>) {
        val state = data.firstOrNull { it.type == model.type }
            ?.let {
                data.indexOf(it) to it
            }

        if (state != null) {
            val listIndex = state.first
            val updateModel = state.second as SettingsDataModel.State
            require(model is SettingsDataModel.Update.Boolean)

            val value = model.value

            setTolerateTypos(value)

            val newModel =
                updateModel.copy(state = value)
            data[listIndex] = newModel
        }
    }

    /**
     * Stores the accelerated-practice flag and mirrors it in the row's state; enabled is left as
     * it was.
     */
    private fun handleAcceleratedPracticeUpdate(model: SettingsDataModel.Update<*>) {
        val state = data.firstOrNull { it.type == model.type }
            ?.let {
                data.indexOf(it) to it
            }

        if (state != null) {
            val listIndex = state.first
            val updateModel = state.second as SettingsDataModel.State
            require(model is SettingsDataModel.Update.Boolean)

            val value = model.value

            setAcceleratePractice(value)

            val newModel =
                updateModel.copy(state = value)
            data[listIndex] = newModel
        }
    }

    /**
     * Stores the reset choice derived from the index; any value other than 1, such as 0 or 5,
     * stores false.
     */
    private fun handleOnWrongAnswerItemUpdate(model: SettingsDataModel.Update<*>) {
        val selectOne = data.firstOrNull { it.type == model.type }
            ?.let {
                data.indexOf(it) to it
            }

        if (selectOne != null) {
            val listIndex = selectOne.first
            val updateModel = selectOne.second as SettingsDataModel.SelectOne
            require(model is SettingsDataModel.Update.Int)

            val value = model.value

            setOnWrongAnswerBySelectionIndex(value)

            val newModel =
                updateModel.copy(selectedIndex = value)
            data[listIndex] = newModel
        }
    }

    /**
     * Stores the autoplay flag and mirrors it in the row.
     */
    private fun handleAutoplayAudioUpdate(model: SettingsDataModel.Update<*>) {
        val state = data.firstOrNull { it.type == model.type }
            ?.let {
                data.indexOf(it) to it
            }

        if (state != null) {
            val listIndex = state.first
            val updateModel = state.second as SettingsDataModel.State
            require(model is SettingsDataModel.Update.Boolean)

            val value = model.value

            setAudioPlayback(value)

            val newModel =
                updateModel.copy(state = value)
            data[listIndex] = newModel
        }
    }

    /**
     * Same flow as the daily limit, using the Range2 row; 18.9 is stored as 18 by
     * setPracticeFontSize while the row shows 18.9.
     */
    private fun handleFontSizeUpdate(model: SettingsDataModel.Update<*>) {
        val range = data.firstOrNull { it.type == model.type }
            ?.let {
                data.indexOf(it) to it
            }

        if (range != null) {
            val listIndex = range.first
            val updateModel = range.second as SettingsDataModel.Range2
            require(model is SettingsDataModel.Update.Float)

            val value = model.value.toFloat()

            setPracticeFontSize(value)

            val newModel =
                updateModel.copy(currentValue = value)
            data[listIndex] = newModel
        }
    }

    /**
     * Stores the larger-detail-font flag through setDisplayDetailedFontLarge and mirrors it in the
     * row.
     */
    private fun handleDisplayDetailedFontLargerUpdate(model: SettingsDataModel.Update<*>) {
        val state = data.firstOrNull { it.type == model.type }
            ?.let {
                data.indexOf(it) to it
            }

        if (state != null) {
            val listIndex = state.first
            val updateModel = state.second as SettingsDataModel.State
            require(model is SettingsDataModel.Update.Boolean)

            val value = model.value

            setDisplayDetailedFontLarge(value)

            val newModel =
                updateModel.copy(state = value)
            data[listIndex] = newModel
        }
    }

    /**
     * Retries compareAndSet until it succeeds, so another writer replacing the value between the
     * read and the set causes one more attempt; a fresh holder is built from data on each attempt.
     */
    private fun emitData() {
        var finished = false
        while (!finished) {
            val value = dataFlow.value
            finished = dataFlow.compareAndSet(value, SettingsDataHolder(data))
        }
    }

    /**
     * Maps the two stored flags to a selector position: retype only gives 1, enforce only gives 2,
     * and neither or both give 0. For example, retype true and enforce true stays 0.
     */
    private fun retrieveOnWrongInputShowSelectionItemIndex(): Int {
        var index = 0
        val retypeCorrectAnswerEnabled = isRetypeCorrectAnswerEnabled()
        val enforceCorrectAnswerEnabled = isEnforceCorrectAnswerEnabled()
        if (retypeCorrectAnswerEnabled || enforceCorrectAnswerEnabled) {
            if (retypeCorrectAnswerEnabled && !enforceCorrectAnswerEnabled) {
                index = 1
            } else if (!retypeCorrectAnswerEnabled &&
                enforceCorrectAnswerEnabled
            ) {
                index = 2
            }
        }
        return index
    }

    /**
     * Inverse of retrieveOnWrongInputShowSelectionItemIndex: every valid index sets both flags, so
     * at most one of them is ever true after this call.
     */
    private fun setOnWrongInputShowBySelectionIndex(index: Int) {
        when (index) {
            0 -> {
                setRetypeCorrectAnswer(false)
                setEnforceCorrectAnswer(false)
            }

            1 -> {
                setRetypeCorrectAnswer(true)
                setEnforceCorrectAnswer(false)
            }

            2 -> {
                setRetypeCorrectAnswer(false)
                setEnforceCorrectAnswer(true)
            }

            else -> {}
        }
    }

    /**
     * The reset-phase flag maps to index 1; otherwise 0, the reduce-by-one-phase item.
     */
    private fun retrieveOnWrongAnswerSelectionItemIndex(): Int {
        return if (isResetPhaseOnBadAnswer()) 1 else 0
    }

    private fun setOnWrongAnswerBySelectionIndex(index: Int) {
        resetPhaseOnBadAnswer(index == 1)
    }

    /**
     * The manager value is converted to Float for the Range2 row.
     */
    private fun getPracticeFontSize(): Float {
        return userSettingsManager.getPracticeFontSize().toFloat()
    }

    private fun setPracticeFontSize(value: Float) {
        userSettingsManager.setPracticeFontSize(value.toInt())
    }

    /**
     * Reads the daily limit through getPracticeTthLimit and converts it to Float for the slider.
     */
    private fun getPracticeCardsLimit(): Float {
        return userSettingsManager.getPracticeTthLimit().toFloat()
    }

    /**
     * toInt drops the fraction toward zero, for example 7.9 becomes 7.
     */
    private fun setPracticeCardsLimit(value: Float) {
        userSettingsManager.setPracticeTthLimit(value.toInt())
    }

    private fun isAccessVocabularyFirstEnabled(): Boolean {
        return userSettingsManager.isAssessmentModeEnabled()
    }

    private fun setAccessVocabularyFirst(enabled: Boolean) {
        userSettingsManager.setAssessmentMode(enabled)
    }

    /**
     * Drives both the forced-on state and the lock of the type-answer row, the lock of the
     * show-on-wrong-answer selector, and the combined input state in fillData.
     */
    private fun isParentInputLocked(): Boolean {
        return userSettingsManager.isParenPracticeInputLocked()
    }

    private fun isParentSettingsTolerateTyposLockEnabled(): Boolean {
        return userSettingsManager.isParentSettingsTolerateTyposLockEnabled()
    }

    private fun isParentSettingsIgnoreCaseLockEnabled(): Boolean {
        return userSettingsManager.isParentSettingsIgnoreCaseLockEnabled()
    }

    /**
     * Only the user's own flag; fillData combines it with isParentInputLocked.
     */
    private fun isInputEnabled(): Boolean {
        return userSettingsManager.isInputEnabled()
    }

    private fun setInputEnabled(enabled: Boolean) {
        userSettingsManager.setInputEnabled(enabled)
    }

    private fun isRetypeCorrectAnswerEnabled(): Boolean {
        return userSettingsManager.isRetypeCorrectAnswer()
    }

    private fun isEnforceCorrectAnswerEnabled(): Boolean {
        return userSettingsManager.isEnforceCorrectAnswer()
    }

    private fun setRetypeCorrectAnswer(enabled: Boolean) {
        return userSettingsManager.setRetypeCorrectAnswer(enabled)
    }

    private fun setEnforceCorrectAnswer(enabled: Boolean) {
        return userSettingsManager.setEnforceCorrectAnswer(enabled)
    }

    private fun isParentResetPhaseOnBadAnswerLocked(): Boolean {
        return userSettingsManager.isParentSettingsResetPhaseOnBadAnswerLockEnabled()
    }

    private fun isResetPhaseOnBadAnswer(): Boolean {
        return userSettingsManager.isResetPhaseOnBadAnswer()
    }

    private fun resetPhaseOnBadAnswer(needToReset: Boolean) {
        return userSettingsManager.setResetPhaseOnBadAnswer(needToReset)
    }

    private fun isAudioPlaybackEnabled(): Boolean {
        return userSettingsManager.isAudioPlaybackSettingEnabled()
    }

    private fun setAudioPlayback(enabled: Boolean) {
        return userSettingsManager.setAudioPlaybackSetting(enabled)
    }

    /**
     * Returns true while the parent ignore-case lock is on, whatever the stored user choice is.
     */
    private fun isIgnoreUpperLowerCaseEnabled(): Boolean {
        return userSettingsManager.isIgnoreCase() || isParentSettingsIgnoreCaseLockEnabled()
    }

    /**
     * Returns true while the parent typo-tolerance lock is on, whatever the stored user choice is.
     */
    private fun isTolerateTyposEnabled(): Boolean {
        return userSettingsManager.isTolerateTypos() || isParentSettingsTolerateTyposLockEnabled()
    }

    private fun setIgnoreUpperLowerCase(enabled: Boolean) {
        userSettingsManager.setIgnoreCase(enabled)
    }

    private fun setTolerateTypos(enabled: Boolean) {
        userSettingsManager.setTolerateTypos(enabled)
    }

    private fun setAcceleratePractice(enabled: Boolean) {
        userSettingsManager.setAcceleratePractice(enabled)
    }

    private fun isAcceleratePracticeEnabled(): Boolean {
        return userSettingsManager.isAcceleratePractice()
    }

    /**
     * Backs the DISPLAY_DETAILED_FONT_LARGER row through the manager's bigger practice font flag.
     */
    private fun setDisplayDetailedFontLarge(enabled: Boolean) {
        userSettingsManager.setBiggerPracticeFont(enabled)
    }

    /**
     * Read once per fillData for the initial row state.
     */
    private fun isDisplayDetailedFontLarger(): Boolean {
        return userSettingsManager.isBiggerPracticeFont()
    }
}
