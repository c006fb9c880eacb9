/*
 * Gives raw-SQL access to the achievement table on top of ORMLite's BaseDaoImpl: it sets a goal's
 * mobile and backend status flags, deletes all rows, and builds filtered lists and counts. The
 * filters depend on the premium state, on whether the gdpr goal is included, and on how many
 * achievements are done. Together these decide whether the friend-referral goal, the gdpr goal and
 * premium-only rows are left out. getCountOfAvailableAchievements first calls
 * getCountOfDoneAchievements and feeds that number into its own filter.
 */
package de.obviza.sync2.db.content.dao;

import android.database.Cursor;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.content.entity.AchievementEntity;
import de.obviza.sync2.util.DaoHelper;
import de.obviza.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO for achievement, which basically contains list of achievements to work with.
 */
public class AchievementDAO extends BaseDaoImpl<AchievementEntity, String> implements Dao<AchievementEntity, String> {

    private static final String TAG = AchievementDAO.class.getSimpleName();

    public AchievementDAO(ConnectionSource connectionSource, Class<AchievementEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Compared verbatim with goal_id in the filters below, so only rows with exactly this id are
     * excluded, not ids that merely start with it.
     */
    public static final String GDPR = "gdpr_";

    /**
     * Goal ids stored in goal_id. Of these, only GDPR, ADDITIONAL_ACHIEVEMENT and DICTIONARY_USED
     * are referenced by the queries in this class.
     */
    public static final String FIRST_PRACTICE_ACHIEVEMENT = "firstPracticeFinished";//first practice finished
    public static final String LEARNED_7_DAYS = "learned7DaysIn10DaysPeriod" ;   //learned on 7 days within a 10-day period
    public static final String LEARN_3_DAYS_IN_RAW = "learned3DaysInRow";    //learned on 3 days in a row
    public static final String PRACTICED_50_CARDS = "practiced50Cards";  //practiced 50 cards
    public static final String EMAIL_CONFIRMED_ACHIEVEMENT = "confirmed";  //email confirmed
    public static final String ADDITIONAL_ACHIEVEMENT = "friendRefered";//a friend was referred
    public static final String DICTIONARY_USED = "dictionaryUsed";//dictionary used

    /**
     * Done-count thresholds that decide when the friend-referral goal is shown. When gdpr is
     * included, each is compared with one added, so a premium user needs 8 done achievements with
     * gdpr but 7 without.
     */
    public static final int MIN_ACHIEVEMENTS_FOR_NON_PREMIUM_USERS=6;
    public static final int MIN_ACHIEVEMENTS_FOR_PREMIUM_USERS=7;

    /**
     * Updates the mobile status of the given goal.
     *
     * @param goalId
     */
    public void updateMobileStatus(String goalId, boolean status) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("UPDATE achievement SET ");
        // Only the goal id is bound as a parameter; the flag is written into the SQL as a literal
        // 0 or 1.
        int dbValue = status ? 1 : 0;
        stringBuilder.append("mobile_status" + "=" + dbValue); // booleans are actually ints..
        stringBuilder.append(" WHERE " + "goal_id" + "=?;");

        try {
            // String.valueOf turns a null goalId into the text "null" rather than binding SQL
            // NULL.
            this.updateRaw(stringBuilder.toString(), String.valueOf(goalId));
        } catch (SQLException e) {
            // SQL errors are logged. An IllegalStateException is swallowed without logging, so
            // that failure leaves no trace.
            Log.e(TAG, "error updating mobile status" + e);
        } catch (IllegalStateException e) {
            // ignored
        }
    }

    /**
     * Updates the backend status of the given goal.
     *
     * @param goalId
     */
    public void updateBackendStatus(String goalId, boolean status) {
        // Same as updateMobileStatus but for the backend_status column, with the same binding and
        // the same error handling.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("UPDATE achievement SET ");
        int dbValue = status ? 1 : 0;
        stringBuilder.append("backend_status" + "=" + dbValue); // booleans are actually ints..
        stringBuilder.append(" WHERE " + "goal_id" + "=?;");

        try {
            this.updateRaw(stringBuilder.toString(), String.valueOf(goalId));
        } catch (SQLException e) {
            Log.e(TAG, "error updating mobile status" + e);
        } catch (IllegalStateException e) {
            // ignored
        }
    }


