/*
 * Stores and reads app settings in one private SharedPreferences file named by SHARED_PREFERENCES,
 * using the key constants declared here, plus one separate per-user file returned by getSettings.
 * String writes are checked by validateInserting and saved with commit(), which blocks until the
 * write is done. Boolean, int and long writes skip that check and use apply(), which changes the
 * in-memory value at once and writes to disk later. A few accessors build on each other:
 * getClientID joins the stored login id to a device UUID that is created on first use. Model
 * objects are saved as Gson JSON strings under keys the caller supplies.
 */
package de.obviza.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;

import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.sync2.ui.card_edit.SelectedSubject;
import de.obviza.sync2.ui.practice.PracticeSession;
import de.obviza.sync2.ui.practice.warning.PracticeCardCounter;

import java.util.UUID;

/**
 * Utility for inserting/getting values from shared preferences
 *
 */
public final class SharedPreferencesUtils {

    /**
     * Renaming this file name or any key string below leaves values already saved under the old
     * name unreadable, because lookups match the exact string.
     */
    public static final String SHARED_PREFERENCES = "configuration";
    public static final String CAME_FROM = "come_from";
    public static final String RECOMMENDED_BY = "recommended";
    public static final String LINK_CHECK = "link_open";
    public static final String SUBSCRIPTION_DAY_CHECK = "last_subscription_check";
    public static final String USER_NOT_AUTH = "not_auth_";
    public static final String USER_LOGIN = "user_login";
    public static final String RATE_DIALOG_DATE = "rate_dialog_date";
    public static final String NEW_VIDEO_CONTENT_AVAILABLE = "new_video";
    public static final String REFERRAL_SEND_RATE_POINT = "show_send_rate_point";
    public static final String REFERRAL_SHOW_RATE_VIEW = "show_rate_view";
    public static final String REFERRAL_POINTS_COUNT = "referral_points_count";
    public static final String PREMIUM_COUPON = "premium_coupon";
    public static final String ANIMATE_LEADERBOARD = "animate_leaderboard";
    public static final String ANIMATE_ACHIEVEMENT = "animate_achievement";
    public static final String FREE_BOOK_ID = "subject_id";
    public static final String EVENT_INSTALL_APP = "install_app";
    public static final String MARKET_FIRST_LOAD = "market";
    public static final String USER_PRACTICED_DAYS = "practised_days";
    public static final String SEND_USER_LOCATION = "send_user_location";
    public static final String SEND_USER_NEED_PUSH_TOKEN = "send_user_push_token_";
    public static final String USER_MADE_PURCHASE = "user_made_purchase_";
    /**
     * Key for the logged-in user's id; getClientID, getLoginedUserDNSId and setLoginedUserDNSId
     * all read or write it.
     */
    public static final String LOGGED_USER_DNS_ID = "conf.loggedUser.dnsId";
    public static final String LOGGED_USER_JESSE_ID = "conf.loggedUser.jossoId";
    public static final String DEVICE_UUID = "device_uuid";
    public static final String SHOP_DAY_UPDATE = "shop_last_update";
    public static final String PRELOAD_SHOP = "PRELOAD_SHOP";
    public static final String REQUEST_POST_NOTIFICATION = "REQUEST_POST_NOTIFICATION";
    public static final String USER_CURRENT_STREAK = "user_current_streak";
    public static final String BUNDELED_SUBJECT = "BUNDELED_SUBJECT";
    public static final String BUNDELED_COUPON = "BUNDELED_COUPON";
    public static final String SELECTED_SUBJECT = "SELECTED_SUBJECT";
    public static final String BOOK_ID = "book_id";
    public static final String COUPON = "coupon";
    public static final String USE_DEFAULT_COUPON = "use_default_coupon";
    public static final String DICTIONARY_READY = "DICTIONARY_READY";
    public static final String DICTIONARY_FIRST_RESPONSE = "DICTIONARY_FIRST_RESPONSE";
    public static final String IS_DATABASE_TRANSFERRED = "is_database_transferred";
    public static final String DARK_MODE_DEMO = "dark_mode_demo";
    public static final String USER_STREAK = "streak";
    public static final String USER_RECEIVED_STARS = "received_stars";
    public static final String USER_GAMES_PLAYED = "games_played";
    public static final String USER_GAME_STARTS = "game_stars";
    /**
     * Key for the token kept by getCurrentUserP6pToken and setCurrentUserP6pToken.
     */
    public static final String P6P_TOKEN = "p6pToken";
    public static final String NOT_FINISHED_FIRST_PRACTICE = "firstPractice";
    public static final String SYNC_FIRST_PRACTICE = "sync_first_practice";
    public static final String FIRST_PRACTICE_DATE = "first_practice_date";
    public static final String NO_USERS = "noUsers";
    public static final String TRIAL_USER = "trial_user";
    public static final String TRIAL_DATE = "trial_date";
    public static final String SELECTED_GROUP = "selected_group";
    public static final String GDPR_DATE = "gdpr_date";
    public static final String TERMS_DATE_UPDATE = "terms_date_update";
    public static final String TERMS_DATE = "terms_date";
    public static final String GLOBAL_GDPR_STATUS = "global_gdpr_status";
    public static final String SYNC_50_CARSD_GOAL = "sync_50_cards_goal";
    public static final String LAST_UPDATE_CHECK_TIME = "last_update_check_time";
    public static final String GT_DIALOG_DIALOG_TIME = "gt_dialog_time";
    public static final String EVENT_INTERMEDIATE_SCRREN = "event_intermediate_screen";
    public static final String SEND_USERS_ROLE_TO_AMPLITUDE = "send_user_roles_to_amplitude_2";
    public static final String CARDS_PRACTICED_TODAY = "cards_practiced_today";
    public static final String PRACTICE_SESSION = "practice_session_2";
    public static final String GOALS_REWORD = "GOALS_REWORD";
    public static final String SELECT_SCHOOL_BANNER = "select_home_school_banner";
    public static final String SELECT_SCHOOL_BANNER_SHOW_AGAIN = "select_home_school_show_again";
    public static final String SELECT_SCHOOL_BANNER_TIME = "select_home_school_banner_time";
    public static final String ADD_EMAIL_BANNER = "add_email_banner";
    public static final String AVATARS_BANNER = "avatars_banner";
    public static final String KMP_BANNER = "kmp_banner";
    public static final String PREMIUM_OFFER_ID = "premium_offer_id";
    public static final String SHOW_WELCOME_DIALOG = "SHOW_WELCOME_DIALOG";
    public static final String SHOW_READ_CONTACT_DIALOG = "SHOW_READ_CONTACT_DIALOG";
    public static final String FINІFIH_TASKS_VIEW_DATE = "finish_tasks_view_date";
    public static final String PREMIUM_EXPIRED_VIEW_DATE = "premium_expired_view";
    public static final String SHOW_MY_ACCOUNT_REGISTRATION = "show_my_account_registration";
    public static final String SEND_BOUGHT_PREMIUM = "bought_premium";
    public static final String TRUE_FALSE_SCORE = "true_false_score";
    public static final String TRUE_FALSE_WEEK_RECORD = "true_false_week_record";
    public static final String TRUE_FALSE_HOW_TO_PLAY = "true_false_how_to_play";
    public static final String TRUE_FALSE_PLAY_AUDIO = "true_false_play_audio";

