/*
 * Builds Amplitude analytics payloads of two kinds: user-property identities, each an
 * AmplitudeAnalyticsEvent.Identity holding a one-entry map, and logged events, each an
 * AmplitudeAnalyticsEvent.Log pairing an event name with a parameter map. The class holds no
 * state. Every function and computed getter creates a new object on each call, so callers may use
 * them in any order and pass the result to whatever sends analytics. Every Log except the
 * marketing-notification click carries the app_source parameter with one fixed value. Language and
 * Theme inputs become strings by lowercasing the first character of the enum constant name, and
 * other enums contribute their own string fields.
 */
package de.obviza.shared.data.analytics.event.amplitude

import de.obviza.shared.analytics.domain.event.AmplitudeAnalyticsEvent
import de.obviza.shared.analytics.domain.event.AnalyticsEvent
import de.obviza.shared.domain.model.enums.CardMediaSource
import de.obviza.shared.domain.model.enums.EventScreen
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.util.Language
import de.obviza.shared.domain.util.Theme

/**
 * Construct Amplitude Identities and log events
 */
@Suppress("TooManyFunctions") //allow large amount of functions in this class
class AmplitudeEventProvider {

    /**
     * Identity for [PROPERTY_ALL_ROLES]
     */
    fun getAllRolesPropertyIdentity(roles: List<String>): AmplitudeAnalyticsEvent =
        AmplitudeAnalyticsEvent.Identity(mapOf(PROPERTY_ALL_ROLES to roles))

    /**
     * Identity for [PROPERTY_ROLE]
     */
    fun getRolePropertyIdentity(role: String): AmplitudeAnalyticsEvent =
        AmplitudeAnalyticsEvent.Identity(mapOf(PROPERTY_ROLE to role))


    /**
     * Identity for [PROPERTY_PAYING]
     */
    fun getPaidPropertyIdentity(isPaidUser: Boolean): AmplitudeAnalyticsEvent =
        AmplitudeAnalyticsEvent.Identity(mapOf(PROPERTY_PAYING to isPaidUser))


    /**
     * Identity for [PROPERTY_APP_LANGUAGE]
     */
    fun getAppLanguagePropertyIdentity(appLanguage: Language): AmplitudeAnalyticsEvent =
        with(appLanguage.name) {
            // Only the first character is lowercased and the rest of the constant name is kept, so
            // a constant named "German" would give "german" and one named "EN_US" would give
            // "eN_US".
            val language = this.replaceFirstChar { it.lowercase() }
            // The map has exactly one entry, so each identity built here carries only the app
            // language property and no other user property.
            AmplitudeAnalyticsEvent.Identity(mapOf(PROPERTY_APP_LANGUAGE to language))
        }


    /**
     * Identity for [PROPERTY_AVATAR]
     */
    fun getAvatarPropertyIdentity(avatar: String): AmplitudeAnalyticsEvent =
        AmplitudeAnalyticsEvent.Identity(mapOf(PROPERTY_AVATAR to avatar))
    
    /**
     * Identity for [PROPERTY_THEME_NAME]
     */
    fun getThemePropertyIdentity(theme: Theme): AmplitudeAnalyticsEvent = with(theme.name) {
		// This uses the same first-character lowercasing as getSelectedThemeEvent, so the stored
		// user property and the logged theme value have the same format for the same Theme.
		val themeName = this.replaceFirstChar { it.lowercase() }
        // PROPERTY_THEME_NAME also serves as a parameter key in getSelectedThemeEvent, so the
        // identity and the log use the same key.
        AmplitudeAnalyticsEvent.Identity(mapOf(PROPERTY_THEME_NAME to themeName))
	}

    /**
     * With no declared return type, the inferred type is AmplitudeAnalyticsEvent.Identity rather
     * than the base AmplitudeAnalyticsEvent returned by the earlier identity builders, so callers
     * get the narrower type.
     */
    fun getNotificationRemindersEnabledIdentity(enabled: Boolean) = AmplitudeAnalyticsEvent.Identity(
        mapOf(PROPERTY_NOTIFICATION_REMINDERS_ENABLED to enabled)
    )