    /**
     * Loads the achievements to show, depending on premium state, count of done achievements and gdpr.
     */
    public List<AchievementEntity> getAchievements(boolean isPremium, int countOfDoneAchievements, boolean gdpr) {

        // Returned only on success. Any failure is reported to Crashlytics and rethrown as a bare
        // RuntimeException, so callers never get a partial list.
        List<AchievementEntity> list = new ArrayList<>();
        try {
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("Select * FROM " + "achievement");

            // Premium with gdpr: only the referral goal is hidden, and only while fewer than 8 are
            // done. At 8 or more no WHERE clause is added, and every row, premium rows and gdpr
            // included, is returned.
            if (isPremium) {

                if (gdpr) {

                    if (countOfDoneAchievements < MIN_ACHIEVEMENTS_FOR_PREMIUM_USERS + 1) {
                        stringBuilder.append(" WHERE " + "goal_id" + "!='" + AchievementDAO.ADDITIONAL_ACHIEVEMENT + "'");
                    }

                } else {
                    // Premium without gdpr: the gdpr goal is always hidden, and the referral goal
                    // is hidden too while fewer than 7 are done. For example, 6 done gives both
                    // exclusions and 7 done gives only the gdpr one.
                    stringBuilder.append(" WHERE ");
                    if (countOfDoneAchievements < MIN_ACHIEVEMENTS_FOR_PREMIUM_USERS) {

                        stringBuilder.append("goal_id" + "!='" + AchievementDAO.ADDITIONAL_ACHIEVEMENT + "'"
                                + " AND " +
                                "goal_id" + "!='" + AchievementDAO.GDPR + "'"
                        );

                    } else {
                        stringBuilder.append("goal_id" + "!='" + AchievementDAO.GDPR + "'");
                    }
                }


            } else {
                // Non-premium queries start by excluding premium_feature=1, so every later
                // condition can be appended with AND.
                stringBuilder.append(" WHERE " + "premium_feature" + "!=1");

                if (gdpr) {
                    // With gdpr, the referral goal appears from 7 done, and the gdpr goal stays
                    // listed.
                    if (countOfDoneAchievements < MIN_ACHIEVEMENTS_FOR_NON_PREMIUM_USERS+1) {
                        stringBuilder.append(" AND " + "goal_id" + "!='" + AchievementDAO.ADDITIONAL_ACHIEVEMENT + "'");
                    }

                } else {
                    // Without gdpr, the referral goal appears from 6 done, and the gdpr goal is
                    // hidden in every case.
                    if (countOfDoneAchievements < MIN_ACHIEVEMENTS_FOR_NON_PREMIUM_USERS ) {

                        stringBuilder.append(" AND " + "goal_id" + "!='" + AchievementDAO.ADDITIONAL_ACHIEVEMENT + "'");

                    }

                    stringBuilder.append(" AND " + "goal_id" + "!='" + AchievementDAO.GDPR + "'");
                }
            }

            // The DAO's raw row mapper turns each row of SELECT * into an AchievementEntity.
            list = queryRaw(stringBuilder.toString(), getRawRowMapper()).getResults();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            throw new RuntimeException();
        }
        return list;

    }

    public int getCount() {
        long count = 0;
        try {
            // Counts every row without any filter. SQL and state errors both yield 0, and the long
            // result is cast to int.
            count = this.countOf(queryBuilder().setCountOf(true).prepare());
        } catch (java.sql.SQLException e) {
            Log.e(TAG, "java.sql.SQLException ", e);
            return 0;
        } catch (IllegalStateException e) {
            return 0;
        }
        return (int) count;
    }

    /**
     * @param isPremium user can buy premium achievement features.
     * @return count of done achievements.
     */
    public int getCountOfDoneAchievements(boolean isPremium, boolean gdpr) {
        int count=0;

        try {

            // Done means both mobile_status and backend_status are 1. The parentheses keep that
            // pair together ahead of the AND terms added later.
            String rawSql = "SELECT COUNT (*) FROM " + "achievement" + " WHERE (" + "mobile_status" + "=1" + " AND " + "backend_status" + "=1 )";

            if (!isPremium) {

                // For non-premium users the base query is rebuilt with the dictionary goal
                // excluded, so that goal never adds to their count.
                rawSql = "SELECT COUNT (*) FROM " + "achievement" + " WHERE (" + "mobile_status" + "=1" + " AND " + "backend_status" + "=1 )"
                        + " AND " + "goal_id" + "!='" + AchievementDAO.DICTIONARY_USED + "'";

            }


            if (!gdpr) {

                rawSql += " AND " + "goal_id" + "!='" + AchievementDAO.GDPR + "'";
            }

            // The referral goal is left out of the done count in every case, so the thresholds in
            // the other methods are compared against the other goals only.
            rawSql += " AND " + "goal_id" + "!='" + AchievementDAO.ADDITIONAL_ACHIEVEMENT + "'";


            GenericRawResults<String []> rawResults = this.queryRaw(rawSql);

            // Column 0 of the cursor built from the raw results holds the COUNT value, and it is
            // read without moving the cursor first.
            Cursor cursor = DaoHelper.getCursor(rawResults);
            count = cursor.getInt(0);
            cursor.close();
            Log.d("AchievementDAO",rawSql);

        } catch (SQLException e) {
            // On either exception the count falls back to 0, which the threshold checks in the
            // other methods treat as nothing done.
            count = 0;
            Log.e(TAG, "getCountOfDoneAchievements error ", e);
        } catch (IllegalStateException e) {
            count = 0;
        }

        return count;
    }