    /**
     * Its value ends in an underscore, unlike most of the keys above.
     */
    public static final String SURVEY_CAME_FROM = "survey_came_from_";

    private SharedPreferencesUtils() {
    }

    /**
     * Returns null when nothing is stored under field.
     */
    public static String getString(Context context, String field) {
        return getString(context, field, null);
    }

    /**
     * Returns the same file the accessors below use, so a caller can read several values or group
     * several edits in one editor.
     */
    public static SharedPreferences getSharedPreferences( Context context ) {
        return context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * def is returned only when field has no stored value; a stored empty string is returned as it
     * is.
     */
    public static String getString(Context context, String field, String def) {
        validateGetting(field);
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getString(field, def);
    }

    /**
     * Throws a RuntimeException before any write if validateInserting rejects the key or the
     * value. commit() writes on the calling thread, so the value is on disk when this method
     * returns.
     */
    public static void setString(Context context, String field, String value) {
        validateInserting(field, value);
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(field, value);
        editor.commit();
    }

    /**
     * Missing keys read as false.
     */
    private static boolean getBoolean( Context context, String field ) {
        return getBoolean(context, field, false);
    }

    /**
     * A value stored under field with another type, such as an int, makes SharedPreferences throw
     * ClassCastException instead of returning defValue.
     */
    public static boolean getBoolean( Context context, String field, boolean defValue ) {
        validateGetting(field);
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(field, defValue);
    }

    /**
     * Has no key or value check, unlike setString. apply() makes the value visible to the next
     * read at once and writes it to disk in the background.
     */
    public static void setBoolean( Context context, String field, boolean value ) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(field, value);
        editor.apply();
    }

