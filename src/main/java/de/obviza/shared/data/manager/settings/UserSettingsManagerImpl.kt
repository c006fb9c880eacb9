/*
 * Stores the app's user, parent-lock, reminder, consent and game-save settings as single keys in
 * the injected Prefs store. Each public getter reads one key through a private typed helper and
 * supplies a default for when that key yields nothing. Each setter writes the same key back. The
 * int, long, string and boolean write helpers remove the key when handed null, so a later read
 * falls back to its default or nullable result. The class holds no state other than prefs and
 * needs no particular call order; until a setter runs, each getter yields its fallback.
 */
package de.obviza.shared.data.manager.settings

import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.util.Prefs

/**
 * Keeps no cached copies of any setting. Every getter goes to prefs on each call, so a value
 * written through the same prefs elsewhere is read back here directly.
 */
class UserSettingsManagerImpl(private val prefs: Prefs) : UserSettingsManager {

    /**
     * Writes the same key that isUseLeaderboardFirstName reads, so the two always agree once a
     * value is stored.
     */
    override fun setUseLeaderboardFirstName(enabled: Boolean) {
        putBoolean(KEY_USE_FIRST_NAME, enabled)
    }

    /**
     * Falls back to true, so the first-name option counts as on until the user turns it off.
     */
    override fun isUseLeaderboardFirstName(): Boolean {
        return getBoolean(KEY_USE_FIRST_NAME, true)
    }

    /**
     * Falls back to true, so the practice warning is pending until
     * setNeedToShowLeaderboardPracticeWarning(false) stores otherwise.
     */
    override fun isNeedToShowLeaderboardPracticeWarning(): Boolean {
        return getBoolean(KEY_SHOW_PRACTICE_WARNING, true)
    }

    override fun setNeedToShowLeaderboardPracticeWarning(needToShow: Boolean) {
        putBoolean(KEY_SHOW_PRACTICE_WARNING, needToShow)
    }

    /**
     * Goes through getIntOrNull rather than getInt, so a missing school id can come back as null
     * instead of being reported as 0.
     */
    override fun getUserSchoolId(): Int? {
        return getIntOrNull(KEY_USER_SETTINGS_SCHOOL_ID)
    }

    /**
     * A null schoolId makes putInt remove the key rather than store a value, which lets
     * getUserSchoolId report absence again.
     */
    override fun setUserSchoolId(schoolId: Int?) {
        putInt(KEY_USER_SETTINGS_SCHOOL_ID, schoolId)
    }

    /**
     * Pairs with getUserSchoolId. The name and the id sit under separate keys, and neither setter
     * touches the other key.
     */
    override fun getUserSchoolName(): String? {
        return getStringOrNull(KEY_USER_SETTINGS_SCHOOL_NAME)
    }

    /**
     * A null name removes the key through putString's else branch.
     */
    override fun setUserSchoolName(schoolName: String?) {
        putString(KEY_USER_SETTINGS_SCHOOL_NAME, schoolName)
    }

    /**
     * No default is passed, so getBoolean's own default of false applies when nothing is stored.
     */
    override fun isAcceleratePractice(): Boolean {
        return getBoolean(KEY_USER_SETTINGS_ACCELERATE_PRACTICE)
    }

    override fun setAcceleratePractice(enabled: Boolean) {
        putBoolean(KEY_USER_SETTINGS_ACCELERATE_PRACTICE, enabled)
    }

    /**
     * Also relies on getBoolean's implicit false default.
     */
    override fun isEnforceCorrectAnswer(): Boolean {
        return getBoolean(KEY_ENFORCE_CORRECT_ANSWER)
    }

    override fun setEnforceCorrectAnswer(enabled: Boolean) {
        putBoolean(KEY_ENFORCE_CORRECT_ANSWER, enabled)
    }

    /**
     * Unlike enforceCorrectAnswer, this setting defaults to true.
     */
    override fun isRetypeCorrectAnswer(): Boolean {
        return getBoolean(KEY_RETYPE_CORRECT_ANSWER, true)
    }

    override fun setRetypeCorrectAnswer(enabled: Boolean) {
        putBoolean(KEY_RETYPE_CORRECT_ANSWER, enabled)
    }

    override fun isIgnoreCase(): Boolean {
        return getBoolean(KEY_USER_SETTINGS_IGNORE_CASE, true)
    }

