/*
 * Declares the contract for reading and writing per-user settings. Each setting has explicit
 * getter and setter functions that an implementation must supply. Many settings also get a Kotlin
 * property whose accessors have default bodies that only call those functions, so implementers
 * write just the functions, and callers get the same value from either form. Some settings expose
 * only a read-only property plus a separately named setter, and others have functions only. The
 * companion object holds string constants named after the settings; their values are fixed text
 * that often differs from the constant names.
 */
package de.obviza.shared.domain.manager.settings

interface UserSettingsManager {
    @Suppress("INAPPLICABLE_JVM_NAME")
    var isInputEnabled: Boolean
        /**
         * Getter and setter share one JVM name without colliding, because the setter takes a
         * parameter and the getter does not.
         */
        @JvmName("isInputEnabledValue") get() = isInputEnabled()
        @JvmName("isInputEnabledValue") set(value) = setInputEnabled(value)
    /**
     * These functions are the abstract members an implementation overrides; the property above is
     * only a forwarding view over them.
     */
    fun isInputEnabled(): Boolean
    fun setInputEnabled(enabled: Boolean)

    @Suppress("INAPPLICABLE_JVM_NAME")
    var isIgnoreCase: Boolean
        @JvmName("isIgnoreCaseValue") get() = isIgnoreCase()
        @JvmName("isIgnoreCaseValue") set(value) = setIgnoreCase(value)
    fun isIgnoreCase(): Boolean
    fun setIgnoreCase(isIgnored: Boolean)

    /**
     * Retyping the correct answer has no property form, so callers must use these two functions
     * directly.
     */
    fun isRetypeCorrectAnswer(): Boolean
    fun setRetypeCorrectAnswer(enabled: Boolean)

    @Suppress("INAPPLICABLE_JVM_NAME")
    var isEnforceCorrectAnswer: Boolean
        @JvmName("isEnforceCorrectAnswerValue") get() = isEnforceCorrectAnswer()
        @JvmName("isEnforceCorrectAnswerValue") set(value) = setEnforceCorrectAnswer(value)
    fun isEnforceCorrectAnswer(): Boolean
    fun setEnforceCorrectAnswer(enabled: Boolean)

    /**
     * This setter has no matching property. Its reader is getTeltetecWritingHandIndex further
     * down, which also takes a value from the caller.
     */
    fun setTeltetecWritingHandIndex(writingHandValue: Int)

    @Suppress("INAPPLICABLE_JVM_NAME")
    var isEnforceCardRepetition: Boolean
        @JvmName("isEnforceCardRepetitionValue") get() = isEnforceCardRepetition()
        @JvmName("isEnforceCardRepetitionValue") set(value) = setEnforceCardRepetition(value)
    fun isEnforceCardRepetition(): Boolean
    fun setEnforceCardRepetition(enabled: Boolean)

    @Suppress("INAPPLICABLE_JVM_NAME")
    var isResetPhaseOnBadAnswer: Boolean
        @JvmName("isResetPhaseOnBadAnswerValue") get() = isResetPhaseOnBadAnswer()
        @JvmName("isResetPhaseOnBadAnswerValue") set(value) = setResetPhaseOnBadAnswer(value)
    fun isResetPhaseOnBadAnswer(): Boolean
    fun setResetPhaseOnBadAnswer(needReset: Boolean)

    @Suppress("INAPPLICABLE_JVM_NAME")
    var isTolerateTypos: Boolean
        @JvmName("isTolerateTyposValue") get() = isTolerateTypos()
        @JvmName("isTolerateTyposValue") set(value) = setTolerateTypos(value)
    fun isTolerateTypos(): Boolean
    fun setTolerateTypos(enabled: Boolean)

    /**
     * The size is an Int, while minFontSizeForPractice and maxFontSizeForPractice below are
     * Floats. Nothing in the contract ties the stored size to those bounds.
     */
    fun getPracticeFontSize(): Int
    fun setPracticeFontSize(size: Int)

    /**
     * This is a separate flag from getPracticeFontSize, and the contract does not say how the two
     * combine.
     */
    fun isBiggerPracticeFont(): Boolean
    fun setBiggerPracticeFont(enabled: Boolean)

    @Suppress("INAPPLICABLE_JVM_NAME")
    var isUseLeaderboardFirstName: Boolean
        @JvmName("isUseLeaderboardFirstNameValue") get() = isUseLeaderboardFirstName()
        @JvmName("isUseLeaderboardFirstNameValue") set(value) = setUseLeaderboardFirstName(value)
    fun isUseLeaderboardFirstName(): Boolean
    fun setUseLeaderboardFirstName(enabled: Boolean)

