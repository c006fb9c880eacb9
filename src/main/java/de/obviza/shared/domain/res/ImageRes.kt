/*
 * Lists every named image resource in this package as an enum constant, each pairing a lookup key
 * with a flag marking it dynamic. The fifteen constants at the end, prefixed Rive, are flagged
 * dynamic and all others are not. The companion object adds factories for raw, URL-based and empty
 * image resources, which are separate types sharing the ImageResType role, so callers can mix
 * fixed entries with ad-hoc ones. The constants also implement Android's Parcelable by writing
 * only their constant name and rebuilding the same constant from that name on read, so parcels
 * carry neither the key nor the ordinal.
 */
package de.obviza.shared.domain.res

import android.os.Parcel
import android.os.Parcelable

/**
 * The suppressed IDs silence static-analysis findings on this class, which it trips mainly by its
 * long list of constants; they change nothing at run time.
 */
@Suppress("LargeClass", "MagicNumber")
enum class ImageRes(
    override val key_: String,
    val isDynamic_: Boolean = false
): ImageResType, Parcelable {

    /**
     * Entries follow no alphabetical or grouped order, so add new ones anywhere. Moving an entry
     * changes only its ordinal and its place in values(), not parcel contents, since parceling
     * uses the constant name. Every key here starts with "kmm_", and no two constants share a key.
     * Keep new keys unique, because the constant name alone does not reveal its key.
     */
    IcoFlagZh("kmm_flag_zh", false),
    ImgSubjectCoverPs("kmm_subject_cover_ps", false),
    IcoItalic("kmm_ic_italic", false),
    IcoScanFrame("kmm_ic_scan_frame", false),
    ImgSubjectCoverHu("kmm_subject_cover_hu", false),
    ImgSubjectCoverFi("kmm_subject_cover_fi", false),
    IcoFilter("kmm_ic_filter", false),
    ImgSubjectCoverDa("kmm_subject_cover_da", false),
    IcoKeyShow("kmm_ic_key_show", false),
    IcoCalendar("kmm_ic_calendar", false),
    IcoBadge("kmm_ic_badge", false),
    IcoQuestionMark("kmm_ic_question_mark", false),
    IcoFlagNl("kmm_flag_nl", false),
    ImgSubjectCoverEs("kmm_subject_cover_es", false),
    ImgSubjectCoverKo("kmm_subject_cover_ko", false),
    IcoDictionary("kmm_ic_dictionary", false),
    IcoSync("kmm_ic_sync", false),
    ImgSubjectCoverSk("kmm_subject_cover_sk", false),
    ImgSubjectCoverRo("kmm_subject_cover_ro", false),
    IcoAppLogo("kmm_ic_app_logo", false),
    IcoFinish("kmm_ic_finish", false),
    IcoArrowLeft("kmm_ic_arrow_left", false),
    IcoEyeClosed("kmm_ic_eye_closed", false),
    IcoSpeechError("kmm_ic_speech_error", false),
    IcoClose("kmm_ic_close", false),
    IcoSchoolAverage("kmm_ic_school_average", false),
    IcoUserAvatar("kmm_ic_user_avatar", false),
    IcoCam("kmm_ic_cam", false),
    ImgPonsLogo("kmm_pons_logo", false),
    IcoSmileyBad("kmm_ic_smiley_bad", false),
    IcoStorage("kmm_ic_storage", false),
    IcoFlagNo("kmm_flag_no", false),
    IcoFlagMt("kmm_flag_mt", false),
    ImgSubjectCoverIs("kmm_subject_cover_is", false),
    IcoActivate("kmm_ic_activate", false),
    IcoImage("kmm_ic_image", false),
    IcoDataProtectionOn1("kmm_ic_data_protection_on_1", false),
    IcoFlagUa("kmm_flag_ua", false),
    IcoFingers2("kmm_ic_fingers_2", false),
    IcoFlagTr("kmm_flag_tr", false),
    IcoFolder("kmm_ic_folder", false),
    IcoSelectAll("kmm_ic_select_all", false),
    ImgSubjectCoverEt("kmm_subject_cover_et", false),
    IcoFlagLt("kmm_flag_lt", false),
    IcoRoleAdult("kmm_ic_role_adult", false),
    IcoRoleParent("kmm_ic_role_parent", false),
    IcoHelp("kmm_ic_help", false),
    IcoStatusIconGo("kmm_ic_status_icon_go", false),
    IcoFlagAr("kmm_flag_ar", false),
    ImgSubjectCoverHr("kmm_subject_cover_hr", false),
    IcoStatusIconEmpty2("kmm_ic_status_icon_empty2", false),
    IcoFingers3("kmm_ic_fingers_3", false),
    ImgSubjectCoverPt("kmm_subject_cover_pt", false),
    IcoMonsterThinking("kmm_ic_monster_thinking", false),
    IcoArrowRight("kmm_ic_arrow_right", false),
    IcoFingers1("kmm_ic_fingers_1", false),
    IcoMySchool("kmm_ic_my_school", false),
    ImgSubjectCoverIt("kmm_subject_cover_it", false),
    IcoHistory("kmm_ic_history", false),
    IcoStatusIconAdd("kmm_ic_status_icon_add", false),
    IcoFlagLv("kmm_flag_lv", false),
    IcoRandom("kmm_ic_random", false),
    IcoDataProcessing("kmm_ic_data_processing", false),
    ImgSubjectCoverDe("kmm_subject_cover_de", false),
    IcoFlagLa("kmm_flag_la", false),
    IcoTrash("kmm_ic_trash", false),
    IcoRightHand("kmm_ic_right_hand", false),
    ImgSubjectCoverSl("kmm_subject_cover_sl", false),
    IcoPin("kmm_ic_pin", false),
    IcoFlagFr("kmm_flag_fr", false),
    IcoFlagGa("kmm_flag_ga", false),
    IcoSpeech("kmm_ic_speech", false),
    IcoScan("kmm_ic_scan", false),
    IcoInUse("kmm_ic_in_use", false),
    IcoRoleStudent("kmm_ic_role_student", false),
    IcoHeroBackgroundMaskPhone("kmm_ic_hero_background_mask_phone", false),
    IcoPhaseSystem("kmm_ic_phase_system", false),
    IcoCloud("kmm_ic_cloud", false),
    IcoFeedback("kmm_ic_feedback", false),
    IcoGlobe("kmm_ic_globe", false),
    /**
     * Names and keys may contain digits, and here the digits are part of the name, not a variant
     * index like the trailing numbers in IcoFingers1 to IcoFingers3.
     */
    ImgCoverGame2048("kmm_cover_game_2048", false),
    IcoUnconfirmed("kmm_ic_unconfirmed", false),
    IcoDocuments("kmm_ic_documents", false),
    IcoSpeaker("kmm_ic_speaker", false),
    IcoHeroBackgroundMaskTablet("kmm_ic_hero_background_mask_tablet", false),
    IcoPaused("kmm_ic_paused", false),
    IcoSend("kmm_ic_send", false),
    IcoClock("kmm_ic_clock", false),
    IcoAudio("kmm_ic_audio", false),
    IcoShare("kmm_ic_share", false),
    IcoChevronBack("kmm_ic_chevron_back", false),
    ImgSubjectCoverCs("kmm_subject_cover_cs", false),
    IcoWeeklyLearned("kmm_ic_weekly_learned", false),
    IcoPlay("kmm_ic_play", false),
    IcoFlagRu("kmm_flag_ru", false),
    IcoLearn("kmm_ic_learn", false),
    ImgSubjectCoverTi("kmm_subject_cover_ti", false),
    IcoCheckAnswer("kmm_ic_check_answer", false),
    IcoMonsterThumbUp("kmm_ic_monster_thumb_up", false),
    IcoAdd("kmm_ic_add", false),
    IcoApple("kmm_ic_apple", false),
    IcoFlagAncientgreek("kmm_flag_ancientgreek", false),
    IcoFlagJa("kmm_flag_ja", false),
    IcoBackArrow("kmm_ic_back_arrow", false),
    IcoFlagEn("kmm_flag_en", false),
    IcoBurgerMenu("kmm_ic_burger_menu", false),
    IcoStatusIconCart("kmm_ic_status_icon_cart", false),
    IcoUnlock("kmm_ic_unlock", false),
    IcoFlagSv("kmm_flag_sv", false),
    IcoFlagEl("kmm_flag_el", false),
    ImgSubjectCoverBg("kmm_subject_cover_bg", false),
    ImgSubjectCoverBp("kmm_subject_cover_bp", false),
    IcoUpperCase1("kmm_ic_upper_case1", false),
    IcoGoogle("kmm_ic_google", false),
    IcoStreakRecord("kmm_ic_streak_record", false),
    IcoThumbUp("kmm_ic_thumb_up", false),
    IcoEdit("kmm_ic_edit", false),
    IcoMonsterTeltetecConnected("kmm_ic_monster_teltetec_connected", false),
    IcoRadiobuttonOn("kmm_ic_radiobutton_on", false),
    IcoChevronNext("kmm_ic_chevron_next", false),
    IcoFlagFa("kmm_flag_fa", false),
    IcoFlagPl("kmm_flag_pl", false),
    IcoSettings("kmm_ic_settings", false),
    IcoMonsterKeyboard("kmm_ic_monster_keyboard", false),
    IcoSchool("kmm_ic_school", false),
    IcoFlagIt("kmm_flag_it", false),
    IcoSpellingExample1("kmm_ic_spelling_example_1", false),
    IcoArrowRightLeft("kmm_ic_arrow_right_left", false),
    IcoStatusIconReady("kmm_ic_status_icon_ready", false),
    IcoLock("kmm_ic_lock", false),
    IcoStatusIconTomorrow("kmm_ic_status_icon_tomorrow", false),
    IcoDotMenu("kmm_ic_dot_menu", false),
    IcoSync2("kmm_ic_sync2", false),
    ImgSubjectCoverLa("kmm_subject_cover_la", false),
    IcoFlagDe("kmm_flag_de", false),
    ImgSubjectCoverLv("kmm_subject_cover_lv", false),
    IcoFlagSl("kmm_flag_sl", false),
    IcoReports("kmm_ic_reports", false),
    ImgSubjectCoverTr("kmm_subject_cover_tr", false),
    ImgSubjectCoverUa("kmm_subject_cover_ua", false),
    IcoNote("kmm_ic_note", false),
    ImgSubjectCoverLt("kmm_subject_cover_lt", false),
    IcoFlagEt("kmm_flag_et", false),
    IcoKeyboard("kmm_ic_keyboard", false),
    IcoVocabularyListUnset("kmm_ic_vocabulary_list_unset", false),
    IcoSpellingExample2("kmm_ic_spelling_example_2", false),
    IcoRotateRight("kmm_ic_rotate_right", false),
    IcoSchoolBuilding("kmm_ic_school_building", false),
    IcoMagicWand("kmm_ic_magic_wand", false),
    IcoMic("kmm_ic_mic", false),
    IcoMonsterHandsDown("kmm_ic_monster_hands_down", false),
    IcoTeltetec("kmm_ic_teltetec", false),
    IcoSpellingExample3("kmm_ic_spelling_example_3", false),
    IcoCart("kmm_ic_cart", false),
    IcoMonsterBinocular("kmm_ic_monster_binocular", false),
    IcoFlagHr("kmm_flag_hr", false),
    ImgSubjectCoverAr("kmm_subject_cover_ar", false),
    IcoGame("kmm_ic_game", false),
    IcoFlagOther("kmm_flag_other", false),
    IcoFlagPt("kmm_flag_pt", false),
    IcoMail("kmm_ic_mail", false),
    ImgCoverGameWordMatch("kmm_cover_game_word_match", false),
    IcoGrammarTutor("kmm_ic_grammar_tutor", false),
    IcoFlagRo("kmm_flag_ro", false),
    IcoFlagSk("kmm_flag_sk", false),
    IcoUserAverage("kmm_ic_user_average", false),
    IcoSupportForm("kmm_ic_support_form", false),
    /**
     * The constant carries the Img prefix while its key has an "ic" segment. Any key-based lookup
     * must use key_ exactly as written rather than build a key from the constant name.
     */
    ImgAvatarOrange("kmm_ic_avatar_orange", false),
    ImgAppThemeOrange("kmm_img_app_theme_orange", false),
    ImgAppThemeDarkMode("kmm_img_app_theme_dark_mode", false),
    ImgAppThemePerfectPink("kmm_img_app_theme_perfect_pink", false),
    ImgAppThemeBlendedBlue("kmm_img_app_theme_blended_blue", false),
    ImgAppThemePrettyPurple("kmm_img_app_theme_pretty_purple", false),
    ImgAppThemeBabyBlue("kmm_img_app_theme_baby_blue", false),
    ImgAppThemeBlurryBlue("kmm_img_app_theme_blurry_blue", false),
    ImgAppThemeGlibberyGreen("kmm_img_app_theme_glibbery_green", false),
    IcoPreview("kmm_ic_preview", false),
    IcoStop("kmm_ic_stop", false),
    IcoDesign("kmm_ic_design", false),
    IcoAnnotation("kmm_ic_annotation", false),
    IcoBackToStorage("kmm_ic_back_to_storage", false),
    IcoCalendarCross("kmm_ic_calendar_cross", false),
    IcoUnderline("kmm_ic_underline", false),
    IcoFlagIs("kmm_flag_is", false),
    ImgSubjectCoverNo("kmm_subject_cover_no", false),
    ImgSubjectCoverMt("kmm_subject_cover_mt", false),
    IcoSmileyGood("kmm_ic_smiley_good", false),
    IcoWishlist("kmm_ic_wishlist", false),
    IcoGames("kmm_ic_games", false),
    ImgSubjectCoverAncientgreek("kmm_subject_cover_ancientgreek", false),
    IcoFlagPs("kmm_flag_ps", false),
    ImgSubjectCoverZh("kmm_subject_cover_zh", false),
    IcoFlagDa("kmm_flag_da", false),
    IcoFlagFi("kmm_flag_fi", false),
    IcoReprofiling("kmm_ic_reprofiling", false),
    IcoFlagHu("kmm_flag_hu", false),
    IcoSpellingExample4("kmm_ic_spelling_example_4", false),
    IcoInfo("kmm_ic_info", false),
    IcoAlert("kmm_ic_alert", false),
    IcoStatusIconToday("kmm_ic_status_icon_today", false),
    IcoMonsterTeltetec("kmm_ic_monster_teltetec", false),
    IcoLeaderboards("kmm_ic_leaderboards", false),
    IcoBold("kmm_ic_bold", false),
    IcoKeyHide("kmm_ic_key_hide", false),
    IcoFlagKo("kmm_flag_ko", false),
    IcoPlus("kmm_ic_plus", false),
    IcoFlagEs("kmm_flag_es", false),
    ImgSubjectCoverNl("kmm_subject_cover_nl", false),
    IcoCurrentStreak("kmm_ic_current_streak", false),
    ImgSubjectCoverSv("kmm_subject_cover_sv", false),
    IcoFlagBp("kmm_flag_bp", false),
    IcoFlagBg("kmm_flag_bg", false),
    IcoSpeakerOff("kmm_ic_speaker_off", false),
    ImgSubjectCoverEl("kmm_subject_cover_el", false),
    IcoImprint("kmm_ic_imprint", false),
    IcoMonsterHands("kmm_ic_monster_hands", false),
    IcoGroup("kmm_ic_group", false),
    IcoNotification("kmm_ic_notification", false),
    ImgSubjectCoverFa("kmm_subject_cover_fa", false),
    IcoUpperCase("kmm_ic_upper_case", false),
    IcoSkip("kmm_ic_skip", false),
    IcoBulb("kmm_ic_bulb", false),
    ImgSubjectCoverPl("kmm_subject_cover_pl", false),
    IcoUser("kmm_ic_user", false),
    IcoChevronUp("kmm_ic_chevron_up", false),
    IcoFlagTi("kmm_flag_ti", false),
    IcoLeftHand("kmm_ic_left_hand", false),
    IcoEye("kmm_ic_eye", false),
    IcoGameFull("kmm_ic_game_full", false),
    IcoSearch("kmm_ic_search", false),
    IcoHome("kmm_ic_home", false),
    IcoRoleTeacher("kmm_ic_role_teacher", false),
    IcoChangeFolder("kmm_ic_change_folder", false),
    IcoNoInternet("kmm_ic_no_internet", false),
    IcoRadiobuttonOff("kmm_ic_radiobutton_off", false),
    IcoTeltetecPreparing("kmm_ic_teltetec_preparing", false),
    ImgSubjectCoverEn("kmm_subject_cover_en", false),
    ImgSubjectCoverJa("kmm_subject_cover_ja", false),
    IcoChecked("kmm_ic_checked", false),
    IcoChangeAvatar("kmm_ic_change_avatar", false),
    IcoRotateLeft("kmm_ic_rotate_left", false),
    /**
     * Short names like this one are kept exactly as they are. A rename changes the string written
     * to parcels and breaks valueOf on a parcel written under the old name.
     */
    IcoP6("kmm_ic_p6", false),
    IcoDatabase("kmm_ic_database", false),
    IcoClipboard("kmm_ic_clipboard", false),
    IcoChevronDown("kmm_ic_chevron_down", false),
    IcoPaper("kmm_ic_paper", false),
    ImgSubjectCoverOthers("kmm_subject_cover_others", false),
    IcoCounter("kmm_ic_counter", false),
    IcoSliders("kmm_ic_sliders", false),
    IcoFlagCs("kmm_flag_cs", false),
    IcoLibrary("kmm_ic_library", false),
    IcoKeyboardOff("kmm_ic_keyboard_off", false),
    ImgSubjectCoverRu("kmm_subject_cover_ru", false),
    ImgCoverGameTrueFalse("kmm_cover_game_true_false", false),
    IcoLogout("kmm_ic_logout", false),
    ImgSubjectCoverGa("kmm_subject_cover_ga", false),
    ImgSubjectCoverFr("kmm_subject_cover_fr", false),
    IcoMonsterWritingHand("kmm_ic_monster_writing_hand", false),
    IcoFamily("kmm_ic_family", false),
    IcoNoTeltetec("kmm_ic_no_teltetec", false),
    IcoLogin("kmm_ic_login", false),
    IcoStatusIconEmpty("kmm_ic_status_icon_empty", false),
    IcoOverview("kmm_ic_overview", false),
    IcoMonsterBook("kmm_ic_monster_book", false),
    IcoQrScan("kmm_ic_qr_scan", false),
    IcoCup("kmm_ic_cup", false),
    IcoDrag("kmm_ic_drag", false),
    IcoBack("kmm_ic_back", false),
    IcoDelete("kmm_ic_delete", false),
    IcoArrowBack("kmm_ic_arrow_back", false),
    IcoLearningDirectionNormal("kmm_ic_learning_direction_normal", false),
    IcoLearningDirectionBoth("kmm_ic_learning_direction_both", false),
    IcoLearningDirectionOpposite("kmm_ic_learning_direction_opposite", false),
    IcoSquare("kmm_ic_square", false),
    IcoBuy("kmm_ic_buy", false),
    IcoDropdownThis("kmm_ic_dropdown_this", false),
    /**
     * Prefixes besides Ico and Img also occur, here and in the next entry. Code that sorts entries
     * by name prefix must not assume only those two exist.
     */
    BgbImgPlaceholderSubjectList("kmm_bgb_img_placeholder_subject_list", false),
    PcfFrameLineAdd("kmm_pcf_frame_line_add", false),
    IcoShop("kmm_ic_shop", false),
    IcoDotsVertical("kmm_ic_dots_vertical", false),
    IcoWarning("kmm_ic_warning", false),
    IcoMore("kmm_ic_more", false),
    IcoStatusIconProgress("kmm_ic_status_icon_progress", false),
    /**
     * The digits sit directly after the prefix, and the key follows the same spelling. Both IcoEye
     * and Ico16eye exist, and each is a separate entry with its own key.
     */
    Ico16eye("kmm_ic_16eye", false),
    Ico16eyeClosed("kmm_ic_16eye_closed", false),
    IcoNoConnection("kmm_ic_no_connection", false),
    IcoError("kmm_ic_error", false),
    /**
     * Another prefix outside Ico and Img; its key likewise omits any "ic" segment.
     */
    CamScanCorners("kmm_cam_scan_corners", false),
    IcoLogo1("kmm_ic_logo1", false),
    /**
     * This is the last entry with isDynamic_ false. Every earlier entry passes false explicitly,
     * which equals the constructor default, so omitting the argument on a new static entry would
     * give the same result.
     */
    ImgDarkBlueRect("kmm_dark_blue_rect", false),
    /**
     * From here to the end of the list all fifteen entries pass true for isDynamic_, and each name
     * starts with Rive. New dynamic entries must pass true explicitly, since the default is false.
     */
    RiveEndOfPractice25("kmm_end_of_practice_25", true),
    RiveSidneyThinking("kmm_sidney_thinking", true),
    /**
     * Percentage-like suffixes such as 25, 50, 75, 99 and 100 are separate constants with distinct
     * keys, not one parameterized entry. Code choosing among them must map each value to its
     * constant itself.
     */
    RiveEndOfPractice100("kmm_end_of_practice_100", true),
    RiveEndOfPractice50("kmm_end_of_practice_50", true),
    RiveEndOfGameNoRecord("kmm_end_of_game_no_record", true),
    RiveOnboardingMonsterWrite("kmm_onboarding_monster_write", true),
    RiveEndOfPractice99("kmm_end_of_practice_99", true),
    RiveEndOfPractice75("kmm_end_of_practice_75", true),
    RiveLastPhaseFirework("kmm_last_phase_firework", true),
    RiveSidneyWaitingWithClock("kmm_sidney_waiting_with_clock", true),
    RiveEndOfGamePlace3("kmm_end_of_game_place_3", true),
    RiveOnboardingMonsterRead("kmm_onboarding_monster_read", true),
    RiveOnboardingMonsterHands("kmm_onboarding_monster_hands", true),
    RiveEndOfGamePlace2("kmm_end_of_game_place_2", true),
    /**
     * The semicolon ends the constant list; Kotlin requires it before an enum body declares
     * further members such as the companion object.
     */
    RiveEndOfGamePlace1("kmm_end_of_game_place_1", true);

    /**
     * Holds the parcel creator and the factory helpers, reachable as ImageRes.CREATOR,
     * ImageRes.Raw(...) and so on without an enum constant.
     */
    companion object {
        /**
         * Android finds a Parcelable's creator through a static field named CREATOR. JvmField
         * turns this companion property into a plain static field on ImageRes, which Android's
         * parcel machinery can then read.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ImageRes> = Creator()

        /**
         * A single ImageResEmpty built with its no-argument constructor when the companion is
         * first initialized. Every use of ImageRes.Empty without arguments gets this same
         * instance.
         */
        val Empty = ImageResEmpty()
        /**
         * Wraps an arbitrary key string in an ImageResRaw. This gives access to a key that has no
         * enum constant, without adding one.
         */
        fun Raw(key: String) = ImageResRaw(key)
        /**
         * Wraps a URL string in an ImageResUrl; the string is passed through unchanged here.
         */
        fun Url(url: String) = ImageResUrl(url)
        /**
         * Shares the name Empty with the property above. Kotlin allows both, so ImageRes.Empty
         * gives the shared instance and ImageRes.Empty("someKey") builds a new ImageResEmpty
         * carrying a placeholder key.
         */
        fun Empty(placeHolderKey: String) = ImageResEmpty(placeHolderKey)
    }

    // -- android parcelable -- //

    override fun describeContents(): Int = 0

    /**
     * Writes only the constant name; the flags argument is ignored. For example, IcoFlagZh writes
     * the string "IcoFlagZh", not "kmm_flag_zh", and isDynamic_ is not written because it follows
     * from the constant.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
    }

    /**
     * Rebuilds constants from the single string written by writeToParcel. Both sides must keep to
     * that one-field layout, since any extra field written there would shift what is read here.
     */
    class Creator: Parcelable.Creator<ImageRes> {
        override fun createFromParcel(parcel: Parcel): ImageRes {
            // A null string makes the !! throw NullPointerException. A name matching no constant,
            // such as one written before a rename, makes valueOf throw IllegalArgumentException.
            // Reading "IcoFlagZh" returns the IcoFlagZh constant itself, not a copy.
            return ImageRes.valueOf(parcel.readString()!!)
        }

        /**
         * Android calls this to size arrays of parceled values. The creator contract requires a
         * nullable element type, so every slot starts as null until filled.
         */
        override fun newArray(size: Int): Array<ImageRes?> {
            return arrayOfNulls(size)
        }
    }

}