    override fun setIgnoreCase(isIgnored: Boolean) {
        putBoolean(KEY_USER_SETTINGS_IGNORE_CASE, isIgnored)
    }

    /**
     * Falls back to DEFAULT_DUE_CARD_FOR_PRACTICE (100), which lies between the minimum of 5 and
     * the maximum of 200 exposed below.
     */
    override fun getPracticeTthLimit(): Int {
        return getInt(KEY_PRACTICE_TTH_LIMIT, DEFAULT_DUE_CARD_FOR_PRACTICE)
    }

    /**
     * Stores the limit exactly as passed. The bounds are only published through
     * minDueCardsForPractice and maxDueCardsForPractice, and this method does not apply them.
     */
    override fun setPracticeTthLimit(limit: Int) {
        putInt(KEY_PRACTICE_TTH_LIMIT, limit)
    }

    /**
     * Falls back to DEFAULT_FONT_SIZE_PRACTICE (20), which lies between the float bounds of 12 and
     * 36 exposed as minFontSizeForPractice and maxFontSizeForPractice. The stored value is an Int
     * while those bounds are Floats.
     */
    override fun getPracticeFontSize(): Int {
        return getInt(KEY_PRACTICE_FONT_SIZE, DEFAULT_FONT_SIZE_PRACTICE)
    }

    override fun setPracticeFontSize(size: Int) {
        putInt(KEY_PRACTICE_FONT_SIZE, size)
    }

    override fun isAudioPlaybackSettingEnabled(): Boolean {
        return getBoolean(KEY_USER_SETTINGS_AUDIO_PLAYBACK_SETTING, true)
    }

    override fun setAudioPlaybackSetting(enabled: Boolean) {
        putBoolean(KEY_USER_SETTINGS_AUDIO_PLAYBACK_SETTING, enabled)
    }

    /**
     * The explicit false default here has the same effect as omitting it.
     */
    override fun isResetPhaseOnBadAnswer(): Boolean {
        return getBoolean(KEY_USER_SETTINGS_RESET_PHASE_ON_BAD_ANSWER, false)
    }

    override fun setResetPhaseOnBadAnswer(needReset: Boolean) {
        putBoolean(KEY_USER_SETTINGS_RESET_PHASE_ON_BAD_ANSWER, needReset)
    }

    /**
     * Reads the key named by USER_SETTINGS_INPUT_ENABLED, whose stored string is "inputEnabled",
     * and falls back to false.
     */
    override fun isInputEnabled(): Boolean {
        return getBoolean(USER_SETTINGS_INPUT_ENABLED, false)
    }

    override fun setInputEnabled(enabled: Boolean) {
        putBoolean(USER_SETTINGS_INPUT_ENABLED, enabled)
    }

    override fun isTolerateTypos(): Boolean {
        return getBoolean(KEY_USER_SETTINGS_TOLERATE_TYPOS, true)
    }

    override fun setTolerateTypos(enabled: Boolean) {
        putBoolean(KEY_USER_SETTINGS_TOLERATE_TYPOS, enabled)
    }

    override fun isEnforceCardRepetition(): Boolean {
        return getBoolean(KEY_USER_SETTINGS_ENFORCE_CARD_REPETITION, false)
    }

    override fun setEnforceCardRepetition(enabled: Boolean) {
        putBoolean(KEY_USER_SETTINGS_ENFORCE_CARD_REPETITION, enabled)
    }

    /**
     * Falls back to false, so syncing over any connection is assumed until the user opts in.
     */
    override fun isSyncOnlyViaWiFiEnabled(): Boolean {
        return getBoolean(KEY_USER_SETTINGS_SYNC_ONLY_VIA_WIFI, false)
    }

    override fun setSyncOnlyViaWiFi(enabled: Boolean) {
        putBoolean(KEY_USER_SETTINGS_SYNC_ONLY_VIA_WIFI, enabled)
    }

    override fun isAppSpecShowHeaderLearnCenter(): Boolean {
        return getBoolean(KEY_APP_SETTINGS_SHOW_HEADER_LEARN_CENTER, true)
    }

    override fun setAppSpecShowHeaderLearnCenter(enabled: Boolean) {
        putBoolean(KEY_APP_SETTINGS_SHOW_HEADER_LEARN_CENTER, enabled)
    }