    @Suppress("INAPPLICABLE_JVM_NAME")
    var isShowLeaderboardWelcomeDialog: Boolean
        @JvmName("isShowLeaderboardWelcomeDialogValue") get() = isShowLeaderboardWelcomeDialog()
        @JvmName("isShowLeaderboardWelcomeDialogValue") set(value) = setShowLeaderboardWelcomeDialog(value)
    fun isShowLeaderboardWelcomeDialog(): Boolean
    fun setShowLeaderboardWelcomeDialog(show: Boolean)

    @Suppress("INAPPLICABLE_JVM_NAME")
    var isShowStarInfoDialogGames: Boolean
        @JvmName("isShowStarInfoDialogGamesValue") get() = isShowStarInfoDialogGames()
        @JvmName("isShowStarInfoDialogGamesValue") set(value) = setShowStarInfoDialogGames(value)
    fun isShowStarInfoDialogGames(): Boolean
    fun setShowStarInfoDialogGames(show: Boolean)

    @Suppress("INAPPLICABLE_JVM_NAME")
    var isAppSpecShowHeaderLearnCenter: Boolean
        @JvmName("isAppSpecShowHeaderLearnCenterValue") get() = isAppSpecShowHeaderLearnCenter()
        @JvmName("isAppSpecShowHeaderLearnCenterValue") set(value) = setAppSpecShowHeaderLearnCenter(value)
    fun isAppSpecShowHeaderLearnCenter(): Boolean
    fun setAppSpecShowHeaderLearnCenter(enabled: Boolean)

    /**
     * This is a function-only pair with no property, like the retype setting above.
     */
    fun isNeedToShowLeaderboardPracticeWarning(): Boolean
    fun setNeedToShowLeaderboardPracticeWarning(needToShow: Boolean)

    /**
     * The setter and getter here use different wordings, setParentPracticeInputLocked and
     * isParenPracticeInputLocked, so search for both names when tracing this setting.
     */
    fun setParentPracticeInputLocked(enabled: Boolean)

    fun isParenPracticeInputLocked(): Boolean

    /**
     * Only the read side of this setting has a property form; writes go through this function.
     */
    fun setParentSettingsLibraryAccess(enabled: Boolean)

    @Suppress("INAPPLICABLE_JVM_NAME")
    val isParentSettingsLibraryAccessEnabled: Boolean
        @JvmName("isParentSettingsLibraryAccessEnabledValue") get() = isParentSettingsLibraryAccessEnabled()
    fun isParentSettingsLibraryAccessEnabled(): Boolean

    fun setParentSettingsLearnedRelearnedAccess(enabled: Boolean)

    fun isParentSettingsLearnedRelearnedAccessEnabled(): Boolean

    fun setParentSettingsBackButtonLockMobile(enabled: Boolean)

    fun isParentSettingsBackButtonLockMobileEnabled(): Boolean

    /**
     * The setter's wording differs from the getter and read-only property below, so search for
     * both when tracing this lock.
     */
    fun setParentSettingsUseOnlyLearningGamesLock(enabled: Boolean)

    @Suppress("INAPPLICABLE_JVM_NAME")
    val isParentSettingsOnlyLearningGamesEnabled: Boolean
        @JvmName("isParentSettingsOnlyLearningGamesEnabledValue") get() = isParentSettingsOnlyLearningGamesEnabled()
    fun isParentSettingsOnlyLearningGamesEnabled(): Boolean

    fun setParentSettingsIgnoreCaseLock(enabled: Boolean)

    fun isParentSettingsIgnoreCaseLockEnabled(): Boolean

    fun setParentSettingsTolerateTyposLock(enabled: Boolean)

    fun isParentSettingsTolerateTyposLockEnabled(): Boolean

    fun setParentSettingsResetPhaseOnBadAnswerLock(enabled: Boolean)

    fun isParentSettingsResetPhaseOnBadAnswerLockEnabled(): Boolean

    fun setParentSettingsUseFirstNameLock(enabled: Boolean)

    @Suppress("INAPPLICABLE_JVM_NAME")
    val isParentSettingsUseFirstNameLockEnabled: Boolean
        @JvmName("isParentSettingsUseFirstNameLockEnabledValue") get() = isParentSettingsUseFirstNameLockEnabled()
    fun isParentSettingsUseFirstNameLockEnabled(): Boolean

    fun setShowLeaderboardUnlocked(show: Boolean)

    fun showLeaderboardUnlocked(): Boolean

    /**
     * Only the read side has a property (the val below); writes go through
     * setShowShowTeltetecTrainingTimeInMillis as it is named.
     */
    fun setShowShowTeltetecTrainingTimeInMillis(dateInMillis: Long)

    @Suppress("INAPPLICABLE_JVM_NAME")
    val showTeltetecTrainingTimeInMillis: Long
        @JvmName("showTeltetecTrainingTimeInMillisValue") get() = getShowTeltetecTrainingTimeInMillis()
    fun getShowTeltetecTrainingTimeInMillis(): Long