    /**
     * The Boolean goes into the map unchanged, and the return type is again inferred as Identity.
     */
    fun getNotificationPermissionStatusIdentity(status: Boolean) = AmplitudeAnalyticsEvent.Identity(
        mapOf(PROPERTY_NOTIFICATION_PERMISSION_STATUS to status)
    )

    /**
     * Log for [EVENT_VIEWED_SHOP]
     */
    fun getViewedShopEvent(): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_VIEWED_SHOP,
        parameters = mapOf(PARAM_APP_SOURCE to VALUE_APP_SOURCE)
    )
    
    /**
     * Log for [EVENT_OPENED_BARCODE_SCAN]
     */
    fun getOpenBarCodeScanEvent(): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_OPENED_BARCODE_SCAN,
        parameters = mapOf(PARAM_APP_SOURCE to VALUE_APP_SOURCE)
    )
    
    /**
     * Log for [EVENT_OPEN_LEADERBOARD]
     */
    val openLeaderboardEvent: AmplitudeAnalyticsEvent get() = AmplitudeAnalyticsEvent.Log(
        event = EVENT_OPEN_LEADERBOARD,
        parameters = mapOf(PARAM_APP_SOURCE to VALUE_APP_SOURCE)
    )

	/**
     * Log for [EVENT_OPEN_ACHIEVEMENTS]
     */
    val openAchievementEvent: AmplitudeAnalyticsEvent get() = AmplitudeAnalyticsEvent.Log(
        event = EVENT_OPEN_ACHIEVEMENTS,
        parameters = mapOf(PARAM_APP_SOURCE to VALUE_APP_SOURCE)
    )

    /**
     * Log for [EVENT_FAVORITE_METRIC_SELECTED]
     */
    fun getFavoriteMetricSelectedEvent(metric: String): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_FAVORITE_METRIC_SELECTED,
        parameters = mapOf(
            PARAM_APP_SOURCE to VALUE_APP_SOURCE,
            PARAM_FAVORITE_METRIC to metric
        )
    )

    /**
     * Log for [EVENT_OPEN_REPORTS]
     */
    fun getOpenReportsEvent(): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_OPEN_REPORTS,
        parameters = mapOf(PARAM_APP_SOURCE to VALUE_APP_SOURCE)
    )

    /**
     * Log for [EVENT_CREATE_SUBJECT]
     */
    fun getCreateSubjectEvent(screen: String): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_CREATE_SUBJECT,
        parameters = mapOf(PARAM_APP_SOURCE to VALUE_APP_SOURCE, PARAM_APP_SCREEN to screen)
    )

    /**
     * Log for [EVENT_GAME_PLAYED]
     */
    fun getGamePlayedEvent(
        game: String,
        matchGameMode: String? = null
    ): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_GAME_PLAYED,
        parameters = mapOf(
            PARAM_APP_SOURCE to VALUE_APP_SOURCE,
            PARAM_GAME to game,
            PARAM_MATCH_GAME_MODE to matchGameMode,
        )
    )

    /**
     * Log for [EVENT_CLICK_BANNER_ACTION]
     */
    fun getClickBannerActionEvent(bannerType: String): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_CLICK_BANNER_ACTION,
        parameters = mapOf(
            PARAM_APP_SOURCE to VALUE_APP_SOURCE,
            PARAM_BANNER_TYPE to bannerType
        )
    )

    /**
     * Log for [EVENT_CLICK_DISMISS_BANNER]
     */
    fun getClickDismissBannerEvent(bannerType: String): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_CLICK_DISMISS_BANNER,
        parameters = mapOf(
            PARAM_APP_SOURCE to VALUE_APP_SOURCE,
            PARAM_BANNER_TYPE to bannerType
        )
    )

    /**
     * Log for [EVENT_ACTIVATION_UNIT_PAGE]
     */
    val activationUnitPageEvent: AmplitudeAnalyticsEvent get() = AmplitudeAnalyticsEvent.Log(
        event = EVENT_ACTIVATION_UNIT_PAGE,
        parameters = mapOf(
            PARAM_APP_SOURCE to VALUE_APP_SOURCE
        )
    )

    /**
     * Log for [EVENT_ACTIVATION_SUMMARY_PAGE]
     */
    fun getActivationSummaryEvent(): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_ACTIVATION_SUMMARY_PAGE,
        parameters = mapOf(
            PARAM_APP_SOURCE to VALUE_APP_SOURCE
        )
    )

    /**
     * Log for [EVENT_PRACTICE_STARTED]
     */
    fun getPracticeStartedEvent(
        practiceMode: String,
        cardsCount: Int,
        learningDirections: String
    ): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_PRACTICE_STARTED,
        parameters = mapOf(
            PARAM_APP_SOURCE to VALUE_APP_SOURCE,
            PARAM_MODE to practiceMode,
            PARAM_CARDS_FOR_PRACTICE to cardsCount,
            PARAM_LEARNING_DIRECTION to learningDirections
        )
    )

    /**
     * Log for [EVENT_PRACTICE_FINISHED]
     */
    fun getPracticeFinishedEvent(
        practiceMode: String,
        cardsCount: Int,
        learningDirections: String
    ): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_PRACTICE_FINISHED,
        parameters = mapOf(
            PARAM_APP_SOURCE to VALUE_APP_SOURCE,
            PARAM_ACTIVATION_MODE to practiceMode,
            PARAM_CARDS_FOR_PRACTICE to cardsCount,
            PARAM_LEARNING_DIRECTION to learningDirections
        )
    )

    /**
     * Log for [EVENT_PRACTICE_CANCEL]
     */
    fun getPracticeCancelEvent(
        practiceMode: String,
        cardsCount: Int,
        learningDirections: String
    ): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_PRACTICE_CANCEL,
        parameters = mapOf(
            PARAM_APP_SOURCE to VALUE_APP_SOURCE,
            PARAM_ACTIVATION_MODE to practiceMode,
            PARAM_CARDS_FOR_PRACTICE to cardsCount,
            PARAM_LEARNING_DIRECTION to learningDirections
        )
    )

    /**
     * Log for [EVENT_INSTALL_APP_A]
     */
    val installAppAEvent: AmplitudeAnalyticsEvent get() = AmplitudeAnalyticsEvent.Log(
        event = EVENT_INSTALL_APP_A,
        parameters = mapOf(
            PARAM_APP_SOURCE to VALUE_APP_SOURCE
        )
    )
    
    /**
     * Log for [EVENT_CLICK_REGISTRATION_NO_USER_A]
     */
    fun getClickRegistrationNoUserAEvent(): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_CLICK_REGISTRATION_NO_USER_A,
        parameters = mapOf(
            PARAM_APP_SOURCE to VALUE_APP_SOURCE
        )
    )

    /**
     * Log for [EVENT_CLICK_LOGIN_NO_USER_WITH_FIELDS_A]
     */
    fun getClickLoginNoUserWithFieldsAEvent(): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_CLICK_LOGIN_NO_USER_WITH_FIELDS_A,
        parameters = mapOf(
            PARAM_APP_SOURCE to VALUE_APP_SOURCE
        )
    )

    /**
     * Log for [EVENT_REGISTRATION_SUCCESS_A]
     */
    fun getRegistrationSuccessAEvent(userRole: UserRole): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_REGISTRATION_SUCCESS_A,
        parameters = mapOf(
            PARAM_USER_TYPE to userRole.roleName,
            PARAM_APP_SOURCE to VALUE_APP_SOURCE,
        )
    )

    /**
     * Log for [EVENT_SWITCH_TO_OLD_APP]
     */
    val goToOldAppEvent: AmplitudeAnalyticsEvent get() = AmplitudeAnalyticsEvent.Log(
        event = EVENT_SWITCH_TO_OLD_APP,
        parameters = mapOf(PARAM_APP_SOURCE to VALUE_APP_SOURCE)
    )

    /**
     * Log for [EVENT_SWITCH_TO_KMP_APP]
     */
    val switchToKmoAppEvent: AmplitudeAnalyticsEvent get() = AmplitudeAnalyticsEvent.Log(
        event = EVENT_SWITCH_TO_KMP_APP,
        parameters = mapOf(PARAM_APP_SOURCE to VALUE_APP_SOURCE)
    )

    /**
     * Log for [EVENT_SWITCH_TO_KMP_APP_FAILED]
     */
    val switchToKmoAppFailedEvent: AmplitudeAnalyticsEvent get() = AmplitudeAnalyticsEvent.Log(
        event = EVENT_SWITCH_TO_KMP_APP_FAILED,
        parameters = mapOf(PARAM_APP_SOURCE to VALUE_APP_SOURCE)
    )

    /**
     * Log for [EVENT_UPDATE_USER_PROPERTY]
     */
    @get:JvmName("updateUserPropertyEventValue")
    val updateUserPropertyEvent: AmplitudeAnalyticsEvent get() = getUpdateUserPropertyEvent()

    fun getUpdateUserPropertyEvent(): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_UPDATE_USER_PROPERTY,
        parameters = mapOf(PARAM_APP_SOURCE to VALUE_APP_SOURCE)
    )

    /**
     * Log for [EVENT_SELECT_AVATAR]
     */
    fun getSelectedAvatarIdEvent(avatarId: String): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_SELECT_AVATAR,
        parameters = mapOf(
            PARAM_AVATAR_ID to avatarId,
            PARAM_APP_SOURCE to VALUE_APP_SOURCE
        )
    )

    /**
     * Log for [EVENT_SELECT_THEME]
     */
	fun getSelectedThemeEvent(theme: Theme): AmplitudeAnalyticsEvent = with(theme.name) {
		// This repeats the conversion in getThemePropertyIdentity, so the logged theme value
		// matches the stored "skin" user property.
		val themeName = this.replaceFirstChar { it.lowercase() }
        // The theme goes in under the user-property key PROPERTY_THEME_NAME, not under a PARAM_
        // constant, so a change to that key changes both the identity and this log.
        AmplitudeAnalyticsEvent.Log(
            event = EVENT_SELECT_THEME,
            parameters = mapOf(
                PROPERTY_THEME_NAME to themeName,
                PARAM_APP_SOURCE to VALUE_APP_SOURCE
            )
        )
	}

    /**
     * Log for [EVENT_APPLIED_FILTER]
     */
    fun getAppliedFilterEvent(
        selectedPhases: List<Int>,
        minPhase: Int,
        maxPhase: Int,
        filterOnlyDifficultCards: Boolean,
        filterOnlyImportantCards: Boolean,
        filterOnlyLearnedTodayCards: Boolean
    ): AnalyticsEvent {
        // Each selected phase maps to one label, in input order, and duplicate phases give
        // duplicate labels. For example, selectedPhases [1, 3, 6] with minPhase 1 and maxPhase 6
        // gives ["activation_phase", "phase_3", "long_term_memory"]. An empty selectedPhases gives
        // an empty list before the flags are added.
        val filterCategoriesParams = selectedPhases.map { phase ->
            when (phase) {
                // The when branches compare values in order, so minPhase is tested first: if
                // minPhase equals maxPhase, a matching phase gets the activation label and never
                // the long-term label.
                minPhase -> VALUE_ACTIVATION_PHASE
                // A phase equal to maxPhase is labelled long-term memory and never gets the
                // numbered prefix.
                maxPhase -> VALUE_LONG_TERM_MEMORY
                else -> VALUE_PHASE_PREFIX + phase
            }
        }.toMutableList()

        // Flag labels are appended after all phase labels in the order difficult, learned today,
        // important. That order differs from the parameter order, where the important flag comes
        // before the learned-today flag.
        if (filterOnlyDifficultCards) {
            // For example, phases [2] (neither min nor max) with the difficult and important flags
            // set give ["phase_2", "difficult_cards", "important_cards"].
            filterCategoriesParams.add(VALUE_DIFFICULT_CARDS)
        }

        // The learned-today label, when its flag is set, comes between the difficult and important
        // labels in the list.
        if (filterOnlyLearnedTodayCards) {
            // When all three flags are set and no phases are selected, the list is exactly
            // ["difficult_cards", "cards_learned_today", "important_cards"].
            filterCategoriesParams.add(VALUE_CARDS_LEARNED_TODAY)
        }

        // The important-cards label always comes last in the list when its flag is set.
        if (filterOnlyImportantCards) {
            // When no phases are selected and all flags are false, the event is still built, with
            // an empty category list.
            filterCategoriesParams.add(VALUE_IMPORTANT_CARDS)
        }

        // All filter categories go out as one List value under a single parameter, not as separate
        // parameters. Unlike the other builders, this method declares the broader AnalyticsEvent
        // as its return type.
        return AmplitudeAnalyticsEvent.Log(
            event = EVENT_APPLIED_FILTER,
            parameters = mapOf(
                PARAM_APP_SOURCE to VALUE_APP_SOURCE,
                PARAM_FILTER_CATEGORIES to filterCategoriesParams
            )
        )
    }

    /**
     * Log for [EVENT_MEDIA_UPDATED]
     */
    fun getMediaUpdatedEvent(
        attachmentSource: CardMediaSource,
    ): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_MEDIA_UPDATED,
        parameters = mapOf(
            PARAM_APP_SOURCE to VALUE_APP_SOURCE,
            PARAM_ATTACHMENT_TYPE to attachmentSource.source
        )
    )


    /**
     * Log for [EVENT_CREATE_CARD_A]
     */
    fun getCreateCardAEvent(
        eventScreen: EventScreen,
        isPublisherContent: Boolean,
    ): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_CREATE_CARD_A,
        parameters = mapOf(
            PARAM_APP_SOURCE to VALUE_APP_SOURCE,
            PARAM_APP_SCREEN to eventScreen.value,
            PARAM_IS_PUBLISHER_CONTENT to isPublisherContent
        )
    )

    /**
     * Log for [EVENT_NOTE_ADDED]
     */
    fun getNoteAddedEvent(
        eventScreen: EventScreen,
        isQuestionNote: Boolean,
    ): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_NOTE_ADDED,
        parameters = mapOf(
            PARAM_APP_SOURCE to VALUE_APP_SOURCE,
            PARAM_APP_SCREEN to eventScreen.value,
            PARAM_LOCATION to if(isQuestionNote) VALUE_QUESTION else VALUE_ANSWER
        )
    )

    /**
     * Log for [EVENT_LIBRARY_EDIT_CARDS]
     */
    fun getLibraryEditCardEvent(cardsCount: Int, userAction: String): AmplitudeAnalyticsEvent = AmplitudeAnalyticsEvent.Log(
        event = EVENT_LIBRARY_EDIT_CARDS,
        parameters = mapOf(
            PARAM_APP_SOURCE to VALUE_APP_SOURCE,
            PARAM_CARDS_NUMBER to cardsCount,
            PARAM_USER_ACTION to userAction
        )
    )

    /**
     * Unlike every other Log builder here, this one has no app_source parameter. It passes the
     * event name and the parameter map positionally, and its inferred return type is Log.
     */
    fun getMarketingNotificationClickedEvent() = AmplitudeAnalyticsEvent.Log(
        EVENT_NOTIFICATION_CLICKED,
        mapOf(PARAM_NOTIFICATION_TYPE to VALUE_NOTIFICATION_CLICKED_TYPE_MARKETING)
    )

    /**
     * Holds every key and value the builders use. All constants are private except the six
     * filter-category values at the end, which can also be reached from outside this class.
     */
    companion object {
		// This value is sent under app_source on every Log except the marketing-notification
		// click.
		private const val VALUE_APP_SOURCE = "vocabulary_trainer_mobile_kmp"

        // Each event name is used verbatim as the event field of a Log, spaces and mixed case
        // included. Renaming a constant therefore changes the name every later event carries.
        private const val EVENT_VIEWED_SHOP = "Search page"
        private const val EVENT_OPENED_BARCODE_SCAN = "shop opened barcode scan"
        private const val EVENT_OPEN_LEADERBOARD = "open_leaderboard"
        private const val EVENT_OPEN_ACHIEVEMENTS = "opened_achievements"
		private const val EVENT_FAVORITE_METRIC_SELECTED = "favorite metric selected"
        private const val EVENT_OPEN_REPORTS = "open_reports"
        private const val EVENT_CREATE_SUBJECT = "click_create_subject_A"
        private const val EVENT_GAME_PLAYED = "game_played_PXP"
        private const val EVENT_CLICK_BANNER_ACTION = "clicked_banner_action_A"
        private const val EVENT_CLICK_DISMISS_BANNER = "clicked_banner_dismiss_A"
        // This event name is used as written, including the "1/4" suffix.
        private const val EVENT_ACTIVATION_UNIT_PAGE = "Activation Units Page 1/4"
        // This event name is used as written, including the "3/4" suffix.
        private const val EVENT_ACTIVATION_SUMMARY_PAGE = "Activation Summary Page 3/4"
        // This event name is used only by getPracticeStartedEvent, which reports the practice mode
        // under PARAM_MODE.
        private const val EVENT_PRACTICE_STARTED = "practice_started_PXP"
        // The finished and cancel events report the practice mode under PARAM_ACTIVATION_MODE, so
        // the same argument appears under a different key than in the started event.
        private const val EVENT_PRACTICE_FINISHED = "practice_finished_PXP"
        private const val EVENT_PRACTICE_CANCEL = "cancel_practice_PXP"
        private const val EVENT_INSTALL_APP_A = "install_app_A"
        private const val EVENT_CLICK_REGISTRATION_NO_USER_A = "click_registration_no_user_A"
        // This constant is only wrapped onto the next line; the name itself contains no line
        // break.
        private const val EVENT_CLICK_LOGIN_NO_USER_WITH_FIELDS_A =
            "click_login_no_user_with_fields_A"
        private const val EVENT_REGISTRATION_SUCCESS_A = "registration_success_A"
		private const val EVENT_SWITCH_TO_OLD_APP = "Switched back to old app"
        private const val EVENT_SWITCH_TO_KMP_APP = "Switched to KMP app"
        private const val EVENT_SWITCH_TO_KMP_APP_FAILED = "Switched to KMP failed"
        // This name is returned both by the updateUserPropertyEvent getter and by
        // getUpdateUserPropertyEvent, which build identical logs.
        private const val EVENT_UPDATE_USER_PROPERTY = "update_user_property"
        private const val EVENT_SELECT_AVATAR = "selected_avatar"
		// The event name differs from the constant name. The theme value logged with it sits under
		// the "skin" property key.
		private const val EVENT_SELECT_THEME = "selected_skin"
        private const val EVENT_APPLIED_FILTER = "applied_filter"
        private const val EVENT_MEDIA_UPDATED = "media_uploaded"
        private const val EVENT_CREATE_CARD_A = "create_card_A"
        private const val EVENT_NOTE_ADDED = "note_added"
        private const val EVENT_LIBRARY_EDIT_CARDS = "clicked_edit_cards_button"
        private const val EVENT_NOTIFICATION_CLICKED = "clicked_notification"

        // These keys appear only in Identity maps, except PROPERTY_THEME_NAME, which also keys the
        // theme value in the theme-selection log.
        private const val PROPERTY_ALL_ROLES = "allRoles"
        private const val PROPERTY_ROLE = "role"
        private const val PROPERTY_PAYING = "paying"
        private const val PROPERTY_APP_LANGUAGE = "app_language"
        private const val PROPERTY_AVATAR = "avatar"
        // This key is shared by the theme identity and the theme-selection log, so changing it
        // affects both.
        private const val PROPERTY_THEME_NAME = "skin"
        private const val PROPERTY_NOTIFICATION_REMINDERS_ENABLED = "notification_reminders_enabled"
        private const val PROPERTY_NOTIFICATION_PERMISSION_STATUS = "notification_permission_status"

        // Parameter keys for Log maps. Several events share one key, for example PARAM_APP_SCREEN,
        // which receives either a raw String or EventScreen.value.
        private const val PARAM_APP_SOURCE = "app_source"
        private const val PARAM_FAVORITE_METRIC = "favorite_metric"
        private const val PARAM_APP_SCREEN = "app_screen"
        private const val PARAM_GAME = "game"
        // This key is always present in the game-played map, and its value is null when no match
        // game mode is given, because the default null is put into the map as is.
        private const val PARAM_MATCH_GAME_MODE = "match_game_mode"
        private const val PARAM_BANNER_TYPE = "banner_type"
        // Only the practice-started event uses this key, and finished and cancel use
        // PARAM_ACTIVATION_MODE for the same practiceMode argument.
        private const val PARAM_MODE = "mode"
        private const val PARAM_ACTIVATION_MODE = "activation_mode"
        // This key carries the card count as an Int, not a String, in all three practice events.
        private const val PARAM_CARDS_FOR_PRACTICE = "cards_for_practice"
        private const val PARAM_LEARNING_DIRECTION = "learning_direction"
        private const val PARAM_AVATAR_ID = "avatar_id"
        private const val PARAM_USER_TYPE = "user_type"
        private const val PARAM_ATTACHMENT_TYPE = "attachment_type"
        private const val PARAM_IS_PUBLISHER_CONTENT = "is_publisher_content"
        private const val PARAM_LOCATION = "location"
        private const val PARAM_CARDS_NUMBER = "cards_number"
        private const val PARAM_USER_ACTION = "user_action"
        // This key maps to a List of labels built by getAppliedFilterEvent, not to a single
        // string.
        private const val PARAM_FILTER_CATEGORIES = "filter_categories"
        private const val PARAM_NOTIFICATION_TYPE = "notification_type"

        // getNoteAddedEvent picks between these two by isQuestionNote: true sends the question
        // value, and false sends the answer value.
        private const val VALUE_ANSWER = "answer"
        private const val VALUE_QUESTION = "question"
        // This is sent only by getMarketingNotificationClickedEvent, under
        // PARAM_NOTIFICATION_TYPE.
        private const val VALUE_NOTIFICATION_CLICKED_TYPE_MARKETING = "marketing"

        // The prefix is joined to the phase Int by string concatenation, so phase 3 gives
        // "phase_3". It is used only for phases equal to neither minPhase nor maxPhase.
        const val VALUE_PHASE_PREFIX = "phase_"
        // This label replaces the numbered label for the phase equal to minPhase.
        const val VALUE_ACTIVATION_PHASE = "activation_phase"
        // This label replaces the numbered label for the phase equal to maxPhase, unless that
        // phase also equals minPhase.
        const val VALUE_LONG_TERM_MEMORY = "long_term_memory"
        // Appended when filterOnlyDifficultCards is true.
        const val VALUE_DIFFICULT_CARDS = "difficult_cards"
        // Appended when filterOnlyLearnedTodayCards is true.
        const val VALUE_CARDS_LEARNED_TODAY = "cards_learned_today"
        // Appended when filterOnlyImportantCards is true, always as the last label.
        const val VALUE_IMPORTANT_CARDS = "important_cards"
    }

}
