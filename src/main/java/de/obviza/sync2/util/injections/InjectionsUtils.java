/*
 * Hands out the objects needed for dependency wiring. It builds a subject repository from a local
 * data source and a remote data source, and gives the local one the scheduler provider that this
 * class also exposes.
 */
package de.obviza.sync2.util.injections;

import android.content.Context;

import de.obviza.sync2.db.content.rx.local.SubjectLocalDataSources;
import de.obviza.sync2.db.content.rx.remote.SubjectRemoteDataSources;
import de.obviza.sync2.db.content.rx.repository.SubjectRepository;
import de.obviza.sync2.util.rx.BaseSchedulerProvider;
import de.obviza.sync2.util.rx.SchedulerProvider;

public class InjectionsUtils {

    public static SubjectRepository provideSubjectRepository(Context context) {
        return SubjectRepository.getInstance(

                SubjectLocalDataSources.getInstance(context, provideSchedulerProvider()),

                SubjectRemoteDataSources.getInstance()

        );
    }
    public static BaseSchedulerProvider provideSchedulerProvider() {
        return SchedulerProvider.getInstance();
    }
}