    /**
     * Counts the achievements not yet confirmed by the backend that are available to the user.
     */
    public int getCountOfAvailableAchievements(boolean isPremium, boolean gdpr) {

        // Computed first because the referral-goal filter below depends on it. This runs a
        // separate query before the main one.
        int countOfDoneAchievements = getCountOfDoneAchievements(isPremium, gdpr);

        int count = 0;

        try {

            StringBuilder stringBuilder = new StringBuilder();

            // Available means not yet confirmed by the backend. mobile_status is not checked, so a
            // goal done only on the device still counts as available.
            stringBuilder.append("SELECT COUNT (*) FROM " + "achievement" + " WHERE " + "backend_status" + "=0 ");


            if (!isPremium) {
                // Non-premium users never count premium-only rows, and the gdpr goal is excluded
                // here when gdpr is off.
                stringBuilder.append(" AND " + "premium_feature" + "!=1 ");

                if (!gdpr)
                    stringBuilder.append(" AND " + "goal_id" + "!='" + AchievementDAO.GDPR + "' ");


            }

            // Premium without gdpr drops the referral goal below 7 done and always drops the gdpr
            // goal. Premium with gdpr drops the referral goal below 8 done.
            if (isPremium) {

                if (!gdpr) {

                    if (countOfDoneAchievements < MIN_ACHIEVEMENTS_FOR_PREMIUM_USERS ) {
                        stringBuilder.append(" AND " + "goal_id" + "!='" + AchievementDAO.ADDITIONAL_ACHIEVEMENT + "'");
                    }

                    stringBuilder.append(" AND " + "goal_id" + "!='" + AchievementDAO.GDPR + "' ");


                } else {


                    if (countOfDoneAchievements < MIN_ACHIEVEMENTS_FOR_PREMIUM_USERS+1) {

                        stringBuilder.append(" AND " + "goal_id" + "!='" + AchievementDAO.ADDITIONAL_ACHIEVEMENT + "'");
                    }

                }

            } else {
                // Non-premium without gdpr: below 6 done, the referral goal is excluded and the
                // gdpr condition added earlier is repeated. At exactly 6 done only the referral
                // goal is excluded, so it counts from 7 done. With gdpr on, no referral filter
                // applies.
                if (!gdpr) {

                    if (countOfDoneAchievements < MIN_ACHIEVEMENTS_FOR_NON_PREMIUM_USERS ) {
                        stringBuilder.append(" AND " + "goal_id" + " !='" + AchievementDAO.ADDITIONAL_ACHIEVEMENT + "'"
                                + " AND " + "goal_id" + "!='" + AchievementDAO.GDPR + "' ");


                    } else if (countOfDoneAchievements < MIN_ACHIEVEMENTS_FOR_NON_PREMIUM_USERS +1) {
                        stringBuilder.append(" AND " + "goal_id" + " !='" + AchievementDAO.ADDITIONAL_ACHIEVEMENT + "'");
                    }
                }
            }

            GenericRawResults<String []> rawResults = this.queryRaw(stringBuilder.toString());

            Cursor cursor = DaoHelper.getCursor(rawResults);
            count = cursor.getInt(0);

            cursor.close();
        } catch (SQLException e) {

            // Errors from either catch are reported to Crashlytics, and the count stays at its
            // initial 0.
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return count;
    }

    /**
     * @param goalId
     * @return backend status of the goal, false if it cannot be read.
     */
    public boolean isAchievementDone(String goalId) {
        boolean result = false;

        try {
            // queryForFirst gives null when no row has this goal id. The NullPointerException that
            // follows lands in the catch, so an unknown goal reads as not done.
            result = this.queryBuilder().where().eq("goal_id", goalId).queryForFirst().getBackendStatus();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Deletes all achievements.
     */
    public void deleteAll() {
        // Clears the table with a raw DELETE. SQL errors are printed rather than rethrown, so
        // callers cannot tell whether the rows were removed.
        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM ").append("achievement");
        try {
            this.updateRaw(builder.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
