/*
 * Synchronizes unit content between the server and the local unit table. For upload, a stored unit
 * is read by id and serialized, and parsed server JSON is written back with store. A list overload
 * writes many units inside a single batch call on the unit DAO.
 */
package de.obviza.sync2.processor;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.BaseDaoImpl;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.UnitEntity;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.UnitContent;
import de.obviza.util.Log;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class UnitProcessor extends ContentInfoProcessor {
    private static UnitProcessor sInstance;

    private UnitProcessor() {
    }

    public static synchronized UnitProcessor getInstance() {
        if (sInstance == null) {
            sInstance = new UnitProcessor();
        }
        return sInstance;
    }

    @Override
    public void deleteLocally(ContentInfoEntity pContentInfo) {
        Log.d(TAG, "delete unit locally: " + pContentInfo.getEntityId());
        try {
            if (pContentInfo != null && pContentInfo.getEntityId() != null) {
                ContentDAOFactory.getUnitDAO().deleteById(pContentInfo.getEntityId());

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPath(ContentInfoEntity pContentInfo) {
        // Fills {ownerId} and {unitId}; for owner u1 and unit 7, a template
        // /{ownerId}/units/{unitId} becomes /u1/units/7.
        return pContentInfo.getContentType().getUrl().replace("{ownerId}", pContentInfo.getOwnerId())
                .replace("{unitId}", pContentInfo.getEntityId());
    }

    @Override
    public String getBodyAsJSON(ContentInfoEntity pContentInfo) {
        UnitContent unitContent = getBody(pContentInfo);
        return gson.toJson(unitContent, UnitContent.class);
    }

    @Override
    public void storeJsonResponse(ContentInfoEntity pContentInfo, JsonObject wJsonObject) {
        UnitContent unitContent = gson.fromJson(wJsonObject, UnitContent.class);
        // The id and owner come from the journal entry, not from the parsed content.
        store(pContentInfo.getEntityId(), pContentInfo.getOwnerId(), unitContent);
    }

    @Override
    protected Cursor getLocalData() {
        return ContentDAOFactory.getUnitDAO().getAllUnitsCursor();
    }

    @Override
    protected BaseDaoImpl getDAO() {
        return ContentDAOFactory.getUnitDAO();
    }

    /**
     * Returns null when no row exists or the query fails, and getBodyAsJSON then serializes null.
     */
    private UnitContent getBody(ContentInfoEntity pContentInfo) {
        UnitContent result = null;
        try {
            UnitEntity unitEntity = ContentDAOFactory.getUnitDAO().queryForId(pContentInfo.getEntityId());
            if (unitEntity != null) {
                result = unitEntity.getUnitContent();
            }
        } catch (SQLException e) {
            Log.e(TAG, "Cannot get content. ", e);
        }
        return result;
    }

    /**
     * Null content is ignored, and each SQL error is logged rather than rethrown.
     */
    public void store(String pEntityId, String pOwnerId, UnitContent pUnitContent) {
        if (pUnitContent != null) {
            try {
                UnitEntity unitEntity = new UnitEntity(pEntityId, pOwnerId, pUnitContent);
                ContentDAOFactory.getUnitDAO().createOrUpdateSilent(unitEntity);
            } catch (SQLException e) {
                Log.e(TAG, "Error: ", e);
            }
        }
    }

    /**
     * Runs the single-unit store for each entry inside ORMLite's callBatchTasks, which groups the
     * writes; here the id and owner come from each UnitContent itself. The inner store catches its
     * own SQL errors, so one failing unit does not stop the rest, and only errors raised by the
     * batch call itself reach the catch below.
     */
    public void store(final List<UnitContent> unitContentList) {
        try {
            getDAO().callBatchTasks(new Callable() {
                @Override
                public Object call() throws Exception {
                    for (UnitContent unitContent : unitContentList) {
                        store(unitContent.getId(), unitContent.getOwnerId(), unitContent);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            Log.e(TAG, "Error: ", e);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        Log.i(TAG, "notifyDataSetChanged getUnitDAO");
        ContentDAOFactory.getUnitDAO().notifyDataSetChanged();
    }

}
