/*
 * Synchronizes group homework records between the server and the local homework table. For upload,
 * a stored homework row is read by id and serialized. For download, the JSON is parsed and written
 * with store, keyed by the journal entry's id and owner. Local deletion removes the row by id, and
 * change notification does nothing.
 */
package de.obviza.sync2.processor;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.BaseDaoImpl;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.HomeworkEntity;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.UserGroupHomework;
import de.obviza.util.Log;

import java.sql.SQLException;

public class UserGroupHomeWorkProcessor extends ContentInfoProcessor {
    private static UserGroupHomeWorkProcessor INSTANCE;

    private UserGroupHomeWorkProcessor() {

    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized UserGroupHomeWorkProcessor getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserGroupHomeWorkProcessor();
        }
        return INSTANCE;
    }

    @Override
    public void deleteLocally(ContentInfoEntity pContentInfo) {
        Log.d(TAG, "delete homework locally: " + pContentInfo.getEntityId());
        try {
            if (pContentInfo != null && pContentInfo.getEntityId() != null) {
                // A null entry or id skips the delete, and SQL errors are printed, not rethrown.
                ContentDAOFactory.getHomeworkDao().deleteById(pContentInfo.getEntityId());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getBodyAsJSON(ContentInfoEntity pContentInfo) {
        UserGroupHomework userGroupHomework = getBody(pContentInfo);
        return gson.toJson(userGroupHomework, UserGroupHomework.class);
    }

    @Override
    public void storeJsonResponse(ContentInfoEntity pContentInfo, JsonObject wJsonObject) {
        UserGroupHomework userGroupHomeWork = gson.fromJson(wJsonObject, UserGroupHomework.class);
        // A null parse result reaches store, which then writes nothing.
        store(pContentInfo.getEntityId(), pContentInfo.getOwnerId(), userGroupHomeWork);
    }

    /**
     * The entity takes its id and owner from the arguments; SQL errors are logged and the method
     * returns normally.
     */
    public void store(String pEntityId, String pOwnerId, UserGroupHomework pUserGroupHomeWork) {
        if (pUserGroupHomeWork != null) {
            try {
                HomeworkEntity homeworkEntity = new HomeworkEntity(pEntityId, pOwnerId, pUserGroupHomeWork);
                ContentDAOFactory.getHomeworkDao().createOrUpdateSilent(homeworkEntity);
            } catch (SQLException e) {
                Log.e(TAG, "Error: ", e);
            }
        }
    }

    @Override
    protected Cursor getLocalData() {
        return ContentDAOFactory.getHomeworkDao().getHomeworkCursor();
    }

    @Override
    protected BaseDaoImpl getDAO() {
        return ContentDAOFactory.getHomeworkDao();
    }

    @Override
    public String getPath(ContentInfoEntity pContentInfo) {
        // Only the {cardIdToOwner} placeholder is filled, using the entity id; the owner id is not
        // part of this path.
        return pContentInfo.getContentType().getUrl().
                replace("{cardIdToOwner}", pContentInfo.getEntityId());
    }

    /**
     * Returns null when no row exists or the query fails.
     */
    private UserGroupHomework getBody(ContentInfoEntity pContentInfo) {
        UserGroupHomework result = null;
        try {
            HomeworkEntity homeworkEntity = ContentDAOFactory.getHomeworkDao().queryForId(pContentInfo.getEntityId());
            if (homeworkEntity != null) {
                result = homeworkEntity.getUserGroupHomework();
            }
        } catch (SQLException e) {
            Log.e(TAG, "Cannot get content. ", e);
        }
        return result;
    }

    @Override
    public void notifyDataSetChanged() {

    }
}
