/*
 * Exposes the local and remote subject data sources to callers as RxJava Observables. Reads and
 * the upload are wrapped in Observable.fromCallable, so the DAO or network work runs only on
 * subscription, on whatever scheduler the subscriber picks, and anything thrown inside reaches
 * onError. updateLastSharedDate is the exception: it writes straight through on the calling
 * thread.
 */
package de.obviza.sync2.db.content.rx.repository;

import de.obviza.sync2.db.content.entity.InputSessionEntity;
import de.obviza.sync2.db.content.entity.SubjectDTO;
import de.obviza.sync2.db.content.entity.UnitEntity;
import de.obviza.sync2.db.content.rx.data_sources.SubjectDataSources;
import de.obviza.sync2.db.content.rx.local.SubjectLocalDataSources;
import de.obviza.sync2.db.content.rx.remote.SubjectRemoteDataSources;

import io.reactivex.Observable;

import java.util.List;

public class SubjectRepository implements SubjectDataSources {
    /**
     * getInstance builds this on its first call and then returns it regardless of the sources
     * passed later; the public constructor can still create separate instances.
     */
    private static SubjectRepository INSTANCE = null;

    private final SubjectLocalDataSources mSubjectLocalDataSource;
    private final SubjectRemoteDataSources mSubjectRemoteDataSources;

    public SubjectRepository(SubjectLocalDataSources subjectLocalDataSources,
                             SubjectRemoteDataSources subjectRemoteDataSources) {
        mSubjectLocalDataSource = subjectLocalDataSources;
        mSubjectRemoteDataSources = subjectRemoteDataSources;
    }

    public static SubjectRepository getInstance(SubjectLocalDataSources subjectLocalDataSources,
                                                SubjectRemoteDataSources subjectRemoteDataSources) {
        if (INSTANCE == null) {
            INSTANCE = new SubjectRepository(subjectLocalDataSources, subjectRemoteDataSources);
        }
        return INSTANCE;
    }

    @Override
    public Observable<List<SubjectDTO>> getSubjectsDTO() {
        return Observable.fromCallable(() -> mSubjectLocalDataSource.getSubjects());
    }

    @Override
    public Observable<List<UnitEntity>> getUnitsForCardAssignment(String subjectId) {
        return Observable.fromCallable(() -> mSubjectLocalDataSource.getUnitsForCardAssignment(subjectId));
    }

    public Observable<String > getDefaultUnitID (String subjectId) {
        return Observable.fromCallable( () -> mSubjectLocalDataSource.getDefaultUnitId(subjectId));
    }

    public Observable<List<InputSessionEntity>> getInputSessionList() {
        return Observable.fromCallable(() -> mSubjectLocalDataSource.getInputSessionList());
    }

    /**
     * Runs synchronously, so calling it on the main thread performs the database write there.
     */
    public void updateLastSharedDate(String sessionId, long date){
        mSubjectLocalDataSource.updateLastSharedDate(sessionId, date);
    }

    public Observable<Boolean> uploadSharedCards(String dnsId, String subjectId){
        // Emits true only when the server answered "Saved", and false for any other reply or a
        // SyncException.
        return Observable.fromCallable( () -> mSubjectRemoteDataSources.uploadSharedCards(dnsId, subjectId));
    }

}
