/*
 * Reports goal-completion events to the server and copies the server's goal and streak state into
 * shared preferences and the local achievement table. The two send methods each run on a new
 * thread, build a GoalModel and post it through the REST client. A per-email preference flag
 * defaults to true and is cleared only when the reply content is "Saved", so a failed or rejected
 * send is retried on the next call. updateAchievementsFromServer and updateFirstPractice fetch the
 * user's goals and hand them to updateAchievements, which writes preferences at once and DAO rows
 * on a background thread. isRewardEnabled derives reward eligibility from a done-count threshold.
 */
package de.obviza.sync2.ui.achievements.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.AchievementDAO;
import de.obviza.sync2.dto.UserGoals;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.achievements.model.GoalModel;
import de.obviza.sync2.util.DateUtil;
import de.obviza.sync2.util.SystemDate;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Helper class to update achievements states and send a goal done event
 */
public class AchievementsSyncUtils {
    private static final String ACHIEVEMENT_SYNC_TAG = "achievement-sync";
    private static final int SYNC_INTERVAL_HOURS = 24;
    /**
     * 24 hours in seconds: 24 × 3600 = 86400.
     */
    private static final int SYNC_INTERVAL_SECONDS = (int) TimeUnit.HOURS.toSeconds(SYNC_INTERVAL_HOURS);
    private static final int SYNC_FLEXTIME_SECONDS = 600;
    /**
     * This is the reply content for an accepted goal event; it is compared with TextUtils.equals,
     * so a null reply simply counts as not saved.
     */
    private static final String SUCCESS = "Saved";
    private static final String FIRST_PRACTICE = "FIRST_PRACTICE";
    private static final String LEARNED_50_CARDS = "LEARNED_50_CARDS";
    private static final int CARDS_50 = 50;
    /**
     * These server goal keys are not stored under their own names but are folded into the local
     * "gdpr_" row.
     */
    private static final String GDPR_CONFIRMED_BY_PARENT = "gdprConfirmedByParent";
    private static final String GDPR_PARENT_INFORMED = "gdprSentToParent";

