/*
 * Synchronizes subject content between the server and the local subject table. For upload, the
 * stored subject is read by id and serialized. Incoming JSON is parsed and passed to store, which
 * writes the row and downloads the subject's image into the subject media folder when one is set.
 * It then records a SUBJECT_METADATA content entry for the same subject. Local deletion removes
 * only the subject row.
 */
package de.obviza.sync2.processor;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.BaseDaoImpl;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.SubjectEntity;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.IdToOwner;
import de.obviza.sync2.dto.SubjectContent;
import de.obviza.sync2.request.RestClient;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.util.MediaUtils;
import de.obviza.util.Log;

import java.io.IOException;
import java.sql.SQLException;

import org.apache.commons.lang3.builder.ToStringBuilder;

import retrofit.client.Response;

public class SubjectProcessor extends ContentInfoProcessor {
    private static SubjectProcessor sInstance;

    private SubjectProcessor() {
    }

    public static synchronized SubjectProcessor getInstance() {
        if (sInstance == null) {
            sInstance = new SubjectProcessor();
        }

        return sInstance;
    }

    @Override
    public void deleteLocally(ContentInfoEntity pContentInfo) {
        Log.d(TAG, "delete subject locally: " + pContentInfo.getEntityId());
        try {
            if (pContentInfo != null && pContentInfo.getEntityId() != null) {
                ContentDAOFactory.getSubjectDAO().deleteById(pContentInfo.getEntityId());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPath(ContentInfoEntity pContentInfo) {
        // Fills both {ownerId} and {subjectId} from the journal entry; String.replace throws if
        // either value is null.
        return pContentInfo.getContentType().getUrl().replace("{ownerId}",
                pContentInfo.getOwnerId()).replace("{subjectId}", pContentInfo.getEntityId());
    }

    @Override
    public String getBodyAsJSON(ContentInfoEntity pContentInfo) {
        SubjectContent subjectContent = getBody(pContentInfo);
        return gson.toJson(subjectContent, SubjectContent.class);
    }

    @Override
    public void storeJsonResponse(ContentInfoEntity pContentInfo, JsonObject wJsonObject) {
        SubjectContent subjectContent = gson.fromJson(wJsonObject, SubjectContent.class);
        // A null parse result is passed through unchanged, and store then writes nothing.
        store(pContentInfo.getEntityId(), pContentInfo.getOwnerId(), subjectContent);
    }

    @Override
    protected Cursor getLocalData() {
        return ContentDAOFactory.getSubjectDAO().getAllSubjectsCursor();
    }

    @Override
    protected BaseDaoImpl getDAO() {
        return ContentDAOFactory.getSubjectDAO();
    }

    private SubjectContent getBody(ContentInfoEntity pContentInfo) {
        SubjectContent result = null;
        try {
            SubjectEntity subjectEntity = ContentDAOFactory.getSubjectDAO().queryForId(pContentInfo.getEntityId());
            if (subjectEntity != null) {
                result = subjectEntity.getSubjectContent();
            }
        } catch (SQLException e) {
            Log.e(TAG, "Cannot get content. ", e);
        }
        return result;
    }

    public void store(String pEntityId, String pOwnerId, SubjectContent sc) {
        try {
            RestClient restClient = RestClientHelper.getRestClientInstance();
            if (sc != null) {
                SubjectEntity entity = new SubjectEntity(pEntityId, pOwnerId, sc);
                // The row is written before the image download. If the download throws, the
                // subject stays stored, but the exception skips the metadata entry recorded below.
                ContentDAOFactory.getSubjectDAO().createOrUpdateSilent(entity);
                // A null or empty image id skips the download.
                if (entity.getImageId() != null && entity.getImageId().length() > 0) {
                    Response response = restClient.getMediaContent(entity.getImageId());
                    // Only status 200 saves the body under the image id; any other status logs the
                    // response fields and continues.
                    if (response.getStatus() == 200) {
                        MediaUtils.getInstance().saveStream(MediaUtils.getInstance().getSubjectMediaFolder(), entity.getImageId(), response.getBody().in());
                    } else {
                        Log.e(TAG, ToStringBuilder.reflectionToString(response));
                    }
                }
                // Records the metadata entry with a null owner; the metadata path template fills
                // only {subjectId}, so no owner is needed there.
                storeContentInfo(new IdToOwner(entity.getId(), null), ContentType.SUBJECT_METADATA);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Error storing content: ", e);
        } catch (IOException e) {
            Log.e(TAG, "Error storing content: ", e);
        } catch (SyncException e) {
            Log.e(TAG, "Cannot download media: ", e);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        Log.i(TAG, "notifyDataSetChanged getSubjectDAO");
        ContentDAOFactory.getSubjectDAO().notifyDataSetChanged();
    }
}
