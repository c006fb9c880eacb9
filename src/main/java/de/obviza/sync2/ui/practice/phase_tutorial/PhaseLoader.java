/*
 * Loads a list of phase entities off the main thread through the given DAO. It returns either
 * every phase with duplicates removed or only the tour's phases, chosen by the constructor flag.
 * The last result is kept in a field, so a later start reuses it instead of querying again.
 */
package de.obviza.sync2.ui.practice.phase_tutorial;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import de.obviza.sync2.db.content.dao.PhaseDAO;
import de.obviza.sync2.db.content.entity.PhaseEntity;

import java.util.ArrayList;
import java.util.List;

public class PhaseLoader extends AsyncTaskLoader<List<PhaseEntity>> {

    private PhaseDAO dao;
    private boolean getAllPhsses;
    private List<PhaseEntity> phases;

    public PhaseLoader(Context context, PhaseDAO dao, boolean getAllPhsses) {
        super(context);
        this.dao = dao;
        this.getAllPhsses = getAllPhsses;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // A non-null list means a load has already finished, so starting the loader again launches
        // no new background query.
        if (this.phases == null) {
            forceLoad();
        }
    }

    @Override
    public List<PhaseEntity> loadInBackground() {
        this.phases = new ArrayList<>();
        if (getAllPhsses) {
            for (PhaseEntity phaseEntity : dao.getAllPhases()) {
                // Duplicates are judged by PhaseEntity.equals, and the first occurrence keeps its
                // place. Each check scans the list built so far.
                if(!this.phases.contains(phaseEntity)){
                    this.phases.add(phaseEntity);
                }
            }
        } else {
            this.phases = dao.getAllPhasesForTour();
        }
        return this.phases;
    }
}