    /**
     * Falls back to true, so assessment mode counts as enabled until it is switched off.
     */
    override fun isAssessmentModeEnabled(): Boolean {
        return getBoolean(KEY_USER_SETTINGS_ASSESSMENT_MODE, true)
    }

    override fun setAssessmentMode(enabled: Boolean) {
        putBoolean(KEY_USER_SETTINGS_ASSESSMENT_MODE, enabled)
    }

    override fun isDueCardsReminderOptionEnabled(): Boolean {
        return getBoolean(KEY_APP_SETTINGS_DUE_CARDS_REMINDER_OPTION_ENABLED, true)
    }

    override fun setDueCardsReminderOptionEnabled(enabled: Boolean) {
        putBoolean(KEY_APP_SETTINGS_DUE_CARDS_REMINDER_OPTION_ENABLED, enabled)
    }

    /**
     * Falls back to DEFAULT_REMINDER_TIME, read as minutes counted from midnight. For example, 14
     * * 60 = 840 is returned before the user picks a time.
     */
    override fun getDueCardsReminderTimeInMinutes(): Int {
        return getInt(KEY_REMIND_DUE_CARDS_TIME_IN_MINUTES, DEFAULT_REMINDER_TIME)
    }

    /**
     * Returns putInt's Unit. A null cannot reach putInt's remove branch here, because the
     * parameter is a non-null Int.
     */
    override fun setDueCardsReminderTimeInMinutes(time: Int) {
        return putInt(KEY_REMIND_DUE_CARDS_TIME_IN_MINUTES, time)
    }

    /**
     * Returns a nullable value, so no stored "remind later" time can be told apart from a stored
     * time of 0.
     */
    override fun getDueCardsReminderLaterTimeInMillisOrNull(): Long? {
        return getLongOrNull(KEY_REMIND_DUE_CARDS_REMIND_LATER_TIME_IN_MILLIS)
    }

    /**
     * Passing null removes the key through putLong, which puts
     * getDueCardsReminderLaterTimeInMillisOrNull back to its empty result.
     */
    override fun setDueCardsReminderLaterTimeInMillis(timeInMillis: Long?) {
        return putLong(KEY_REMIND_DUE_CARDS_REMIND_LATER_TIME_IN_MILLIS, timeInMillis)
    }

    override fun isBiggerPracticeFont(): Boolean {
        return getBoolean(KEY_BIGGER_FONT_PRACTICE, false)
    }

    override fun setBiggerPracticeFont(enabled: Boolean) {
        putBoolean(KEY_BIGGER_FONT_PRACTICE, enabled)
    }

    /**
     * The caller supplies the fallback, and it is not written back. Each call with a different
     * defaultValue can therefore return a different language until setUserDictionarySourceLanguage
     * stores one.
     */
    override fun getUserDictionarySourceLanguage(defaultLanguage: String): String {
        return getString(KEY_USER_DICTIONARY_SOURCE_LANGUAGE, defaultLanguage)
    }

    override fun setUserDictionarySourceLanguage(language: String) {
        putString(KEY_USER_DICTIONARY_SOURCE_LANGUAGE, language)
    }

    /**
     * Follows the same pattern as the source language but uses its own key, so the two languages
     * are stored independently.
     */
    override fun getUserDictionaryTargetLanguage(defaultLanguage: String): String {
        return getString(KEY_USER_DICTIONARY_TARGET_LANGUAGE, defaultLanguage)
    }

    override fun setUserDictionaryTargetLanguage(language: String) {
        putString(KEY_USER_DICTIONARY_TARGET_LANGUAGE, language)
    }

    /**
     * The parent settings read in the next group of methods are stored in the same prefs, under
     * plain keys, as the user settings. Library access and learned/relearned access default to
     * true, and the locks default to false.
     */
    override fun isParentSettingsLibraryAccessEnabled(): Boolean {
        return getBoolean(KEY_PARENT_SETTINGS_LIBRARY_ACCESS, true)
    }

    override fun setParentSettingsLibraryAccess(enabled: Boolean) {
        putBoolean(KEY_PARENT_SETTINGS_LIBRARY_ACCESS, enabled)
    }

