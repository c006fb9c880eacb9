package de.obviza.sync2.ui.play;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import de.obviza.sync2.db.content.dao.SubjectDAO;
import de.obviza.sync2.db.content.entity.SubjectEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader for games
 *
 */
public class SubjectGameLoader extends AsyncTaskLoader<List<SubjectEntity>> {
    private List<SubjectEntity> subjectList;
    private int gameType;
    private String userId;
    private SubjectDAO subjectDAO;

    /**
     * Constructor for {@link de.obviza.sync2.ui.play.SubjectGameLoader}
     *
     * @param context     {@link Context}
     * @param gameType    game type, 101 loads subjects for the true/false game
     * @param userId      user id
     * @param subjectDAO  {@link SubjectDAO}
     */
    public SubjectGameLoader(Context context,
                             int gameType,
                             String userId,
                             SubjectDAO subjectDAO) {
        super(context);

        this.gameType = gameType;
        this.userId = userId;
        this.subjectDAO = subjectDAO;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // A load is forced only while no result exists yet, so later starts of this loader do not
        // query again.
        if(subjectList == null) {
            forceLoad();
        }
    }

    @Override
    public List<SubjectEntity> loadInBackground() {
        subjectList = new ArrayList<>();
        // Only game type 101 queries the DAO; any other type yields an empty list.
        if(gameType == 101) {
            subjectList = subjectDAO.getSubjectListForTrueFalseGame(userId);
        }
        return subjectList;
    }
}