    /**
     * Send a goal done for first practice if not sent yet
     *
     * @param email mail of the user
     */
    public static void sendFirstPracticeDate(final String email) {
        final Context context = ApplicationTrainer.getAppContext();
        // The default of true means a user with no stored flag has not had the event accepted yet.
        if (SharedPreferencesUtils.getBoolean(context, "sync_first_practice" + email, true)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Callback<de.obviza.sync2.request.Response> sendAchievementCallback = new Callback<de.obviza.sync2.request.Response>() {
                        @Override
                        public void success(de.obviza.sync2.request.Response response, Response response2) {
                            String content = (String) response.getReplyContent();
                            if (TextUtils.equals(content, SUCCESS)) {
                                SharedPreferencesUtils.setBoolean(context, "sync_first_practice" + email, false);
                            }
                        }

                        // A failure keeps the flag set, so a later call sends the event again.
                        @Override
                        public void failure(RetrofitError error) {
                        }
                    };

                    // The stored first-practice timestamp is used as the event time; 0 or a
                    // missing value falls back to SystemDate's current date.
                    long firstPracticeTime = SharedPreferencesUtils.getLong(context, "first_practice_date" + email, 0);
                    Date eventDate = new Date();
                    if (firstPracticeTime <= 0) {
                        firstPracticeTime = SystemDate.getCurrentDate().getTime();
                    }
                    eventDate.setTime(firstPracticeTime);
                    GoalModel goalModel = new GoalModel();
                    goalModel.setUserGoal(FIRST_PRACTICE);
                    goalModel.setEventTime(eventDate);
                    try {
                        RestClientHelper.getRestClientInstance().sendAchievementDone(goalModel, sendAchievementCallback);
                    } catch (SyncException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Send a goal done for get more then 50 cards if not sent yet
     *
     * @param email mail of the user
     */
    public static void send50CardsCoal(final String email) {
        final Context context = ApplicationTrainer.getAppContext();
        if (SharedPreferencesUtils.getBoolean(context, "sync_50_cards_goal" + email, true)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The event is posted only once at least 50 progress entries are past
                        // phase 1. Below that nothing is sent and the flag stays set, so the check
                        // repeats on later calls.
                        int amountOfPhaseBiggerThan1 = ContentDAOFactory.getLearningProgressDAO().getAmountOfPhaseBigerThan1();
                        if (amountOfPhaseBiggerThan1 >= CARDS_50) {
                            Callback<de.obviza.sync2.request.Response> sendAchievementCallback = new Callback<de.obviza.sync2.request.Response>() {
                                @Override
                                public void success(de.obviza.sync2.request.Response response, Response response2) {
                                    String content = (String) response.getReplyContent();
                                    if (TextUtils.equals(content, SUCCESS)) {
                                        SharedPreferencesUtils.setBoolean(context, "sync_50_cards_goal" + email, false);
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                }
                            };

                            // The event time is the first practice date, not the moment the
                            // 50-card count was reached, with the same current-date fallback.
                            long firstPracticeTime = SharedPreferencesUtils.getLong(context, "first_practice_date" + email, 0);
                            Date eventDate = new Date();
                            if (firstPracticeTime <= 0) {
                                firstPracticeTime = SystemDate.getCurrentDate().getTime();
                            }
                            eventDate.setTime(firstPracticeTime);
                            GoalModel goalModel = new GoalModel();
                            goalModel.setUserGoal(LEARNED_50_CARDS);
                            goalModel.setEventTime(eventDate);
                            RestClientHelper.getRestClientInstance().sendAchievementDone(goalModel, sendAchievementCallback);
                        }
                    } catch (Exception e) {
                        // Any failure, including a SyncException from the REST client or a DAO
                        // error, is reported to Crashlytics rather than thrown from the thread.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }).start();
        }
    }

    /**
     * Fetches the user's goals and applies them with the logged-in user's email. Errors while
     * applying are reported to Crashlytics, request failures are only logged, and a SyncException
     * from the client is swallowed.
     */
    public static void updateAchievementsFromServer() {
        Callback<UserGoals> getAchievementsCallback = new Callback<UserGoals>() {
            @Override
            public void success(UserGoals userGoals, Response response2) {
                if (userGoals != null) {
                    try {
                        updateAchievements(ApplicationTrainer.getAppContext(), userGoals,
                                UserManager.getInstance().getUser().getEmail());
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("UserAchievementActivity", error.toString());
            }
        };
        try {
            RestClientHelper.getRestClientInstance().getUserAchievements(getAchievementsCallback);
        } catch (SyncException e) {
            //ignore
        }
    }

    public static void updateAchievements(final Context context, UserGoals userGoals, final String mail) {
        // The raw cast does not check the map's values, so entries that are not Boolean fail only
        // when read inside the loop.
        final Map<String, Boolean> goals = (Map) userGoals.getGoals();
        // This is stored before the guard below, so the rewarded flag is updated even when the
        // rest is skipped.
        SharedPreferencesUtils.setBoolean(context, "GOALS_REWORD" + mail, userGoals.isGoalsRewarded());
        String appUserId = SharedPreferencesUtils.getLoginedUserDNSId(ApplicationTrainer.getAppContext());
        final AchievementDAO dao = ContentDAOFactory.getAchievementDAO();
        // Nothing else is written when the server sent no goal map, no logged-in id is stored, or
        // that id is "onboardingDb".
        if (goals == null || appUserId.isEmpty() || TextUtils.equals(appUserId,"onboardingDb")) {
            return;
        }
        int maxDaysInAStreak = (int) userGoals.getMaxDaysInAStreak();
        SharedPreferencesUtils.setInt(context, "streak" +mail, maxDaysInAStreak);
        SharedPreferencesUtils.setInt(context, "practised_days"+mail, (int) userGoals.getPracticedDays());
        int diff;
        // A last learn date of 0 means none is known; diff is then 0, so the server's current
        // streak is stored.
        if(userGoals.getLastLearnDate() != 0){
             diff = (int) DateUtil.dateDiff(userGoals.getLastLearnDate(), Calendar.getInstance().getTimeInMillis());
        }else{
            diff = 0;
        }
        // When DateUtil.dateDiff from the last learn date to now is below -1, that difference
        // itself is stored as the current streak in place of the server's value; -1, 0 and above
        // keep the server's count.
        if(diff < -1){
            SharedPreferencesUtils.setInt(context, "user_current_streak"+mail,diff);
        }else {
            SharedPreferencesUtils.setInt(context, "user_current_streak"+mail, (int) userGoals.getCurrentDaysInAStreak());
        }

        // DAO writes run on a new thread, so this method returns before the table is updated.
        new Thread(() -> {

            for (Map.Entry<String, Boolean> goal : goals.entrySet()) {
                try {
                    // Ordinary goals set both the mobile and the backend status of the row with
                    // the same key. Of the two GDPR keys, gdprSentToParent sets only the mobile
                    // status of "gdpr_" and gdprConfirmedByParent only its backend status, which
                    // the adapter shows as stages 1 and 2.
                    if(!goal.getKey().equals(GDPR_CONFIRMED_BY_PARENT)&&!goal.getKey().equals(GDPR_PARENT_INFORMED)) {
                        dao.updateMobileStatus(goal.getKey(), goal.getValue());
                        dao.updateBackendStatus(goal.getKey(), goal.getValue());
                    }else{
                        if(goal.getKey().equals(GDPR_PARENT_INFORMED)){
                            dao.updateMobileStatus("gdpr_",goal.getValue());
                        }else
                        {
                            dao.updateBackendStatus("gdpr_",goal.getValue());                        }
                    }
                } catch (ClassCastException e) {
                    // goals whose value is not a boolean are skipped
                    continue;
                }
            }
            try {
                // Unboxing a missing key throws a NullPointerException, which the catch absorbs,
                // leaving the preference untouched.
                boolean firstPractice = goals.get("firstPracticeFinished");
                if(firstPractice){
                    // Clearing this flag stops updateFirstPractice from fetching goals again for
                    // this email.
                    SharedPreferencesUtils.setBoolean(context,"firstPractice" + mail,false);
                }
            }catch (Exception e){
                // ignored
            }
        }).start();
    }

    /**
     * Fetch the achievements from the server to update the first practice flag, if it is still set and network is available
     *
     * @param mail mail id of the user
     */
    public static void updateFirstPractice(final String mail) {
        // Unlike updateAchievementsFromServer, this uses the supplied mail and ignores errors
        // while applying.
        Callback<UserGoals> getAchievementsCallback = new Callback<UserGoals>() {
            @Override
            public void success(UserGoals userGoals, Response response2) {
                if (userGoals != null) {
                    try {
                        updateAchievements(ApplicationTrainer.getAppContext(), userGoals, mail);
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("UserAchievementActivity", error.toString());
            }
        };

        try {
            // The request is made only while the firstPractice flag is still set (true by default)
            // and a network is available; otherwise the method does nothing.
            if (SharedPreferencesUtils.getBoolean(ApplicationTrainer.getAppContext(), "firstPractice" + mail, true)) {
                if (NetworkStateReceiver.isNetworkAvailable(ApplicationTrainer.getAppContext())) {
                    RestClientHelper.getRestClientInstance().getUserAchievements(getAchievementsCallback);
                }
            }

        } catch (SyncException e) {
            e.printStackTrace();
        }
    }

    /**
     * A confirmed GDPR state raises each threshold by one: premium needs 8 done achievements if
     * confirmed and 7 if not, non-premium 7 and 6. For example, premium and unconfirmed with count
     * 7 returns true, while non-premium and confirmed with count 6 returns false.
     */
    public static boolean isRewardEnabled(boolean isPremium, boolean isGdprConfirmed, int doneAchievementCount) {

        if (isGdprConfirmed) {
            if (isPremium && doneAchievementCount >= 8) {
                return true;
            } else if (!isPremium && doneAchievementCount >= 7) {
                return true;
            }
        } else {
            if (isPremium && doneAchievementCount >= 7) {
                return true;
            } else if (!isPremium && doneAchievementCount >= 6) {
                return true;
            }
        }
        return false;

    }

}