    override fun isParentSettingsBackButtonLockMobileEnabled(): Boolean {
        return getBoolean(KEY_PARENT_SETTINGS_BACK_BUTTON_LOCK_MOBILE, false)
    }

    override fun setParentSettingsBackButtonLockMobile(enabled: Boolean) {
        putBoolean(KEY_PARENT_SETTINGS_BACK_BUTTON_LOCK_MOBILE, enabled)
    }

    override fun isParentSettingsLearnedRelearnedAccessEnabled(): Boolean {
        return getBoolean(KEY_PARENT_SETTINGS_LEARNED_RELEARNED_ACCESS, true)
    }

    override fun setParentSettingsLearnedRelearnedAccess(enabled: Boolean) {
        putBoolean(KEY_PARENT_SETTINGS_LEARNED_RELEARNED_ACCESS, enabled)
    }

    override fun isParentSettingsResetPhaseOnBadAnswerLockEnabled(): Boolean {
        return getBoolean(KEY_PARENT_SETTINGS_RESET_PHASE_ON_BAD_ANSWER_LOCK, false)
    }

    override fun setParentSettingsResetPhaseOnBadAnswerLock(enabled: Boolean) {
        putBoolean(KEY_PARENT_SETTINGS_RESET_PHASE_ON_BAD_ANSWER_LOCK, enabled)
    }

    /**
     * Reads the key behind PARENT_SETTINGS_PRACTICE_SETTINGS_LOCK_MOBILE, stored as
     * "practiceSettingsLockMobile", and falls back to false.
     */
    override fun isParenPracticeInputLocked(): Boolean {
        return getBoolean(PARENT_SETTINGS_PRACTICE_SETTINGS_LOCK_MOBILE, false)
    }

    /**
     * Writes the same key that isParenPracticeInputLocked reads.
     */
    override fun setParentPracticeInputLocked(enabled: Boolean) {
        return putBoolean(PARENT_SETTINGS_PRACTICE_SETTINGS_LOCK_MOBILE, enabled)
    }

    override fun isParentSettingsUseFirstNameLockEnabled(): Boolean {
        return getBoolean(KEY_PARENT_SETTINGS_USE_FIRST_NAME_LOCK, false)
    }

    override fun setParentSettingsUseFirstNameLock(enabled: Boolean) {
        putBoolean(KEY_PARENT_SETTINGS_USE_FIRST_NAME_LOCK, enabled)
    }

    /**
     * Reads the same "onlyLearningGames" key that setParentSettingsUseOnlyLearningGamesLock
     * writes, even though the getter and the setter are named differently.
     */
    override fun isParentSettingsOnlyLearningGamesEnabled(): Boolean {
        return getBoolean(KEY_PARENT_SETTINGS_ONLY_LEARNING_GAMES, false)
    }

    override fun setParentSettingsUseOnlyLearningGamesLock(enabled: Boolean) {
        putBoolean(KEY_PARENT_SETTINGS_ONLY_LEARNING_GAMES, enabled)
    }

    override fun isParentSettingsIgnoreCaseLockEnabled(): Boolean {
        return getBoolean(KEY_PARENT_SETTINGS_IGNORE_CASE_LOCK, false)
    }

    override fun setParentSettingsIgnoreCaseLock(enabled: Boolean) {
        putBoolean(KEY_PARENT_SETTINGS_IGNORE_CASE_LOCK, enabled)
    }

    override fun isParentSettingsTolerateTyposLockEnabled(): Boolean {
        return getBoolean(KEY_PARENT_SETTINGS_TOLERATE_TYPOS_LOCK, false)
    }

    override fun setParentSettingsTolerateTyposLock(enabled: Boolean) {
        putBoolean(KEY_PARENT_SETTINGS_TOLERATE_TYPOS_LOCK, enabled)
    }

    /**
     * Stores the game state as one string under "game2048Save". Each call replaces the previous
     * save completely.
     */
    override fun setGame2048Save(gameSave: String) {
        putString(KEY_GAME_2048_SAVE, gameSave)
    }

    /**
     * With no save stored, this returns whatever emptyString() yields instead of null. Callers
     * therefore check the returned content to see whether a save exists.
     */
    override fun getGame2048Save(): String {
        return getString(KEY_GAME_2048_SAVE, defaultValue = emptyString())
    }

