/*
 * Synchronizes subject metadata between the server and the local content database. For upload, the
 * stored row is read by id and serialized, with the metadata marked as ignored when the current
 * user has no premium account. Incoming JSON is parsed and written by store, which also shows a
 * book-purchase notification the first time a purchased subject arrives. Local deletion removes
 * both the metadata row and the subject with the same id.
 */
package de.obviza.sync2.processor;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.BaseDaoImpl;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.SubjectEntity;
import de.obviza.sync2.db.content.entity.SubjectMetadataEntity;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.SubjectMetadata;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.util.NotificationHelper;
import de.obviza.util.Log;
import de.obviza.vtrainer.ApplicationTrainer;

import java.sql.SQLException;

public class SubjectMetadataProcessor extends ContentInfoProcessor {
    private static SubjectMetadataProcessor sInstance;

    private SubjectMetadataProcessor() {
    }

    /**
     * Synchronized so that two threads racing on first use cannot create two instances.
     */
    public static synchronized SubjectMetadataProcessor getInstance() {
        if (sInstance == null) {
          sInstance = new SubjectMetadataProcessor();
        }
        return sInstance;
    }

    @Override
    public void deleteLocally(ContentInfoEntity pContentInfo) {
        try {
            if (pContentInfo != null && pContentInfo.getEntityId() != null) {
                ContentDAOFactory.getSubjectMetadataDAO().deleteById(pContentInfo.getEntityId());
                ContentDAOFactory.getSubjectDAO().deleteSubject(pContentInfo.getEntityId(), false);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPath(ContentInfoEntity pContentInfo) {
        // Fills only the {subjectId} placeholder; with id abc, a template ending in /{subjectId}
        // ends in /abc.
        return pContentInfo.getContentType().getUrl().replace("{subjectId}", pContentInfo.getEntityId());
    }

    @Override
    public String getBodyAsJSON(ContentInfoEntity pContentInfo) {
        // When no row exists the body is null, and gson serializes that as the JSON text null.
        SubjectMetadata subjectMetadata = getBody(pContentInfo);
        return gson.toJson(subjectMetadata, SubjectMetadata.class);
    }

    @Override
    public void storeJsonResponse(ContentInfoEntity pContentInfo, JsonObject wJsonObject) {
        SubjectMetadata subjectMetadata = gson.fromJson(wJsonObject, SubjectMetadata.class);
        if (subjectMetadata != null) {
            // Server data is stored with notifications enabled, so a first-time purchase that
            // arrives by sync is announced.
            store(subjectMetadata, true);
        }
    }

    @Override
    protected Cursor getLocalData() {
        return ContentDAOFactory.getSubjectMetadataDAO().getAllSubjectMetadataCursor();
    }

    @Override
    protected BaseDaoImpl getDAO() {
        return ContentDAOFactory.getSubjectMetadataDAO();
    }

    private SubjectMetadata getBody(ContentInfoEntity pContentInfo) {
        SubjectMetadata subjectMetadata = null;
        try {
            // Yields null when the row is missing or the query fails; for a non-premium user the
            // returned object is flagged before it is serialized.
            SubjectMetadataEntity metadataEntity = ContentDAOFactory.getSubjectMetadataDAO().queryForId(pContentInfo.getEntityId());
            if (metadataEntity != null) {
                subjectMetadata = metadataEntity.getSubjectMetadata();
                if(!UserManager.getInstance().getUser().hasPremiumAccount()){
                    subjectMetadata.setIgnoreMetaData(true);
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, "Cannot get content. ", e);
        }
        return subjectMetadata;
    }

    public void store(SubjectMetadata pSubjectMetadata, boolean shouldShowBookPurchaseNotification) {
        try {
            // This subject id is the key looked up in both the metadata table and the subject
            // table below.
            String subjectId = pSubjectMetadata.getSubjectIdToOwner().getId();
            // Read before the write, because afterwards the row would always exist and the
            // first-purchase test below could not tell a new purchase from an update.
            SubjectMetadataEntity prevEntity = ContentDAOFactory.getSubjectMetadataDAO().queryForId(subjectId);

            SubjectMetadataEntity subjectMetadataEntity = new SubjectMetadataEntity(pSubjectMetadata);
            ContentDAOFactory.getSubjectMetadataDAO().createOrUpdateSilent(subjectMetadataEntity);

            // Notifies only when enabled, when no metadata existed for this subject before, and
            // when the purchase date is positive, so syncing an already stored purchase again
            // stays silent.
            if (shouldShowBookPurchaseNotification
                    && prevEntity == null
                    && subjectMetadataEntity.getPurchasedDate() > 0l) {
                // finally show book purchase notification to user
                final Context context = ApplicationTrainer.getAppContext();

                SubjectEntity subjectEntity = ContentDAOFactory.getSubjectDAO()
                        .queryForId(subjectId);
                // Counted after the write, so the new row is included; with 3 stored rows the last
                // notification argument becomes 43.
                int numMalundPurchases = (int) ContentDAOFactory.getSubjectMetadataDAO().countOf();
                UserEntity userEntity = UserManager.getInstance().getUser();

                // Also skipped when the subject row is missing or its owner is the current user.
                if (subjectEntity != null
                        && !subjectEntity.getOwnerId().equals(userEntity.getUserDnsId())
                        // do not show notifications for the user's own cards subject
                        && !subjectEntity.getName().equals("Meine K?rtchen")
                        && !subjectEntity.getName().equals("My Flashcards")) {
                    NotificationHelper.INSTANCE.showNotification(
                                        context,
                                        context.getString(R.string.app_name),
                                        context.getString(R.string.book_purchased, subjectEntity.getName()),
                                        R.drawable.notification,
                                        numMalundPurchases + 40);
                }
            }
        } catch (SQLException e) {
            // Errors are logged and swallowed, so a failed write shows no notification and the
            // caller is not told.
            Log.e(TAG, "Cannot store content. ", e);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        Log.i(TAG, "notifyDataSetChanged getSubjectMetadataDAO");
        ContentDAOFactory.getSubjectMetadataDAO().notifyDataSetChanged();
    }
}