    /**
     * Defaults to "" rather than null, so getClientID can call concat on the result even when no
     * user is stored.
     */
    public static String getLoginedUserDNSId(Context context) {
        return getString(context, LOGGED_USER_DNS_ID, "");
    }

    public static void setLoginedUserDNSId(Context context, String dnsId) {
        setString(context, LOGGED_USER_DNS_ID, dnsId);
    }

    public static void setUserJossoId(Context context, String jossoId) {
        setString(context, LOGGED_USER_JESSE_ID, jossoId);
    }

    /**
     * Unlike getLoginedUserDNSId, this returns null when no id has been stored.
     */
    public static String getCurrentUserJossoId(Context context) {
        return getString(context, LOGGED_USER_JESSE_ID);
    }

    /**
     * Checks the field name before getting from shared preferences
     *
     * @param field
     *            field to search for
     */
    private static void validateGetting(String field) {
        if (field == null) {
            return;
        }

        @SuppressWarnings("unused")
        String f = field.replace(" ", "");

    }

    /**
     * Checks for input validation before inserting into shared preferences
     *
     * @param field
     *            shared preference name
     * @param value
     *            shared preference value
     */
    private static void validateInserting(String field, String value) {
        // Requires a non-null key that still has at least one character after spaces are removed.
        // For example, "  " becomes "" and throws. It also requires a non-null value. Removing the
        // spaces changes only this local copy, so the key that is stored keeps its spaces.
        if (field == null) {
            throw new RuntimeException();
        }

        field = field.replace(" ", "");

        if (field.length() == 0) {
            throw new RuntimeException();
        }

        if (value == null) {
            throw new RuntimeException();
        }
    }

    /**
     * Missing keys read as 0, so a stored 0 cannot be told apart from an unset key.
     */
    public static int getInt(Context context, String field) {
        validateGetting(field);

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHARED_PREFERENCES, Context.MODE_PRIVATE);

