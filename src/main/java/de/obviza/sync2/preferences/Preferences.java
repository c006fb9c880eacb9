/*
 * Each constant's default decides how its value is stored: a Boolean, Integer or Long default
 * selects the matching typed SharedPreferences getter and putter, and anything else is handled as
 * a String. Every read and write looks up the logged-in user again, so the same constant reaches
 * another file once a different user is logged in. Writes are applied without waiting for the
 * disk.
 */
package de.obviza.sync2.preferences;

import android.content.Context;
import android.content.SharedPreferences;


import de.obviza.util.SharedPreferencesUtils;

/**
 * Typed keys of the user settings. They are kept per user, in the file of the logged-in user
 * (getPreferencesPerUser). Each key reads its value with getValue(Context), falling back to its
 * default, and writes it with setValue(Context, value); writing null removes the stored value.
 */
public final class Preferences<T> {

    /**
     * Boolean keys. Most default to false. NOTIFY, RETYPE_CORRECT_ANSWER, SHOW_HEADER_LEARNCENTRE,
     * SHOW_PRACTICE_WARNING, USE_FIRST_NAME_LEADERBOARD and the SEND_ keys except
     * SEND_USER_LOCATION default to true. getValue returns that default until a value has been
     * stored.
     */
    public static final Preferences<Boolean> ACCELERATE_PRACTICE = new Preferences<>("ACCELERATE_PRACTICE", false);
    public static final Preferences<Boolean> ADVANCED_LOGIN_OPTION = new Preferences<>("ADVANCED_LOGIN_OPTION", false);
    public static final Preferences<Boolean> AUDIO_PLAYBACK_SETTING = new Preferences<>("AUDIO_PLAYBACK_SETTING", false);
    public static final Preferences<Boolean> BIGGER_FONT_AR = new Preferences<>("BIGGER_FONT_AR", false);
    public static final Preferences<Boolean> DARK_MODE = new Preferences<>("DARK_MODE", false);
    public static final Preferences<Boolean> DB_NEEDED = new Preferences<>("DB_NEEDED", false);
    public static final Preferences<Boolean> ENFORCE_CORRECT_ANSWER = new Preferences<>("ENFORCE_CORRECT_ANSWER", false);
    public static final Preferences<Boolean> FORCE_MIGRATION = new Preferences<>("FORCE_MIGRATION", false);
    public static final Preferences<Boolean> IGNORE_CASE = new Preferences<>("IGNORE_CASE", false);
    public static final Preferences<Boolean> INPUT_ENABLED = new Preferences<>("INPUT_ENABLED", false);
    public static final Preferences<Boolean> IS_AUSTRIAN_SHOP = new Preferences<>("IS_AUSTRIAN_SHOP", false);
    public static final Preferences<Boolean> IS_IMPORT_COMPLETE = new Preferences<>("IS_IMPORT_COMPLETE", false);
    public static final Preferences<Boolean> IS_IMPORT_FINISHED = new Preferences<>("IS_IMPORT_FINISHED", false);
    public static final Preferences<Boolean> IS_IMPORT_IGNORED = new Preferences<>("IS_IMPORT_IGNORED", false);
    public static final Preferences<Boolean> IS_IMPORT_IN_PROGRESS = new Preferences<>("IS_IMPORT_IN_PROGRESS", false);
    public static final Preferences<Boolean> IS_METADATA_MIGRATION_FINISHED = new Preferences<>("IS_METADATA_MIGRATION_FINISHED", false);
    public static final Preferences<Boolean> IS_METADATA_MIGRATION_STARTED = new Preferences<>("IS_METADATA_MIGRATION_STARTED", false);
    public static final Preferences<Boolean> MIGRATION_DIALOG_SHOWN = new Preferences<>("MIGRATION_DIALOG_SHOWN", false);
    public static final Preferences<Boolean> NOTIFY = new Preferences<>("NOTIFY", true);
    public static final Preferences<Boolean> PARENT_2_INPUT_LOCKED_MOBILE = new Preferences<>("PARENT_2_INPUT_LOCKED_MOBILE", false);
    public static final Preferences<Boolean> PARENT_2_LEARNED_RELEARNED_ACCESS = new Preferences<>("PARENT_2_LEARNED_RELEARNED_ACCESS", false);
    public static final Preferences<Boolean> PARENT_2_LIBRARY_ACCESS = new Preferences<>("PARENT_2_LIBRARY_ACCESS", false);
    public static final Preferences<Boolean> PARENT_2_LOCK_BACK_BUTTON_PRACTICE = new Preferences<>("PARENT_2_LOCK_BACK_BUTTON_PRACTICE", false);
    public static final Preferences<Boolean> PARENT_2_RESET_PHASE_ON_BAD_ANSWER = new Preferences<>("PARENT_2_RESET_PHASE_ON_BAD_ANSWER", false);
    public static final Preferences<Boolean> PARENT_2_USE_FIRST_NAME_LEADERBOARD_LOCKED = new Preferences<>("PARENT_2_USE_FIRST_NAME_LEADERBOARD_LOCKED", false);
    public static final Preferences<Boolean> RELENTLESS_MODE = new Preferences<>("RELENTLESS_MODE", false);
    public static final Preferences<Boolean> RESET_PHASE_ON_BAD_ANSWER = new Preferences<>("RESET_PHASE_ON_BAD_ANSWER", false);
    public static final Preferences<Boolean> RETYPE_CORRECT_ANSWER = new Preferences<>("RETYPE_CORRECT_ANSWER", true);
    public static final Preferences<Boolean> SEND_AUDIO_EVENT = new Preferences<>("SEND_AUDIO_EVENT", true);
    public static final Preferences<Boolean> SEND_OPEN_REPORTS = new Preferences<>("SEND_OPEN_REPORTS", true);
    public static final Preferences<Boolean> SEND_SEND_VIDEO_CONTENT_EVENT = new Preferences<>("SEND_SEND_VIDEO_CONTENT_EVENT", true);
    public static final Preferences<Boolean> SEND_USER_LOCATION = new Preferences<>("SEND_USER_LOCATION", false);
    public static final Preferences<Boolean> SEND_WORD_WELL_MEMORIZED_EVENT = new Preferences<>("SEND_WORD_WELL_MEMORIZED_EVENT", true);
    public static final Preferences<Boolean> SHOW_HEADER_LEARNCENTRE = new Preferences<>("SHOW_HEADER_LEARNCENTRE", true);
    public static final Preferences<Boolean> SHOW_PRACTICE_WARNING = new Preferences<>("SHOW_PRACTICE_WARNING", true);
    public static final Preferences<Boolean> SYNC_ONLY_VIA_WIFI = new Preferences<>("SYNC_ONLY_VIA_WIFI", false);
    public static final Preferences<Boolean> USE_FIRST_NAME_LEADERBOARD = new Preferences<>("USE_FIRST_NAME_LEADERBOARD", true);

