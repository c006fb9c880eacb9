/*
 * Loads the achievement list off the main thread through the achievement DAO and keeps the result,
 * so restarting the loader reuses it instead of querying again. The load first counts done
 * achievements, then fetches the list using that count and the premium and gdpr flags given at
 * construction.
 */
package de.obviza.sync2.ui.achievements.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.AchievementDAO;
import de.obviza.sync2.db.content.entity.AchievementEntity;
import de.obviza.sync2.manager.UserManager;

import java.util.List;

/**
 * Async Task Loader for fetching the user's achievements
 */
public class AchievementsLoader extends AsyncTaskLoader<List<AchievementEntity>> {
    private List<AchievementEntity> achievements;
    private AchievementDAO dao;
    private boolean isPremium;
    private boolean gdprRole;

    public AchievementsLoader(Context context, boolean isPremium,boolean gdprRole) {
        super(context);
        this.isPremium = isPremium;
        this.gdprRole =gdprRole;
        dao = ContentDAOFactory.getAchievementDAO();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (achievements == null) {
            forceLoad();
        }
    }

    @Override
    public List<AchievementEntity> loadInBackground() {
        // The count uses the current user's premium account from UserManager, whereas the list
        // query uses the isPremium passed in.
        int countOfDoneAchievements = dao.getCountOfDoneAchievements(UserManager.getInstance().getUser().hasPremiumAccount(),gdprRole);
        achievements = dao.getAchievements(isPremium, countOfDoneAchievements,gdprRole);
        return achievements;
    }
}
