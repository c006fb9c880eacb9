package de.obviza.shared.domain.manager.settings

/**
 * Read-only vals here change only through their matching set function, never by assignment through
 * this interface.
 */
interface UserSettingsManager {
    var isInputEnabled: Boolean

    var isIgnoreCase: Boolean

    var isRetypeCorrectAnswer: Boolean

    var isEnforceCorrectAnswer: Boolean

    fun setTeltetecWritingHandIndex(writingHandValue: Int)

    var isEnforceCardRepetition: Boolean

    var isResetPhaseOnBadAnswer: Boolean

    var isTolerateTypos: Boolean

    var practiceFontSize: Int

    var isBiggerPracticeFont: Boolean

    var isUseLeaderboardFirstName: Boolean

    var isShowLeaderboardWelcomeDialog: Boolean

    var isShowStarInfoDialogGames: Boolean

    var isAppSpecShowHeaderLearnCenter: Boolean

    var isNeedToShowLeaderboardPracticeWarning: Boolean

    fun setParentPracticeInputLocked(enabled: Boolean)

    /**
     * Written only through setParentPracticeInputLocked, as no setter is declared on this val.
     */
    val isParenPracticeInputLocked: Boolean

    fun setParentSettingsLibraryAccess(enabled: Boolean)

    val isParentSettingsLibraryAccessEnabled: Boolean

    fun setParentSettingsLearnedRelearnedAccess(enabled: Boolean)

    val isParentSettingsLearnedRelearnedAccessEnabled: Boolean

    fun setParentSettingsBackButtonLockMobile(enabled: Boolean)

    val isParentSettingsBackButtonLockMobileEnabled: Boolean

    fun setParentSettingsUseOnlyLearningGamesLock(enabled: Boolean)

    val isParentSettingsOnlyLearningGamesEnabled: Boolean

    fun setParentSettingsIgnoreCaseLock(enabled: Boolean)

    val isParentSettingsIgnoreCaseLockEnabled: Boolean

    fun setParentSettingsTolerateTyposLock(enabled: Boolean)

    val isParentSettingsTolerateTyposLockEnabled: Boolean

    fun setParentSettingsResetPhaseOnBadAnswerLock(enabled: Boolean)

    val isParentSettingsResetPhaseOnBadAnswerLockEnabled: Boolean

    fun setParentSettingsUseFirstNameLock(enabled: Boolean)

    val isParentSettingsUseFirstNameLockEnabled: Boolean

    /**
     * The getter is a function, not a property, so it is read as showLeaderboardUnlocked() rather
     * than by assignment syntax.
     */
    fun setShowLeaderboardUnlocked(show: Boolean)

    fun showLeaderboardUnlocked(): Boolean

    fun setShowShowTeltetecTrainingTimeInMillis(dateInMillis: Long)

    val showTeltetecTrainingTimeInMillis: Long

    var showLeaderboardUnlockedTimeInMillis: Long

    /**
     * Bounds are Float while practiceFontSize is Int, so comparing them needs a conversion.
     */
    val minFontSizeForPractice: Float

    val maxFontSizeForPractice: Float

    val minDueCardsForPractice: Int

    val maxDueCardsForPractice: Int

    var dueCardsReminderTimeInMinutes: Int

    var isDueCardsReminderOptionEnabled: Boolean

    /**
     * Accepts null, so the later-reminder time can be cleared as well as set.
     */
    fun setDueCardsReminderLaterTimeInMillis(timeInMillis: Long?)

    /**
     * Callers must handle null as well as a timestamp.
     */
    val dueCardsReminderLaterTimeInMillisOrNull: Long?

    val isAudioPlaybackSettingEnabled: Boolean

    fun setAudioPlaybackSetting(enabled: Boolean)

    val isAssessmentModeEnabled: Boolean

    var showTeltetecPracticeInstruction: Boolean

    var showTeltetecPracticeWrongInputExplanation: Boolean

    val isSyncOnlyViaWiFiEnabled: Boolean

    fun setSyncOnlyViaWiFi(enabled: Boolean)

    var isAcceleratePractice: Boolean

    var practiceTthLimit: Int

    /**
     * The caller supplies the fallback, so no default hand index is fixed at this level.
     */
    fun getTeltetecWritingHandIndex(defaultValue: Int): Int
    fun clearAll()

    /**
     * Unlike userSchoolName, this can be null, so readers must handle the absent case.
     */
    var userSchoolId: Int?