    /**
     * Integer keys: the boxed Integer default routes reads to getInt and writes to putInt.
     */
    public static final Preferences<Integer> CURRENT_THEME_ID = new Preferences<>("CURRENT_THEME_ID", 0);
    public static final Preferences<Integer> LAST_OFFSET = new Preferences<>("LAST_OFFSET", 0);
    public static final Preferences<Integer> MEDIA_LOCATION = new Preferences<>("MEDIA_LOCATION", 0);
    /** Minutes after midnight: 18:00. */
    public static final Preferences<Integer> NOTIFICATION_TIME = new Preferences<>("NOTIFICATION_TIME", 18 * 60);
    public static final Preferences<Integer> NUMBER_OF_REPETITIONS = new Preferences<>("NUMBER_OF_REPETITIONS", 1);
    public static final Preferences<Integer> PRACTICE_FONT_SIZE = new Preferences<>("PRACTICE_FONT_SIZE", 20);
    public static final Preferences<Integer> RETENTION_PERIOD = new Preferences<>("RETENTION_PERIOD", 1);
    public static final Preferences<Integer> USER_SCHOOL_ID = new Preferences<>("USER_SCHOOL_ID", 0);

    /**
     * The L suffix makes the default a Long, so getValue uses getLong. A plain 0 would make it an
     * Integer, and the value would be read and written as an int.
     */
    public static final Preferences<Long> PURCHASABLE_SUBJECT_LIST_MODIFICATION_DATE = new Preferences<>("PURCHASABLE_SUBJECT_LIST_MODIFICATION_DATE", 0L);

