/*
 * Collects one user's app settings into an ordered list of typed SettingInfo entries (Boolean,
 * Int, Long, String), each under a transfer key. Most values come from Preferences entries read
 * with the context and cast to the type the entry declares. Four values come from
 * SharedPreferencesUtils under keys that end with the user's userDnsId, and each has a default for
 * when nothing is stored. The order of the add calls is the order of the returned list. If a
 * stored value does not match the cast it is given, the cast throws and no list is returned.
 */
package de.obviza.sync2.ui.dev.transfer.provider

import android.content.Context
import de.obviza.shared.domain.transfer.model.user.UserTransferModel
import de.obviza.shared.domain.transfer.transfer_manager.SettingInfo
import de.obviza.shared.domain.transfer.transfer_manager.provider.UserSettingsTransferModelProvider
import de.obviza.sync2.preferences.Preferences
import de.obviza.util.SharedPreferencesUtils

/**
 * The context is held for the provider's lifetime and passed to every preference read in provide.
 */
class UserSettingsTransferModelProviderImpl(
    private val context: Context
) : UserSettingsTransferModelProvider {

    /**
     * The user argument is used only to build the four per-user SharedPreferencesUtils keys. Every
     * Preferences read takes only the context.
     */
    override fun provide(user: UserTransferModel): List<SettingInfo> {
        // apply fills a new ArrayList with 28 entries and returns it, so callers get the same keys
        // in the same order on every call.
        return arrayListOf<SettingInfo>().apply {
            //  Boolean Settings
            add(
                SettingInfo.Boolean(
                    key = "showWelcomeDialogLeaderboard",
                    value = SharedPreferencesUtils.getBoolean(
                        context,
                        "SHOW_WELCOME_DIALOG${user.userDnsId}",
                        true
                    )
                )
            )
            // Only the transfer key appears in the output, not the Preferences name, so each entry
            // pairs an outgoing key with whichever preference is read.
            add(
                SettingInfo.Boolean(
                    key = "syncOnlyViaWiFi",
                    value = Preferences.SYNC_ONLY_VIA_WIFI.getValue(context) as Boolean
                )
            )
            // RELENTLESS_MODE is exported under the key assessmentMode, so a search for either
            // name alone misses this pairing.
            add(
                SettingInfo.Boolean(
                    key = "assessmentMode",
                    value = Preferences.RELENTLESS_MODE.getValue(context) as Boolean
                )
            )

            //  Int Settings
            add(
                SettingInfo.Int(
                    key = "practiceFontSize",
                    value = Preferences.PRACTICE_FONT_SIZE.getValue(context) as Int
                )
            )

            //  Boolean Settings
            add(
                SettingInfo.Boolean(
                    key = "appBiggerFontPractice",
                    value = Preferences.BIGGER_FONT_AR.getValue(context) as Boolean
                )
            )
            // NOTIFY is exported as reminderEnabled and pairs with the Int reminderTime entry that
            // follows, read from NOTIFICATION_TIME.
            add(
                SettingInfo.Boolean(
                    key = "reminderEnabled",
                    value = Preferences.NOTIFY.getValue(context) as Boolean
                )
            )

            //  Int Settings
            add(
                SettingInfo.Int(
                    key = "reminderTime",
                    value = Preferences.NOTIFICATION_TIME.getValue(context) as Int
                )
            )

            //  Boolean Settings
            add(
                SettingInfo.Boolean(
                    key = "useFirstName",
                    value = Preferences.USE_FIRST_NAME_LEADERBOARD.getValue(context) as Boolean
                )
            )
            add(
                SettingInfo.Boolean(
                    key = "showPracticeWarning",
                    value = Preferences.SHOW_PRACTICE_WARNING.getValue(context) as Boolean
                )
            )

            //  Int Settings
            add(
                SettingInfo.Int(
                    key = "schoolId",
                    value = Preferences.USER_SCHOOL_ID.getValue(context) as Int
                )
            )

            //  String Setting
            add(
                SettingInfo.String(
                    key = "schoolName",
                    value = Preferences.USER_SCHOOL_NAME.getValue(context) as String
                )
            )

            //  Boolean Setting
            add(
                SettingInfo.Boolean(
                    key = "acceleratePractice",
                    value = Preferences.ACCELERATE_PRACTICE.getValue(context) as Boolean
                )
            )
            add(
                SettingInfo.Boolean(
                    key = "enforceCorrectAnswer",
                    value = Preferences.ENFORCE_CORRECT_ANSWER.getValue(context) as Boolean
                )
            )
            add(
                SettingInfo.Boolean(
                    key = "retypeCorrectAnswer",
                    value = Preferences.RETYPE_CORRECT_ANSWER.getValue(context) as Boolean
                )
            )
            // ignoreCase is the last plain Boolean cast in this run. The tthLimit entry after it
            // is converted with toString().toInt() instead of a cast, so a stored 30 or "30" both
            // give 30. A value whose text is not an integer throws NumberFormatException.
            add(
                SettingInfo.Boolean(
                    key = "ignoreCase",
                    value = Preferences.IGNORE_CASE.getValue(context) as Boolean
                )
            )

            //  Int Setting
            add(
                SettingInfo.Int(
                    key = "tthLimit",
                    value = Preferences.TTH_LIMIT.getValue(context).toString().toInt()
                )
            )

            //  Boolean Settings
            add(
                SettingInfo.Boolean(
                    key = "audioPlaybackSetting",
                    value = Preferences.AUDIO_PLAYBACK_SETTING.getValue(context) as Boolean
                )
            )
            // The RESET_PHASE_ON_BAD_ANSWER value is exported here, and its PARENT_2 lock
            // counterpart is exported further down as resetPhaseOnBadAnswerLock.
            add(
                SettingInfo.Boolean(
                    key = "resetPhaseOnBadAnswer",
                    value = Preferences.RESET_PHASE_ON_BAD_ANSWER.getValue(context) as Boolean
                )
            )

            add(
                SettingInfo.Boolean(
                    key = "inputEnabled",
                    value = Preferences.INPUT_ENABLED.getValue(context) as Boolean
                )
            )

            // The entries from here to useFirstNameLock read PARENT_2_* preferences and export
            // them under access and lock keys.
            add(
                SettingInfo.Boolean(
                    key = "libraryAccess",
                    value = Preferences.PARENT_2_LIBRARY_ACCESS.getValue(context) as Boolean
                )
            )

            add(
                SettingInfo.Boolean(
                    key = "backButtonLockMobile",
                    value = Preferences.PARENT_2_LOCK_BACK_BUTTON_PRACTICE.getValue(context) as Boolean
                )
            )

            add(
                SettingInfo.Boolean(
                    key = "learnedRelearnedAccess",
                    value = Preferences.PARENT_2_LEARNED_RELEARNED_ACCESS.getValue(context) as Boolean
                )
            )

            add(
                SettingInfo.Boolean(
                    key = "resetPhaseOnBadAnswerLock",
                    value = Preferences.PARENT_2_RESET_PHASE_ON_BAD_ANSWER.getValue(context) as Boolean
                )
            )

            // practiceSettingsLockMobile is filled from PARENT_2_INPUT_LOCKED_MOBILE, not from a
            // preference with a matching name.
            add(
                SettingInfo.Boolean(
                    key = "practiceSettingsLockMobile",
                    value = Preferences.PARENT_2_INPUT_LOCKED_MOBILE.getValue(context) as Boolean
                )
            )

            // This is the last Preferences-based entry. The entries after it read per-user
            // SharedPreferencesUtils keys.
            add(
                SettingInfo.Boolean(
                    key = "useFirstNameLock",
                    value = Preferences.PARENT_2_USE_FIRST_NAME_LEADERBOARD_LOCKED.getValue(context) as Boolean
                )
            )

            //  SharedPrefs values are keyed per user
            add(
                SettingInfo.Long(
                    key = "gdprConsentTimeInMillis",
                    value = SharedPreferencesUtils.getLong(
                        context,
                        "gdpr_date${user.userDnsId}",
                        0
                    )
                )
            )
            // The default is true, so a user with no stored value is exported as
            // showLeaderboardUnlocked = true, just as showWelcomeDialogLeaderboard defaults to
            // true.
            add(
                SettingInfo.Boolean(
                    key = "showLeaderboardUnlocked",
                    value = SharedPreferencesUtils.getBoolean(
                        context,
                        "select_home_school_show_again${user.userDnsId}",
                        true
                    )
                )
            )
            // As with gdprConsentTimeInMillis, a missing value gives 0. For user "abc" the key
            // read is "select_home_school_banner_time" followed by "abc".
            add(
                SettingInfo.Long(
                    key = "remindLeaderboardUnlockedTimeInMillis",
                    value = SharedPreferencesUtils.getLong(
                        context,
                        "select_home_school_banner_time${user.userDnsId}",
                        0
                    )
                )
            )
        }
    }
}