    var userSchoolName: String

    fun setAssessmentMode(enabled: Boolean)

    fun setUserDictionarySourceLanguage(language: String)

    /**
     * The fallback comes from the caller, as with the writing hand index.
     */
    fun getUserDictionarySourceLanguage(defaultLanguage: String): String

    fun setUserDictionaryTargetLanguage(language: String)

    fun getUserDictionaryTargetLanguage(defaultLanguage: String): String

    var showRemindTeltetecNextSteps: Boolean

    var game2048Save: String

    var userLocationUpdateDateInMillis: Long

    var GDPRConsentAllowed: Boolean

    var GDPRConsentTimeInMillis: Long

    /**
     * Each entry is identified by its string value, not its constant name, and several differ:
     * showLeaderboardPracticeWarning is "showPracticeWarning" and dueCardsReminderTimeInMinutes is
     * "reminderTime". Keep the string when renaming a constant, and keep every string unique.
     */
    companion object {
        const val tolerateTypos = "tolerateTypos"
        const val resetPhaseOnBadAnswer = "resetPhaseOnBadAnswer"
        const val enforceCardRepetition = "enforceCardRepetition"
        const val showLeaderboardPracticeWarning = "showPracticeWarning"
        const val remindTeltetecNextSteps = "remindTeltetecNextSteps"
        const val parentSettingsPracticeLockInputMobile = "practiceSettingsLockMobile"
        const val parentSettingsLibraryAccess = "libraryAccess"
        const val parentSettingsLearnedRelearnedAccess = "learnedRelearnedAccess"
        const val parentSettingsBackButtonLockMobile = "backButtonLockMobile"
        const val parentSettingsOnlyLearningGames = "onlyLearningGames"
        const val parentSettingsIgnoreCaseLock = "ignoreCaseLock"
        const val parentSettingsTolerateTyposLock = "tolerateTyposLock"
        const val parentSettingsResetPhaseOnBadAnswerLock = "resetPhaseOnBadAnswerLock"
        const val parentSettingsUseFirstNameLock = "useFirstNameLock"
        const val showHeaderLearnCenter = "showHeaderLearnCenter"
        const val remindLeaderboardUnlocked = "showLeaderboardUnlocked"
        const val remindTeltetecTrainingTimeInMillis = "remindTeltetecTrainingTimeInMillis"
        const val remindLeaderboardUnlockedTimeInMillis =
            "remindLeaderboardUnlockedTimeInMillis"
        const val practiceFontSize = "practiceFontSize"
        const val appBiggerFontPractice = "appBiggerFontPractice"
        const val useLeaderboardFirstName = "useFirstName"
        const val showWelcomeDialogLeaderboard = "showWelcomeDialogLeaderboard"
        const val showStarInfoDialogGames = "showStarInfoDialogGames"
        const val inputEnabled = "inputEnabled"
        const val gdprConsentAllowed = "gdprConsentAllowed"
        const val gdprConsentTimeInMillis = "gdprConsentTimeInMillis"
        const val enforceCorrectAnswer = "enforceCorrectAnswer"
        const val teltetecWritingHandIndex = "teltetecWritingHandIndex"
        const val dueCardsReminderTimeInMinutes = "reminderTime"
        const val reminderEnabled = "reminderEnabled"
        const val retypeCorrectAnswer = "retypeCorrectAnswer"
        const val ignoreCase = "ignoreCase"
        const val dueCardsReminderLaterTimeInMillis = "dueCardsReminderLater"
        const val teltetecPracticeInstruction = "teltetecPracticeInstruction"
        const val teltetecWrongInputExplanation = "teltetecWrongInputExplanation"
        const val userSchoolId = "schoolId"
        const val userSchoolName = "schoolName"
        const val syncOnlyViaWiFi = "syncOnlyViaWiFi"
        const val acceleratePractice = "acceleratePractice"
        const val tthLimit = "tthLimit"
        const val userDictionarySourceLanguage = "userDictionarySourceLanguage"
        const val userDictionaryTargetLanguage = "userDictionaryTargetLanguage"
        const val assessmentMode = "assessmentMode"
        const val audioPlaybackSetting = "audioPlaybackSetting"
        const val game2048Save = "game2048Save"
        /**
         * Snake case, unlike the other keys, so match it exactly.
         */
        const val userLocationUpdateDateKey = "user_location_update_date"
    }
}