    override fun isShowLeaderboardWelcomeDialog(): Boolean {
        return getBoolean(KEY_SHOW_WELCOME_DIALOG_LEADERBOARD, true)
    }

    override fun setShowLeaderboardWelcomeDialog(show: Boolean) {
        putBoolean(KEY_SHOW_WELCOME_DIALOG_LEADERBOARD, show)
    }

    override fun isShowStarInfoDialogGames(): Boolean {
        return getBoolean(KEY_SHOW_STAR_INFO_DIALOG_GAMES, true)
    }

    override fun setShowStarInfoDialogGames(show: Boolean) {
        putBoolean(KEY_SHOW_STAR_INFO_DIALOG_GAMES, show)
    }

    /**
     * Delegates to clearAllSettings, which wipes through prefs.clearAll with no keys excluded.
     * Consent and reminder keys receive no special treatment here.
     */
    override fun clearAll() {
        clearAllSettings()
    }

    /**
     * No default is passed, so getLong's default of 0 is returned while no consent time is stored.
     */
    override fun getGDPRConsentTimeInMillis(): Long {
        return getLong(KEY_GDPR_CONSENT_TIME_IN_MILLIS)
    }

    override fun setGDPRConsentTimeInMillis(dateInMillis: Long) {
        putLong(KEY_GDPR_CONSENT_TIME_IN_MILLIS, dateInMillis)
    }

    /**
     * Falls back to true. The stored key string is "gdprConsentAllowed", even though the
     * constant's name mentions time.
     */
    override fun getGDPRConsentAllowed(): Boolean {
        return getBoolean(KEY_GDPR_CONSENT_TIME_ALLOWED, true)
    }

    override fun setGDPRConsentAllowed(isAllowed: Boolean) {
        putBoolean(KEY_GDPR_CONSENT_TIME_ALLOWED, isAllowed)
    }

    /**
     * The constant KEY_REMIND_LEADERBOARD_UNLOCKED stores under the string
     * "showLeaderboardUnlocked", and this falls back to true.
     */
    override fun showLeaderboardUnlocked(): Boolean {
        return getBoolean(KEY_REMIND_LEADERBOARD_UNLOCKED, true)
    }

    override fun setShowLeaderboardUnlocked(show: Boolean) {
        putBoolean(KEY_REMIND_LEADERBOARD_UNLOCKED, show)
    }

    /**
     * Falls back to 0 through getLong's default parameter.
     */
    override fun getShowLeaderboardUnlockedTimeInMillis(): Long {
        return getLong(KEY_REMIND_LEADERBOARD_UNLOCKED_TIME_IN_MILLIS)
    }

    override fun setShowLeaderboardUnlockedTimeInMillis(dateInMillis: Long) {
        putLong(KEY_REMIND_LEADERBOARD_UNLOCKED_TIME_IN_MILLIS, dateInMillis)
    }

    /**
     * The explicit 0L matches getLong's default, so the result is the same either way.
     */
    override fun getShowTeltetecTrainingTimeInMillis(): Long {
        return getLong(KEY_REMIND_TELTETEC_TRAINING_TIME_IN_MILLIS, 0L)
    }

    override fun setShowShowTeltetecTrainingTimeInMillis(dateInMillis: Long) {
        putLong(KEY_REMIND_TELTETEC_TRAINING_TIME_IN_MILLIS, dateInMillis)
    }

    override fun getShowRemindTeltetecNextSteps(): Boolean {
        return getBoolean(KEY_REMIND_TELTETEC_NEXT_STEPS, true)
    }

    override fun setShowRemindTeltetecNextSteps(show: Boolean) {
        putBoolean(KEY_REMIND_TELTETEC_NEXT_STEPS, show)
    }

    /**
     * The setter and the getter below share KEY_TELTETEC_WRONG_INPUT_EXPLANATION. The getter falls
     * back to true, so the explanation is pending until it is set to false.
     */
    override fun setShowTeltetecPracticeWrongInputExplanation(show: Boolean) {
        return putBoolean(KEY_TELTETEC_WRONG_INPUT_EXPLANATION, show)
    }

    override fun getShowTeltetecPracticeWrongInputExplanation(): Boolean {
        return getBoolean(KEY_TELTETEC_WRONG_INPUT_EXPLANATION, true)
    }