        return sharedPreferences.getInt(field, 0);
    }

    public static int getInt(Context context, String field, int defValue) {
        validateGetting(field);

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHARED_PREFERENCES, Context.MODE_PRIVATE);

        return sharedPreferences.getInt(field, defValue);
    }

    /**
     * Unchecked like setBoolean and written with apply().
     */
    public static void setInt(Context context, String field, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(field, value);
        editor.apply();
    }

    /**
     * A stored int under the same key is not widened; SharedPreferences throws ClassCastException
     * on that type mismatch.
     */
    public static long getLong(Context context, String field, long defValue) {
        validateGetting(field);

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHARED_PREFERENCES, Context.MODE_PRIVATE);

        return sharedPreferences.getLong(field, defValue);
    }

    public static void setLong(Context context, String field, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(field, value);
        editor.apply();
    }
    /**
     * Private key, so only getFirstStartTime reads or writes the first-start timestamp.
     */
    private static final String FIRST_START_TIME = "firstStartTime";

    /**
     * Uses -1 to mean "never set". The first call stores the current epoch millis, for example
     * 1000, and every later call returns 1000 again. If a caller ever stores -1 under this key,
     * the next call resets it to the current time.
     */
    public static long getFirstStartTime(Context context) {

        long firstTime = getLong(context, FIRST_START_TIME, -1);
        if( -1 == firstTime ){
            firstTime = System.currentTimeMillis();
            setLong(context, FIRST_START_TIME, firstTime);
        }
        return firstTime;
    }

    /**
     * Opens a separate private file for each user, named "<package>_<DNS id>_preferences". For
     * example, package com.example.app and DNS id 42 give "com.example.app_42_preferences". A null
     * user falls back to UserInfoEntity.getDefaultUser(), so its settings go to the default user's
     * file.
     */
    public static final SharedPreferences getSettings(Context context, UserInfoEntity currentUser) {
        if (currentUser == null) {
            currentUser = UserInfoEntity.getDefaultUser();
        }
        return context.getSharedPreferences(context.getPackageName() + "_"
                + currentUser.getUserDNSID() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Creates a random UUID once and stores it under DEVICE_UUID; later calls return the stored
     * one. A missing or empty stored value leads to a new UUID, and that new value replaces the
     * old one.
     */
    private static String getDeviceUUID( Context context ) {
        String uuid = getString(context, DEVICE_UUID);
        if( TextUtils.isEmpty(uuid) ){
            TextUtils.isEmpty(Settings.Secure.ANDROID_ID);
            uuid = UUID.randomUUID().toString();
            setString(context, DEVICE_UUID, uuid);
        }
        return uuid;
    }

    /**
     * Result has the form "<DNS id>-<device UUID>". When no user is logged in, the DNS id is "",
     * so the result starts with "-". For example, id "abc" gives "abc-" followed by the UUID.
     */
    public static String getClientID( Context context ){
        return getLoginedUserDNSId(context).concat("-").concat(getDeviceUUID(context));
    }

    public static String getCurrentUserP6pToken( Context context ){
        return getString(context, P6P_TOKEN);
    }

    public static void setCurrentUserP6pToken( Context context, String token ){
        setString(context, P6P_TOKEN, token);
    }

    /**
     * type is used directly as the preferences key, so each sync type keeps its own timestamp,
     * written asynchronously with setLong.
     */
    public static void setCurrentUserLastSync( Context context, String type, long value ){
        setLong(context, type, value);
    }

    /**
     * Returns 0 for a type that has never been synced, boxed into a Long.
     */
    public static Long getCurrentUserLastSync( Context context, String type ){
        return getLong(context, type, 0L);
    }

    /**
     * The subject is stored as a Gson JSON string under the caller's key and written with
     * commit(). Fields that Gson cannot serialize are not saved.
     */
    public static void saveSelectedSubject( Context context, SelectedSubject subject,
                                            String key ){
        SharedPreferences appSharedPrefs = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(subject);
        prefsEditor.putString(key, json);
        prefsEditor.commit();
    }

    /**
     * A missing key reads as "", which Gson turns into null, so callers get null when nothing was
     * saved.
     */
    public static SelectedSubject getSelectedSubject( Context context, String key ){
        SharedPreferences appSharedPrefs = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = appSharedPrefs.getString(key, "");
        return gson.fromJson(json, SelectedSubject.class);
    }

    /**
     * Same JSON-and-commit pattern as saveSelectedSubject; the caller picks the key, for example
     * PRACTICE_SESSION.
     */
    public static void saveUserPracticeSession( Context context, PracticeSession session,
                                                String key ){
        SharedPreferences appSharedPrefs = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(session);
        prefsEditor.putString(key, json);
        prefsEditor.commit();
    }

    /**
     * Returns null when no session was saved under key. Reading JSON written for another class
     * under the same key can throw a JsonSyntaxException.
     */
    public static PracticeSession getPracticeSession(Context context, String key ){
        SharedPreferences appSharedPrefs = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = appSharedPrefs.getString(key, "");
        return gson.fromJson(json, PracticeSession.class);
    }

    /**
     * Stored as JSON with commit(), like the other save methods.
     */
    public static void saveUserPracticeCardCounter( Context context, PracticeCardCounter counter,
                                                String key ){
        SharedPreferences appSharedPrefs = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(counter);
        prefsEditor.putString(key, json);
        prefsEditor.commit();
    }

    /**
     * Returns null when no counter was saved under key.
     */
    public static PracticeCardCounter getUserPracticeCardCounter(Context context, String key ){
        SharedPreferences appSharedPrefs = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = appSharedPrefs.getString(key, "");
        return gson.fromJson(json, PracticeCardCounter.class);
    }
}