    /**
     * Unlike the training time above, this Long has a full var, so assigning through the property
     * forwards to setShowLeaderboardUnlockedTimeInMillis.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    var showLeaderboardUnlockedTimeInMillis: Long
        @JvmName("showLeaderboardUnlockedTimeInMillisValue") get() = getShowLeaderboardUnlockedTimeInMillis()
        @JvmName("showLeaderboardUnlockedTimeInMillisValue") set(value) = setShowLeaderboardUnlockedTimeInMillis(value)
    fun getShowLeaderboardUnlockedTimeInMillis(): Long
    fun setShowLeaderboardUnlockedTimeInMillis(dateInMillis: Long)

    val minFontSizeForPractice: Float

    val maxFontSizeForPractice: Float

    val minDueCardsForPractice: Int

    val maxDueCardsForPractice: Int

    @Suppress("INAPPLICABLE_JVM_NAME")
    var dueCardsReminderTimeInMinutes: Int
        @JvmName("dueCardsReminderTimeInMinutesValue") get() = getDueCardsReminderTimeInMinutes()
        @JvmName("dueCardsReminderTimeInMinutesValue") set(value) = setDueCardsReminderTimeInMinutes(value)
    /**
     * The reminder time is an Int with no range in the contract; any limits must come from
     * implementations or callers.
     */
    fun getDueCardsReminderTimeInMinutes(): Int
    fun setDueCardsReminderTimeInMinutes(time: Int)

    @Suppress("INAPPLICABLE_JVM_NAME")
    var isDueCardsReminderOptionEnabled: Boolean
        @JvmName("isDueCardsReminderOptionEnabledValue") get() = isDueCardsReminderOptionEnabled()
        @JvmName("isDueCardsReminderOptionEnabledValue") set(value) = setDueCardsReminderOptionEnabled(value)
    fun isDueCardsReminderOptionEnabled(): Boolean
    fun setDueCardsReminderOptionEnabled(enabled: Boolean)

    /**
     * The setter accepts null. The getter and property below return Long?, so readers must handle
     * null.
     */
    fun setDueCardsReminderLaterTimeInMillis(timeInMillis: Long?)

    @Suppress("INAPPLICABLE_JVM_NAME")
    val dueCardsReminderLaterTimeInMillisOrNull: Long?
        @JvmName("dueCardsReminderLaterTimeInMillisOrNullValue") get() = getDueCardsReminderLaterTimeInMillisOrNull()
    fun getDueCardsReminderLaterTimeInMillisOrNull(): Long?

    @Suppress("INAPPLICABLE_JVM_NAME")
    val isAudioPlaybackSettingEnabled: Boolean
        @JvmName("isAudioPlaybackSettingEnabledValue") get() = isAudioPlaybackSettingEnabled()
    fun isAudioPlaybackSettingEnabled(): Boolean

    /**
     * Only the read side has a property; the setter drops the Enabled suffix that the getter uses.
     */
    fun setAudioPlaybackSetting(enabled: Boolean)

    /**
     * This property has no matching setter next to it; setAssessmentMode is declared further down,
     * beside the school fields.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    val isAssessmentModeEnabled: Boolean
        @JvmName("isAssessmentModeEnabledValue") get() = isAssessmentModeEnabled()
    fun isAssessmentModeEnabled(): Boolean

    @Suppress("INAPPLICABLE_JVM_NAME")
    var showTeltetecPracticeInstruction: Boolean
        @JvmName("showTeltetecPracticeInstructionValue") get() = getShowTeltetecPracticeInstruction()
        @JvmName("showTeltetecPracticeInstructionValue") set(value) = setShowTeltetecPracticeInstruction(value)
    fun getShowTeltetecPracticeInstruction(): Boolean
    fun setShowTeltetecPracticeInstruction(show: Boolean)

    @Suppress("INAPPLICABLE_JVM_NAME")
    var showTeltetecPracticeWrongInputExplanation: Boolean
        @JvmName("showTeltetecPracticeWrongInputExplanationValue") get() = getShowTeltetecPracticeWrongInputExplanation()
        @JvmName("showTeltetecPracticeWrongInputExplanationValue") set(value) = setShowTeltetecPracticeWrongInputExplanation(value)
    fun getShowTeltetecPracticeWrongInputExplanation(): Boolean
    fun setShowTeltetecPracticeWrongInputExplanation(show: Boolean)

    @Suppress("INAPPLICABLE_JVM_NAME")
    val isSyncOnlyViaWiFiEnabled: Boolean
        @JvmName("isSyncOnlyViaWiFiEnabledValue") get() = isSyncOnlyViaWiFiEnabled()
    /**
     * Read-only property; writes go through setSyncOnlyViaWiFi.
     */
    fun isSyncOnlyViaWiFiEnabled(): Boolean