    /**
     * This uses the same pattern as the wrong-input explanation, but under its own key with a true
     * default.
     */
    override fun setShowTeltetecPracticeInstruction(show: Boolean) {
        return putBoolean(KEY_TELTETEC_PRACTICE_INSTRUCTION, show)
    }

    override fun getShowTeltetecPracticeInstruction(): Boolean {
        return getBoolean(KEY_TELTETEC_PRACTICE_INSTRUCTION, true)
    }

    /**
     * The caller's default is not persisted; only setTeltetecWritingHandIndex stores a value.
     */
    override fun getTeltetecWritingHandIndex(defaultValue: Int): Int {
        return getInt(KEY_TELTETEC_WRITING_HAND_INDEX, defaultValue)
    }

    /**
     * Returns putInt's Unit. The value is stored as given, without any range check.
     */
    override fun setTeltetecWritingHandIndex(writingHandValue: Int) {
        return putInt(KEY_TELTETEC_WRITING_HAND_INDEX, writingHandValue)
    }

    /**
     * Falls back to 0L when no update time is stored. Its key string is snake_case, unlike the
     * others, and changing that string would leave values stored under the old key unread.
     */
    override fun getUserLocationUpdateDateInMillis(): Long {
        return getLong(KEY_USER_LOCATION_UPDATED_DATE, 0L)
    }

    override fun setUserLocationUpdateDateInMillis(dateInMillis: Long) {
        putLong(KEY_USER_LOCATION_UPDATED_DATE, dateInMillis)
    }

    /**
     * Passes an empty exclude set, so no key is named to be kept.
     */
    private fun clearAllSettings() {
        prefs.clearAll(excludeKeys = emptySet())
    }

    private fun hasKey(key: String): Boolean {
        return prefs.hasKey(key = key)
    }

    /**
     * The nullable write pattern shared by the put helpers: a non-null value is written, and null
     * removes the key. For example, putInt(KEY_USER_SETTINGS_SCHOOL_ID, null) clears the school id
     * instead of storing 0.
     */
    private fun putInt(key: String, value: Int?) {
        if (value != null) {
            prefs.putInt(key = key, value = value)
        } else {
            remove(key)
        }
    }

    /**
     * Used with an explicit default by most callers. The 0 fallback only applies to callers that
     * omit one.
     */
    private fun getInt(key: String, defaultValue: Int = 0): Int {
        return prefs.getInt(key = key, defaultValue = defaultValue)
    }

    /**
     * Used by getUserSchoolId, so that absence can surface as null instead of a number.
     */
    private fun getIntOrNull(key: String): Int? {
        return prefs.getIntOrNull(key = key)
    }

    /**
     * Follows the same pattern as putInt. setDueCardsReminderLaterTimeInMillis(null) reaches the
     * remove branch.
     */
    private fun putLong(key: String, value: Long?) {
        if (value != null) {
            prefs.putLong(key = key, value = value)
        } else {
            remove(key)
        }
    }

    /**
     * The 0 default covers getGDPRConsentTimeInMillis and getShowLeaderboardUnlockedTimeInMillis,
     * which pass no default.
     */
    private fun getLong(key: String, defaultValue: Long = 0): Long {
        return prefs.getLong(key = key, defaultValue = defaultValue)
    }

    private fun getLongOrNull(key: String): Long? {
        return prefs.getLongOrNull(key = key)
    }

    /**
     * A null value removes the key. This is how setUserSchoolName(null) clears the name.
     */
    private fun putString(key: String, value: String?) {
        if (value != null) {
            prefs.putString(key = key, value = value)
        } else {
            remove(key)
        }
    }

    /**
     * Every caller in this class passes its own default, either from the caller of the public
     * method or from emptyString().
     */
    private fun getString(key: String, defaultValue: String = ""): String {
        return prefs.getString(key = key, defaultValue = defaultValue)
    }

    /**
     * Used by getUserSchoolName, so that a missing name can come back as null.
     */
    private fun getStringOrNull(key: String): String? {
        return prefs.getStringOrNull(key = key)
    }

    private fun putFloat(key: String, value: Float?) {
        if (value != null) {
            prefs.putFloat(key = key, value = value)
        } else {
            remove(key)
        }
    }

