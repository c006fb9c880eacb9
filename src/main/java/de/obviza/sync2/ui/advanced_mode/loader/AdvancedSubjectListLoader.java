/*
 * Loads, off the main thread, the purchasable subjects for the given ids through the DAO, and
 * keeps the list it got. onStartLoading forces a load only while no list is held, so later starts
 * of the same loader do not query again.
 */
package de.obviza.sync2.ui.advanced_mode.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import de.obviza.sync2.db.content.dao.shop.PurchasableSubjectDao;
import de.obviza.sync2.db.shop.entity.PurchasableSubjectEntity;

import java.util.List;

public class AdvancedSubjectListLoader extends AsyncTaskLoader<List<PurchasableSubjectEntity>> {

    private PurchasableSubjectDao subjectDao;
    private String[] ids;

    /**
     * Null until the first background load returns. A non-null value here is what stops
     * onStartLoading from forcing another load.
     */
    private List<PurchasableSubjectEntity> subjectEntities;

    public AdvancedSubjectListLoader(@NonNull Context context, PurchasableSubjectDao subjectDao, String[] ids) {
        super(context);
        this.subjectDao = subjectDao;
        this.ids = ids;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (subjectEntities == null) {
            forceLoad();
        }
    }

    @Nullable
    @Override
    public List<PurchasableSubjectEntity> loadInBackground() {
        subjectEntities = subjectDao.getSubjectsForAdvancedMode(ids);

        return subjectEntities;
    }
}
