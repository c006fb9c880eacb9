/*
 * Fetches one page of leaderboard entries for a week in the background and adds a locally stored
 * avatar image to each entry. How the loader was constructed decides which of three REST queries
 * it runs: the family board, one school's board, or the board of all users. Each query passes the
 * week, position and quantity along with the current user's id. After the request it reads every
 * avatar from the AvatarDao, copies the matching avatar's media id onto each entry, and returns
 * the result, or null when the request failed.
 */
package de.obviza.sync2.ui.leaderboard.loader;

import android.content.Context;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.sync2.db.content.dao.AvatarDao;
import de.obviza.sync2.db.content.entity.AvatarEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.ui.leaderboard.model.LeaderboardUserInfo;
import de.obviza.sync2.ui.leaderboard.model.UserBoardStatistic;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class LeaderboardUserInfoLoader extends AsyncTaskLoader<LeaderboardUserInfo> {
    private LeaderboardUserInfo lederboardInfo;
    private int position;
    private int quantity;
    private int week;
    private String school;
    private AvatarDao avatarDao;
    private boolean isFamily;

    /**
     * Base constructor, also called by the other two. It sets neither isFamily nor school, so
     * loadInBackground queries the board of all users.
     */
    public LeaderboardUserInfoLoader(Context context, int week, int position, int quantity, AvatarDao avatarDao) {
        super(context);
        this.position = position;
        this.quantity = quantity;
        this.week = week;
        this.avatarDao = avatarDao;
    }

    /**
     * Leaves isFamily false, so a non-empty school selects the school board. An empty or null
     * school falls back to the board of all users.
     */
    public LeaderboardUserInfoLoader(Context context, int week, int position, int quantity, String school, AvatarDao avatarDao) {
        this(context, week, position, quantity, avatarDao);
        this.school = school;
    }

    /**
     * Leaves school null. A true isFamily takes precedence over every other query in
     * loadInBackground.
     */
    public LeaderboardUserInfoLoader(Context context, int week, int position, int quantity, boolean isFamily, AvatarDao avatarDao) {
        this(context, week, position, quantity, avatarDao);
        this.isFamily = isFamily;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (lederboardInfo == null) {
            try {
                // forceLoad runs loadInBackground on the loader's executor. If the executor
                // refuses the task, null is delivered at once so the observer is not left waiting
                // for a result.
                forceLoad();
            } catch (RejectedExecutionException e) {
                deliverResult(null);
            }
        }
    }

    @Override
    public LeaderboardUserInfo loadInBackground() {
        LeaderboardUserInfo userInfo = null;

        // Only one of the three requests runs. A failure is printed and recorded in Crashlytics,
        // and userInfo stays null; that skips the avatar matching and null is returned.
        if(isFamily) {
            try {
                userInfo = RestClientHelper.getRestClientInstance().getFamilyLeaderBoardData(week, position, quantity,
                        UserManager.getInstance().getCurrentUserDnsId(getContext()));

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if(!TextUtils.isEmpty(school)){
            try {
                userInfo = RestClientHelper.getRestClientInstance().getUsersFromMainSchool(week, position, quantity, school,
                        UserManager.getInstance().getCurrentUserDnsId(getContext()));

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            try {
                userInfo = RestClientHelper.getRestClientInstance().getLeaderboardAllUsers(week, position, quantity,
                        UserManager.getInstance().getCurrentUserDnsId(getContext()));

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        // Starts as an empty list, so when there is no DAO every entry's avatarImage is left
        // unchanged.
        List<AvatarEntity> userAvatars = new ArrayList<>();

        if (avatarDao != null) {
            userAvatars = avatarDao.getAllAvatars();
        }

        if (userInfo != null) {
            List<UserBoardStatistic> userBoardStatistics = userInfo.getPage();

            // For each entry, the avatars are scanned until one's id equals the entry's
            // userAvatarId. For example, id "b" checked against avatars [a, b, c] stops at b and
            // copies b's media id. An entry with an empty avatar id breaks out at once and gets no
            // image.
            for (UserBoardStatistic user : userBoardStatistics) {
                for (AvatarEntity avatar : userAvatars) {
                    if (TextUtils.isEmpty(user.getUserAvatarId()))
                        break;
                    if (TextUtils.equals(user.getUserAvatarId(), avatar.getAvatarId())) {
                        user.setAvatarImage(avatar.getAvatarMediaId());
                        break;
                    }
                }
            }
        }

        return userInfo;
    }

    private LeaderboardUserInfo getFakeLederboardInfo() {
        LeaderboardUserInfo userInfo = new LeaderboardUserInfo();
        userInfo.setData(new ArrayList<UserBoardStatistic>());
        for(int i = 0; i < 50; i++) {
            UserBoardStatistic user = new UserBoardStatistic();
            user.setUserName("user_" + i );
            user.setPosition(i + 1);
            user.setPoints(1000 - (week == 0 ? (i * 2) : (i * 6)));
            if(i == 34 && week==0) {
                user.setUserName("TEST USER");
                userInfo.setCurrentUser(user);
            } else if(i == 21 && week==-1){
                user.setUserName("TEST USER");
                userInfo.setCurrentUser(user);
            }
            userInfo.getPage().add(user);
        }
        return userInfo;
    }
}