    fun setSyncOnlyViaWiFi(enabled: Boolean)

    @Suppress("INAPPLICABLE_JVM_NAME")
    var isAcceleratePractice: Boolean
        @JvmName("isAcceleratePracticeValue") get() = isAcceleratePractice()
        @JvmName("isAcceleratePracticeValue") set(value) = setAcceleratePractice(value)
    fun isAcceleratePractice(): Boolean
    fun setAcceleratePractice(enabled: Boolean)

    @Suppress("INAPPLICABLE_JVM_NAME")
    var practiceTthLimit: Int
        @JvmName("practiceTthLimitValue") get() = getPracticeTthLimit()
        @JvmName("practiceTthLimitValue") set(value) = setPracticeTthLimit(value)
    /**
     * The limit is an Int with no range stated in the contract.
     */
    fun getPracticeTthLimit(): Int
    fun setPracticeTthLimit(limit: Int)

    /**
     * Unlike most getters here, this one takes defaultValue from the caller, so different call
     * sites may pass different values.
     */
    fun getTeltetecWritingHandIndex(defaultValue: Int): Int
    /**
     * The contract says nothing about which settings this affects or what the getters return
     * afterwards.
     */
    fun clearAll()

    /**
     * Can be null, so readers must handle the absent case.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    var userSchoolId: Int?
        @JvmName("userSchoolIdValue") get() = getUserSchoolId()
        @JvmName("userSchoolIdValue") set(value) = setUserSchoolId(value)
    /**
     * The function pair has the same nullability as the property, so setUserSchoolId(null) is a
     * legal call.
     */
    fun getUserSchoolId(): Int?
    fun setUserSchoolId(schoolId: Int?)

    @Suppress("INAPPLICABLE_JVM_NAME")
    var userSchoolName: String?
        @JvmName("userSchoolNameValue") get() = getUserSchoolName()
        @JvmName("userSchoolNameValue") set(value) = setUserSchoolName(value)
    /**
     * The name is nullable like the school id. The two are separate settings, and nothing in this
     * contract keeps the id and name in step.
     */
    fun getUserSchoolName(): String?
    fun setUserSchoolName(schoolName: String?)

    /**
     * This is the writer for the read-only isAssessmentModeEnabled property declared above.
     */
    fun setAssessmentMode(enabled: Boolean)

    fun setUserDictionarySourceLanguage(language: String)

    /**
     * Both language getters take a caller-supplied defaultLanguage, in the same way
     * getTeltetecWritingHandIndex takes its defaultValue.
     */
    fun getUserDictionarySourceLanguage(defaultLanguage: String): String

    fun setUserDictionaryTargetLanguage(language: String)

    fun getUserDictionaryTargetLanguage(defaultLanguage: String): String

    @Suppress("INAPPLICABLE_JVM_NAME")
    var showRemindTeltetecNextSteps: Boolean
        @JvmName("showRemindTeltetecNextStepsValue") get() = getShowRemindTeltetecNextSteps()
        @JvmName("showRemindTeltetecNextStepsValue") set(value) = setShowRemindTeltetecNextSteps(value)
    fun getShowRemindTeltetecNextSteps(): Boolean
    fun setShowRemindTeltetecNextSteps(show: Boolean)

    @Suppress("INAPPLICABLE_JVM_NAME")
    var game2048Save: String
        @JvmName("game2048SaveValue") get() = getGame2048Save()
        @JvmName("game2048SaveValue") set(value) = setGame2048Save(value)
    /**
     * The save is a non-null String, so an implementation must return some string even when
     * nothing was saved. Callers cannot use null to mean no save.
     */
    fun getGame2048Save(): String
    fun setGame2048Save(gameSave: String)

    /**
     * The location update time and both GDPR consent values have function forms only, with no
     * properties.
     */
    fun getUserLocationUpdateDateInMillis(): Long
    fun setUserLocationUpdateDateInMillis(dateInMillis: Long)

    /**
     * This Boolean getter uses a get prefix instead of is, unlike most flags here.
     */
    fun getGDPRConsentAllowed(): Boolean
    fun setGDPRConsentAllowed(isAllowed: Boolean)

    fun getGDPRConsentTimeInMillis(): Long
    fun setGDPRConsentTimeInMillis(dateInMillis: Long)

    /**
     * None of the declarations above reference these constants. Several values differ from their
     * names; for example, dueCardsReminderTimeInMinutes holds reminderTime and userSchoolId holds
     * schoolId. Search by value as well as by name.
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
        // remindLeaderboardUnlocked holds the text showLeaderboardUnlocked, while
        // remindLeaderboardUnlockedTimeInMillis holds its own name, so the prefixes mix between
        // names and values.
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
        // This is the only snake_case value and the only constant whose name ends in Key.
        const val userLocationUpdateDateKey = "user_location_update_date"
    }
}
