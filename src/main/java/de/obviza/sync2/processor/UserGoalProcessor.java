/*
 * Handles achievement data that only flows from the server to the client. Parsed server JSON is
 * passed to the achievement sync helper together with the current user's email. No body is sent
 * and no local cursor is provided, and both deletion and change notification do nothing.
 */
package de.obviza.sync2.processor;

import android.database.Cursor;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.BaseDaoImpl;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.UserGoals;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.achievements.utils.AchievementsSyncUtils;
import de.obviza.vtrainer.ApplicationTrainer;

public class UserGoalProcessor extends ContentInfoProcessor {
    private static UserGoalProcessor sInstance;

    private UserGoalProcessor() {
    }

    public static synchronized UserGoalProcessor getInstance() {
        if (sInstance == null) {
            sInstance = new UserGoalProcessor();
        }
        return sInstance;
    }

    @Override
    protected Cursor getLocalData() {
        // No cursor is offered for this type, so callers always receive null here.
        return null;
    }

    @Override
    protected BaseDaoImpl getDAO() {
        return ContentDAOFactory.getAchievementDAO();
    }

    @Override
    public String getPath(ContentInfoEntity pContentInfo) {
        // The URL needs no ids, so the template is used unchanged.
        return pContentInfo.getContentType().getUrl();
    }

    @Override
    public String getBodyAsJSON(ContentInfoEntity pContentInfo) {
        return null;
    }

    @Override
    public void storeJsonResponse(ContentInfoEntity pContentInfo, JsonObject wJsonObject) {
        UserGoals userGoal = gson.fromJson(wJsonObject, UserGoals.class);
        try {
            // Any failure is printed and recorded with Crashlytics instead of being rethrown,
            // including a null user or a null parse result.
            AchievementsSyncUtils.updateAchievements(ApplicationTrainer.getAppContext(), userGoal,
                    UserManager.getInstance().getUser().getEmail());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void deleteLocally(ContentInfoEntity pContentInfo) {

    }

    @Override
    public void notifyDataSetChanged() {

    }
}