    /**
     * String keys: defaults that are not Boolean, Integer or Long fall through to getString and
     * putString.
     */
    public static final Preferences<String> LAST_USER_SUBJECT_ID = new Preferences<>("LAST_USER_SUBJECT_ID", "");
    /** Stored as text holding a whole number. */
    public static final Preferences<String> TTH_LIMIT = new Preferences<>("TTH_LIMIT", "100");
    public static final Preferences<String> USER_AVATAR_ID = new Preferences<>("USER_AVATAR_ID", "");
    /** Primary and secondary language code without separator, e.g. "deen". */
    public static final Preferences<String> USER_DICTIONARY_LANGUAGE = new Preferences<>("USER_DICTIONARY_LANGUAGE", "deen");
    public static final Preferences<String> USER_SCHOOL_NAME = new Preferences<>("USER_SCHOOL_NAME", "");

    /**
     * Serves both as the SharedPreferences key and as the toString text. Two constants with the
     * same key would share one stored value.
     */
    public final String key;
    /**
     * Its runtime class, not T, selects the typed getter in getValue. For example, the Integer
     * default of NOTIFICATION_TIME leads to getInt.
     */
    public final T defaultValue;

    /**
     * Private, so only the constants declared above are ever created, each with a default whose
     * class matches its T.
     */
    private Preferences(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /** The settings file of one user: "<package>_<DNS id>_preferences". */
    public static SharedPreferences getPreferencesPerUser(Context context, String userDnsId) {
        // A different DNS id gives a separate file, so users on the same device keep separate
        // settings. MODE_PRIVATE limits the file to this app. With a null id the concatenation
        // produces a file whose name contains "null".
        return context.getSharedPreferences(context.getPackageName() + "_" + userDnsId + "_preferences",
                Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs(Context context) {
        // Resolves the logged-in user's id on every call, without caching. Because of this, reads
        // and writes follow whichever user is logged in at that moment.
        return getPreferencesPerUser(context, SharedPreferencesUtils.getLoginedUserDNSId(context));
    }

    /** Minutes after midnight of the first-practice reminder: the user's notification time. */
    public static int getFirstPracticeTimeReminder() {
        // Uses the application context so that it can be called without an Activity. The result is
        // the stored minutes, or 1080 (18 × 60) when nothing is stored.
        return NOTIFICATION_TIME.getValue(de.obviza.vtrainer.ApplicationTrainer.getAppContext());
    }

    @SuppressWarnings("unchecked")
    public T getValue(Context context) {
        SharedPreferences p = prefs(context);
        // Checking for the key first returns the default for an absent key, so the typed getters
        // below only run for a key that has been stored.
        if (!p.contains(key)) {
            return defaultValue;
        }
        Object value;
        // The branch follows the default's class, so a key must always be written with the same
        // type it is read as.
        if (defaultValue instanceof Boolean) {
            value = p.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = p.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = p.getLong(key, (Long) defaultValue);
        } else {
            // Fall-through branch: defaultValue is cast to String, which holds for every String
            // constant above.
            value = p.getString(key, (String) defaultValue);
        }
        // The cast holds because the branch was chosen by the default's class, and for each
        // constant that class is T.
        return (T) value;
    }

    /**
     * Here the branch follows the class of the new value. A null value removes the key, so the
     * next getValue returns the default again.
     */
    public void setValue(Context context, T value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // String.valueOf leaves a String unchanged; any other type is stored as its text.
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes the file in the background without
        // reporting failure. A following getValue already sees the new value.
        editor.apply();
    }

    @Override
    public String toString() {
        // Returns the bare key, for example "DARK_MODE", when a constant is logged or
        // concatenated.
        return key;
    }
}