    private fun getFloat(key: String, defaultValue: Float = 0F): Float {
        return prefs.getFloat(key = key, defaultValue = defaultValue)
    }

    private fun getFloatOrNull(key: String): Float? {
        return prefs.getFloatOrNull(key = key)
    }

    private fun putDouble(key: String, value: Double?) {
        if (value != null) {
            prefs.putDouble(key = key, value = value)
        } else {
            remove(key)
        }
    }

    private fun getDouble(key: String, defaultValue: Double = 0.0): Double {
        return prefs.getDouble(key = key, defaultValue = defaultValue)
    }

    private fun getDoubleOrNull(key: String): Double? {
        return prefs.getDoubleOrNull(key = key)
    }

    /**
     * Accepts a nullable Boolean like the other put helpers. Every caller here passes a non-null
     * Boolean, so in practice only the write branch runs.
     */
    private fun putBoolean(key: String, value: Boolean?) {
        if (value != null) {
            prefs.putBoolean(key = key, value = value)
        } else {
            remove(key)
        }
    }

    /**
     * A caller that omits the default, such as isAcceleratePractice or isEnforceCorrectAnswer,
     * reads false when the key is absent.
     */
    private fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return prefs.getBoolean(key = key, defaultValue = defaultValue)
    }

    private fun getBooleanOrNull(key: String): Boolean? {
        return prefs.getBooleanOrNull(key = key)
    }

    /**
     * The single path through which every nullable put helper clears a key.
     */
    private fun remove(key: String) {
        prefs.remove(key = key)
    }

    /**
     * The following four properties expose the companion's bounds unchanged, so the limits come
     * from one place. The due-card bounds are Ints (5 to 200), and the font-size bounds are Floats
     * (12 to 36).
     */
    override val maxDueCardsForPractice: Int
        get() = MAX_DUE_CARD_FOR_PRACTICE

    override val maxFontSizeForPractice: Float
        get() = MAX_FONT_SIZE_PRACTICE

    override val minDueCardsForPractice: Int
        get() = MIN_DUE_CARD_FOR_PRACTICE

    override val minFontSizeForPractice: Float
        get() = MIN_FONT_SIZE_PRACTICE

    /**
     * The key strings below are the names the values are stored under. Editing any of them makes
     * its getter stop seeing values written under the old string.
     */
    companion object {
        private const val KEY_USE_FIRST_NAME = "useFirstName"
        private const val KEY_SHOW_PRACTICE_WARNING = "showPracticeWarning"
        private const val KEY_USER_SETTINGS_SCHOOL_ID = "schoolId"
        private const val KEY_USER_SETTINGS_SCHOOL_NAME = "schoolName"
        private const val KEY_USER_SETTINGS_ACCELERATE_PRACTICE = "acceleratePractice"
        private const val KEY_ENFORCE_CORRECT_ANSWER = "enforceCorrectAnswer"
        private const val KEY_RETYPE_CORRECT_ANSWER = "retypeCorrectAnswer"
        private const val KEY_USER_SETTINGS_IGNORE_CASE = "ignoreCase"
        private const val KEY_PRACTICE_TTH_LIMIT = "tthLimit"
        private const val KEY_PRACTICE_FONT_SIZE = "practiceFontSize"
        private const val KEY_USER_SETTINGS_AUDIO_PLAYBACK_SETTING = "audioPlaybackSetting"
        private const val KEY_USER_SETTINGS_RESET_PHASE_ON_BAD_ANSWER = "resetPhaseOnBadAnswer"
        private const val USER_SETTINGS_INPUT_ENABLED = "inputEnabled"
        private const val KEY_USER_SETTINGS_TOLERATE_TYPOS = "tolerateTypos"
        private const val KEY_USER_SETTINGS_ENFORCE_CARD_REPETITION = "enforceCardRepetition"
        private const val KEY_USER_SETTINGS_SYNC_ONLY_VIA_WIFI = "syncOnlyViaWiFi"
        private const val KEY_APP_SETTINGS_SHOW_HEADER_LEARN_CENTER = "showHeaderLearnCenter"
        private const val KEY_USER_SETTINGS_ASSESSMENT_MODE = "assessmentMode"
        private const val KEY_APP_SETTINGS_DUE_CARDS_REMINDER_OPTION_ENABLED = "reminderEnabled"
        private const val KEY_REMIND_DUE_CARDS_TIME_IN_MINUTES = "reminderTime"
        private const val KEY_REMIND_DUE_CARDS_REMIND_LATER_TIME_IN_MILLIS = "dueCardsReminderLater"
        private const val KEY_BIGGER_FONT_PRACTICE = "appBiggerFontPractice"
        private const val KEY_USER_DICTIONARY_SOURCE_LANGUAGE = "userDictionarySourceLanguage"
        private const val KEY_USER_DICTIONARY_TARGET_LANGUAGE = "userDictionaryTargetLanguage"
        private const val KEY_PARENT_SETTINGS_LIBRARY_ACCESS = "libraryAccess"
        private const val KEY_PARENT_SETTINGS_LEARNED_RELEARNED_ACCESS = "learnedRelearnedAccess"
        private const val KEY_PARENT_SETTINGS_BACK_BUTTON_LOCK_MOBILE = "backButtonLockMobile"
        private const val KEY_PARENT_SETTINGS_RESET_PHASE_ON_BAD_ANSWER_LOCK = "resetPhaseOnBadAnswerLock"
        private const val PARENT_SETTINGS_PRACTICE_SETTINGS_LOCK_MOBILE = "practiceSettingsLockMobile"
        private const val KEY_PARENT_SETTINGS_USE_FIRST_NAME_LOCK = "useFirstNameLock"
        private const val KEY_PARENT_SETTINGS_ONLY_LEARNING_GAMES = "onlyLearningGames"
        private const val KEY_PARENT_SETTINGS_IGNORE_CASE_LOCK = "ignoreCaseLock"
        private const val KEY_PARENT_SETTINGS_TOLERATE_TYPOS_LOCK = "tolerateTyposLock"
        private const val KEY_GAME_2048_SAVE = "game2048Save"
        private const val KEY_SHOW_WELCOME_DIALOG_LEADERBOARD = "showWelcomeDialogLeaderboard"
        private const val KEY_SHOW_STAR_INFO_DIALOG_GAMES = "showStarInfoDialogGames"
        private const val KEY_GDPR_CONSENT_TIME_IN_MILLIS = "gdprConsentTimeInMillis"
        private const val KEY_GDPR_CONSENT_TIME_ALLOWED = "gdprConsentAllowed"
        private const val KEY_REMIND_LEADERBOARD_UNLOCKED = "showLeaderboardUnlocked"
        private const val KEY_REMIND_LEADERBOARD_UNLOCKED_TIME_IN_MILLIS =
            "remindLeaderboardUnlockedTimeInMillis"
        private const val KEY_REMIND_TELTETEC_TRAINING_TIME_IN_MILLIS =
            "remindTeltetecTrainingTimeInMillis"
        private const val KEY_REMIND_TELTETEC_NEXT_STEPS = "remindTeltetecNextSteps"
        private const val KEY_TELTETEC_WRONG_INPUT_EXPLANATION = "teltetecWrongInputExplanation"
        private const val KEY_TELTETEC_PRACTICE_INSTRUCTION = "teltetecPracticeInstruction"
        private const val KEY_TELTETEC_WRITING_HAND_INDEX = "teltetecWritingHandIndex"
        private const val KEY_USER_LOCATION_UPDATED_DATE = "user_location_update_date"
        /**
         * The due-card limit range is 5 to 200, with a default of 100 used by getPracticeTthLimit.
         */
        private const val MIN_DUE_CARD_FOR_PRACTICE = 5
        private const val MAX_DUE_CARD_FOR_PRACTICE = 200
        private const val DEFAULT_DUE_CARD_FOR_PRACTICE = 100
        /**
         * The font-size bounds are Floats, while DEFAULT_FONT_SIZE_PRACTICE and the stored size
         * are Ints. The default of 20 lies inside 12 to 36.
         */
        private const val MIN_FONT_SIZE_PRACTICE = 12f
        private const val MAX_FONT_SIZE_PRACTICE = 36f
        private const val DEFAULT_FONT_SIZE_PRACTICE = 20
        /**
         * Evaluates to 840, the value getDueCardsReminderTimeInMinutes returns before a reminder
         * time is saved.
         */
        private const val DEFAULT_REMINDER_TIME = 14 * 60 // 14:00
    }
}
