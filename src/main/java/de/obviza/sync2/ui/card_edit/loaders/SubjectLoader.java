/*
 * Loads the subject list on a background thread for the loader framework and keeps it for reuse.
 * onStartLoading forces a load only while no list is cached; in classroom-support mode nothing is
 * queried, so the result is null and each start forces another load.
 */
package de.obviza.sync2.ui.card_edit.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.SubjectDAO;
import de.obviza.sync2.db.content.entity.SubjectDTO;

import java.util.List;

public class SubjectLoader
        extends AsyncTaskLoader<List<SubjectDTO>> {
    private List<SubjectDTO> subjectList;
    private SubjectDAO subjectDAO;
    private boolean isSupportClassroom;

    public SubjectLoader(Context context, boolean isSupportClassroom) {
        super(context);
        this.isSupportClassroom = isSupportClassroom;
        subjectDAO = ContentDAOFactory.getSubjectDAO();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if(subjectList == null) forceLoad();
    }

    @Override
    public List<SubjectDTO> loadInBackground() {
        // Subjects are only loaded in non classroom mode.
        if (!isSupportClassroom)
            subjectList = subjectDAO.getSubjectListNoClassRoom();
        return subjectList;
    }
}
