/*
 * Reads subjects, a subject's units, its default unit id and input sessions synchronously from
 * DAOs obtained through ContentDAOFactory, and writes a session's last-shared date. Every call
 * blocks on the database, so SubjectRepository wraps the reads in Observables.
 */
package de.obviza.sync2.db.content.rx.local;

import android.content.Context;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.InputSessionEntity;
import de.obviza.sync2.db.content.entity.SubjectDTO;
import de.obviza.sync2.db.content.entity.UnitEntity;
import de.obviza.sync2.util.rx.BaseSchedulerProvider;

import java.util.List;

public class SubjectLocalDataSources {

    /**
     * Created on the first getInstance call; later calls return this instance and ignore the
     * arguments they pass.
     */
    private static SubjectLocalDataSources INSTANCE = null;
    private final Context mContext;

    private SubjectLocalDataSources(Context context, BaseSchedulerProvider schedulerProvider) {
        mContext = context;
    }

    public static SubjectLocalDataSources getInstance(Context context,
                                                      BaseSchedulerProvider schedulerProvider) {
        if (INSTANCE == null) {
            INSTANCE = new SubjectLocalDataSources(context, schedulerProvider);
        }
        return INSTANCE;
    }

    public List<SubjectDTO> getSubjects() {
        return ContentDAOFactory.getSubjectDAO().getSubjectListNoClassRoom();
    }

    public List<UnitEntity> getUnitsForCardAssignment(String subjectId) {
        return ContentDAOFactory.getUnitDAO().getUnitList(subjectId);
    }

    /**
     * Keeps the context only because the subject DAO's default-unit lookup takes one; just the id
     * of the returned unit is handed back.
     */
    public String getDefaultUnitId (String subjectId) {
        return ContentDAOFactory.getSubjectDAO().getDefaultUnit(mContext, subjectId).getId();
    }

    public List<InputSessionEntity> getInputSessionList() {
        return ContentDAOFactory.getInputSessionDao().getSessionList();
    }

    public void updateLastSharedDate(String sessionId, long date){
        ContentDAOFactory.getInputSessionDao().updateLastSharedDate(sessionId, date);
    }
}
