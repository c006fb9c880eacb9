/*
 * Looks up one purchasable subject by its in-app id on a background thread and keeps it, so once a
 * subject is found a restarted loader does not query again. A database error is printed, and the
 * load returns the last kept entity, or null if there is none.
 */
package de.obviza.sync2.ui.market.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import de.obviza.sync2.db.shop.ShopDaoFactory;
import de.obviza.sync2.db.shop.entity.PurchasableSubjectEntity;

import java.sql.SQLException;

public class SubjectLoader extends AsyncTaskLoader<PurchasableSubjectEntity> {

    private String inAppId;
    private PurchasableSubjectEntity entity;

    public SubjectLoader(Context context, String id) {
        super(context);
        this.inAppId = id;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (entity == null) {
            forceLoad();
        }
    }

    @Override
    public PurchasableSubjectEntity loadInBackground() {
        try {
            entity = ShopDaoFactory.getPurchasableSubjectDao().getSubjectByInAppId(inAppId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entity;
    }
}
