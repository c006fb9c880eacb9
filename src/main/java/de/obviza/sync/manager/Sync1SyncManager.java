/*
 * Prepares and drives uploading and downloading for the first sync protocol, through a lazily
 * created singleton. UploadTask asks the server to delete the user's data, then clears the local
 * offline and UploadInfo tables and calls initUpload. initUpload walks every EntityType and splits
 * that type's records into parts, each stored as an IN_PROGRESS UploadInfo row holding a count, a
 * last-id key and a start time; then it starts PutDeleteService. CommandListGetter later turns
 * each row back into commands with the same key, and isPostComplete reports whether any row is
 * still IN_PROGRESS. The remaining methods start or stop the get and post services and record the
 * end of the initial upload on the user info.
 */
package de.obviza.sync.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.db.general.GeneralDAOFactory;
import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.user.DAOFactory;
import de.obviza.db.user.entity.CardEntity;
import de.obviza.db.user.entity.CardToTagRefEntity;
import de.obviza.db.user.entity.EntityType;
import de.obviza.db.user.entity.PhaseEntity;
import de.obviza.db.user.entity.RequestTask;
import de.obviza.db.user.entity.SubjectEntity;
import de.obviza.db.user.entity.TagEntity;
import de.obviza.db.user.entity.UploadInfoEntity;
import de.obviza.manager.ISyncManager;
import de.obviza.sync.request.DeleteDataRequestResponseStrategy;
import de.obviza.sync.service.PutDeleteService;
import de.obviza.sync.service.RequestService;
import de.obviza.sync2.util.SystemDate;
import de.obviza.util.SizeUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Synchronization manager that uses existing Sync 1 implementation for communicating to the server.
 */
public final class Sync1SyncManager implements ISyncManager {

    /**
     * Log tag shared by every log call in this class except the response log in UploadTask.
     */
    public static final String TAG = "SyncManager";
    /** Maximum accumulated size of the records in one upload part. */
    private static final long MAX_BUFFER_SIZE = 2621440L;
    /**
     * Set once by getInstance and never cleared, so both service intents survive for the life of
     * the process.
     */
    private static Sync1SyncManager sInstance;
    /**
     * Intent for starting post service
     */
    private Intent putIntent;
    /**
     * Intent for starting get service.
     */
    private Intent mainBackgroundIntent;

    private Sync1SyncManager() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized Sync1SyncManager getInstance() {
        Sync1SyncManager instance = sInstance;
        if (instance == null) {
            sInstance = instance = new Sync1SyncManager();
        }
        return instance;
    }

    /**
     * This method initializes content uploading mechanism. Content for uploading is being
     * prepared for this user by creating records in UploadInfo table. After creating upload records
     * method starts upload service.
     */
    private void initUpload() {
        // Pending put/delete tasks are dropped first, so the service started at the end works only
        // from the parts created below.
        PutDeleteService.removeAllTasks();
        Context applicationContext = ApplicationTrainer.getAppContext();
        UserInfoEntity info = Sync1UserInfoManager.getInstance().getUserInfo();
        // Parts are inserted type by type in the declaration order of EntityType.
        for (EntityType type : EntityType.values()) {
            createUploadInfo(applicationContext, info, type);
        }
        startPostService();
    }

    @Override
    public void createUploadInfo(Context context, UserInfoEntity userInfo, EntityType entityType) {
        // userInfo is not used; each branch reads its own records through DAOFactory.
        switch (entityType){
            case SUBJECT:
                uploadSubjects(context);
                break;
            case TAG:
                uploadTags();
                break;
            case CARD:
                uploadCards(context);
                break;
            case CARD_STATUS:
                uploadCardStatuses();
                break;
            case CARD_TO_TAG_REF:
                uploadRefs();
                break;
            case PHASE:
                uploadPhases();
                break;
        }
    }

    private void uploadSubjects(Context context) {
        Log.v(TAG, "upload subjects");
        // The start time freezes the set of records: anything modified after it is excluded from
        // both the count and the queries. The same value is stored in every part so that
        // CommandListGetter repeats the same filter.
        long startTime = System.currentTimeMillis();
        String lastId = "";
        // The count uses the same start time as the queries, so it sizes the loop to the records
        // that will actually be paged.
        int count = DAOFactory.getSubjectDAO().getCount("", startTime);
        Log.v(TAG, "count " + count);
        int iterator = 0;
        int maxRecordsForPart;
        List<SubjectEntity> subjectList;
        // One more iteration than full chunks. Example: if UPLOAD_LIMIT were 100, a count of 250
        // gives div 3, with chunks of 100, 100 and 50. A count of exactly 200 also gives 3, and
        // the last query comes back empty and inserts nothing.
        int div = count / UPLOAD_LIMIT;
        div = div + 1;
        while ((iterator < div)) {
            // Reset for each chunk, because the counter is both the number of records in the part
            // and the index of the cut.
            maxRecordsForPart = 0;
            subjectList = DAOFactory.getSubjectDAO().getWithLimit(0,
                    UPLOAD_LIMIT,
                    "modified_on < ? and _id > ?",
                    new String[]{Long.toString(startTime), lastId});
            // An empty chunk creates no part and leaves lastId unchanged.
            if (subjectList.size() > 0) {
                long fileSize = 0;
                // Example: if record sizes were 1500000 each, the first record brings the sum to
                // 1500000 and is counted. The second brings it to 3000000, at or over the limit,
                // so the part holds 1 record and the loop stops.
                for (SubjectEntity subject : subjectList) {
                    long subjectSize = SizeUtils.getSubjectSize(context, subject);
                    fileSize += subjectSize;
                    // The record that crosses the limit is not counted unless it is the first, so a
                    // part always holds at least one record.
                    if (fileSize >= MAX_BUFFER_SIZE && maxRecordsForPart > 0) {
                        break;
                    }
                    maxRecordsForPart++;
                }
                Log.v(TAG, "chunk #" + iterator + ". subject list size: " + maxRecordsForPart + " lastId: " + lastId);
                // Each part stores the last id before its first record, not its own last record,
                // because it is the lower bound of the query that rebuilds it.
                UploadInfoEntity entity = new UploadInfoEntity(EntityType.SUBJECT,
                        maxRecordsForPart,
                        lastId,
                        startTime,
                        UploadInfoEntity.State.IN_PROGRESS);
                DAOFactory.getUploadInfoDAO().insert(entity);
                // The whole chunk fitted, so the next query starts after its last record.
                if (subjectList.size() == maxRecordsForPart) {
                    lastId = subjectList.get(subjectList.size() - 1).getId();
                } else if (subjectList.size() > maxRecordsForPart) {
                    // the rest of this chunk goes into an additional part
                    lastId = subjectList.get(maxRecordsForPart - 1).getId();
                    // The next query restarts right after the last counted record. Adding one
                    // iteration makes sure the records left out of this part still get their own
                    // query before the loop ends.
                    div = div + 1;
                }
            }
            iterator++;
        }
    }

    /**
     * Tags are not measured by size: each part is a whole chunk of up to UPLOAD_LIMIT records, and
     * paging continues from the chunk's last id.
     */
    private void uploadTags() {
        Log.v(TAG, "upload tags");
        long startTime = System.currentTimeMillis();
        String lastId = "";
        int count = DAOFactory.getTagDAO().getCount("", startTime);
        Log.v(TAG, "count " + count);
        int iterator = 0;
        List<TagEntity> tagList;
        int div = count / UPLOAD_LIMIT;
        div = div + 1;
        while ((iterator < div)) {
            tagList = DAOFactory.getTagDAO().getWithLimit(0,
                    UPLOAD_LIMIT,
                    "modified_on < ? and _id > ?",
                    new String[]{Long.toString(startTime), lastId});
            if (tagList.size() > 0) {
                Log.v(TAG, "chunk #" + iterator + ". tag list size: " + tagList.size() + " lastId: " + lastId);
                UploadInfoEntity entity = new UploadInfoEntity(EntityType.TAG,
                        tagList.size(),
                        lastId,
                        startTime,
                        UploadInfoEntity.State.IN_PROGRESS);
                DAOFactory.getUploadInfoDAO().insert(entity);
                lastId = tagList.get(tagList.size() - 1).getId();
            }
            iterator++;
        }
    }

    /**
     * Same size-limited splitting as uploadSubjects, but the card DAO takes start time and last id
     * directly. The MAX_BUFFER_SIZE check again keeps at least one card per part.
     */
    private void uploadCards(Context context) {
        Log.v(TAG, "upload cards");
        long startTime = System.currentTimeMillis();
        String lastId = "";
        int count = DAOFactory.getCardDAO().getCount("", startTime);
        Log.v(TAG, "count" + count);
        int iterator = 0;
        int maxCardsForPart;
        List<CardEntity> cardList;
        int div = count / UPLOAD_LIMIT;
        div = div + 1;
        while ((iterator < div)) {
            maxCardsForPart = 0;
            cardList = DAOFactory.getCardDAO().getWithLimit(0,
                    UPLOAD_LIMIT,
                    startTime,
                    lastId);
            if (cardList.size() > 0) {
                long fileSize = 0;
                for (CardEntity card : cardList) {
                    long cardSize = SizeUtils.getCardSize(context, card);
                    fileSize += cardSize;
                    if (fileSize >= MAX_BUFFER_SIZE && maxCardsForPart > 0) {
                        break;
                    }
                    maxCardsForPart++;
                }
                Log.v(TAG, "chunk #" + iterator + ". card list size: " + maxCardsForPart + " lastId: " + lastId);
                UploadInfoEntity entity = new UploadInfoEntity(EntityType.CARD,
                        maxCardsForPart,
                        lastId,
                        startTime,
                        UploadInfoEntity.State.IN_PROGRESS);
                DAOFactory.getUploadInfoDAO().insert(entity);
                if (cardList.size() == maxCardsForPart) {
                    lastId = cardList.get(cardList.size() - 1).getId();
                } else if (cardList.size() > maxCardsForPart) {
                    // the rest of this chunk goes into an additional part
                    lastId = cardList.get(maxCardsForPart - 1).getId();
                    div = div + 1;
                }
            }
            iterator++;
        }
    }

    /**
     * Statuses are paged over the card table with the same count and query as cards, but without
     * size trimming. Each part covers a whole chunk, which getCardStatuses rebuilds from the same
     * cards.
     */
    private void uploadCardStatuses() {
        Log.v(TAG, "upload cards statuses");
        long startTime = System.currentTimeMillis();
        String lastId = "";
        int count = DAOFactory.getCardDAO().getCount("", startTime);
        Log.v(TAG, "count" + count);
        int iterator = 0;
        List<CardEntity> cardList;
        int div = count / UPLOAD_LIMIT;
        div = div + 1;
        while ((iterator < div)) {
            cardList = DAOFactory.getCardDAO().getWithLimit(0,
                    UPLOAD_LIMIT,
                    startTime,
                    lastId);
            if (cardList.size() > 0) {
                Log.v(TAG, "sending chunk #" + iterator + ". cs list size: " + cardList.size() + " lastId: " + lastId);
                UploadInfoEntity entity = new UploadInfoEntity(EntityType.CARD_STATUS,
                        cardList.size(),
                        lastId,
                        startTime,
                        UploadInfoEntity.State.IN_PROGRESS);
                DAOFactory.getUploadInfoDAO().insert(entity);
                lastId = cardList.get(cardList.size() - 1).getId();
            }
            iterator++;
        }
    }

    /**
     * All phases go into a single part, with an empty last id and the current time from
     * SystemDate. No part is created when there are no phases.
     */
    private void uploadPhases() {
        Log.v(TAG, "upload phases");
        List<PhaseEntity> phaseList = DAOFactory.getPhaseDAO().getAll();
        Log.v(TAG, "sending Phases. size: " + phaseList.size());
        if (phaseList.size() > 0) {
            UploadInfoEntity entity = new UploadInfoEntity(EntityType.PHASE,
                    phaseList.size(), "", SystemDate.getCurrentDate().getTime(),
                    UploadInfoEntity.State.IN_PROGRESS);
            DAOFactory.getUploadInfoDAO().insert(entity);
        }
    }

    /**
     * References are keyed by the pair of card id and tag id, so paging keeps both ids.
     */
    private void uploadRefs() {
        Log.v(TAG, "upload refs");
        long startTime = System.currentTimeMillis();
        String lastCardId = "";
        String lastTagId = "";
        String lastId = "";
        // Two empty ids count from the start of the key range, matching the empty ids the first
        // query uses.
        int count = DAOFactory.getCardToTagRefDAO().getCount("", "", startTime);
        Log.v(TAG, "count" + count);
        int iterator = 0;
        List<CardToTagRefEntity> refList;
        int div = count / UPLOAD_LIMIT;
        div = div + 1;
        while ((iterator < div)) {
            refList = DAOFactory.getCardToTagRefDAO().getWithLimit(0,
                    UPLOAD_LIMIT,
                    startTime,
                    lastCardId,
                    lastTagId);
            // Logged before the empty check, so the final empty query is logged as well.
            Log.v(TAG, "sending chunk #" + iterator + ". Refs list size: " + refList.size() + " lastId: " + lastCardId + " | " + lastTagId);
            if (refList.size() > 0) {
                // The stored last id is the combined key of the previous chunk's last reference.
                // For the first part it is empty, which CommandListGetter turns back into two
                // empty ids.
                UploadInfoEntity entity = new UploadInfoEntity(EntityType.CARD_TO_TAG_REF,
                        refList.size(),
                        lastId,
                        SystemDate.getCurrentDate().getTime(),
                        UploadInfoEntity.State.IN_PROGRESS);
                DAOFactory.getUploadInfoDAO().insert(entity);
                lastCardId = refList.get(refList.size() - 1).getCardId();
                lastTagId = refList.get(refList.size() - 1).getTagId();
                // Stored as "cardId,tagId" because UploadInfoEntity holds a single last-id string;
                // CommandListGetter splits it at the comma.
                lastId = lastCardId + "," + lastTagId;
            }
            iterator++;
        }
    }

    @Override
    public void startGetService() {
        // Nothing happens while RequestService reports it is still processing, so a running
        // download is not started twice.
        boolean isProcessing = RequestService.getProceedProcessing();
        if (!isProcessing) {
            boolean hasOldTasks = DAOFactory.getRequestTaskDAO().hasOldTasks();
            if (hasOldTasks) {
                Log.d("RequestService", "has old tasks");
                // Leftover request tasks from an earlier run are deleted before the service
                // starts.
                DAOFactory.getRequestTaskDAO().deleteAll();
            }
            Context context = ApplicationTrainer.getAppContext();
            if (mainBackgroundIntent == null) {
                // Created once and reused for every later start.
                mainBackgroundIntent = new Intent(context, RequestService.class);
            }
            try {
                context.startService(mainBackgroundIntent);
            } catch (RuntimeException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void startPostService() {
        UserInfoEntity userInfo = Sync1UserInfoManager.getInstance().getUserInfo();
        boolean isProcessing = PutDeleteService.isProceedProcessing();
        // The upload service starts only when it is not already processing and the user has the
        // sync role; otherwise the call does nothing.
        if (!isProcessing && userInfo.hasSyncRole()) {
            Context context = ApplicationTrainer.getAppContext();
            if (putIntent == null) {
                putIntent = new Intent(context, PutDeleteService.class);
            }
            try {
                context.startService(putIntent);
            } catch (RuntimeException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void stopGetService() {
        // Only clears the processing flag. The service is not stopped from here.
        RequestService.setProceedProcessing(false);
    }

    @Override
    public void stopPostService() {
        // Tasks are removed before stopping, so nothing queued is picked up again afterwards.
        PutDeleteService.removeAllTasks();
        PutDeleteService.stop();
    }

    @Override
    public void startGetServiceAfterUpload() {
        // Runs once the initial upload is finished. It marks the initial get content as done,
        // stores the same sync time in RequestService, in the in-memory user info and in the
        // user_info row for this user's DNS id, then marks the initial put content as done and
        // starts downloading.
        UserInfoEntity userInfo = Sync1UserInfoManager.getInstance().getUserInfo();
        userInfo.setGetInitContentDone(true);
        GeneralDAOFactory.getUserInfoDAO().setUserGetInitContentStatus(userInfo);
        Date date = Calendar.getInstance().getTime();
        RequestService.setLastSynchronizationTime(date);
        Sync1UserInfoManager.getInstance().getUserInfo().setLastSyncTime(Long.toString(date.getTime()));
        ContentValues values = new ContentValues();
        values.put("last_sync_time", date.getTime());
        String whereClause = "user_info.user_dns_id = ?";
        GeneralDAOFactory.getUserInfoDAO().update(values, whereClause, new String[]{userInfo.getUserDNSID()});
        userInfo.setPostInitContentDone(true);
        GeneralDAOFactory.getUserInfoDAO().setUserPutInitContentStatus(userInfo);
        startGetService();
    }

    @Override
    public boolean isPostComplete() {
        // With no upload rows, or none IN_PROGRESS, the post counts as complete. A single
        // IN_PROGRESS row makes it incomplete.
        boolean isPostComplete = true;
        List<UploadInfoEntity> entities = DAOFactory.getUploadInfoDAO().getAll();
        if (entities.size() > 0) {
            for (UploadInfoEntity entity : entities) {
                if (entity.getState().equals(UploadInfoEntity.State.IN_PROGRESS)) {
                    isPostComplete = false;
                    break;
                }
            }
        }
        return isPostComplete;
    }

    /** Task for executing upload synchronization. */
    public static final class UploadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Before upload: User device has to clean self from old data that are stored on server side
         * (clean old content). In this phase server deletes all user data.
         *
         * @param params parameters
         * @return always null
         */
        @Override
        protected Void doInBackground(Void... params) {
            // The server-side delete request runs first. If it or any later step throws, the
            // exception is recorded and the local tables are cleared only if the failure comes
            // after that point.
            RequestTask task = new RequestTask();
            DeleteDataRequestResponseStrategy strategy = new DeleteDataRequestResponseStrategy(task);
            try {
                // The response is read in full and only logged. Its content does not affect
                // whether the upload is prepared.
                String response = IOUtils.toString(strategy.doRequest());
                de.obviza.util.Log.d("OLO", "response: " + response);

                // clear local offline and upload records before preparing the new upload
                DAOFactory.getOfflineDAO().deleteAll();
                // Old upload rows are removed before initUpload, so isPostComplete and the post
                // service see only the parts of this run.
                DAOFactory.getUploadInfoDAO().deleteAll();
                Sync1SyncManager manager = Sync1SyncManager.getInstance();
                // initUpload is private, so it is reached from this nested task through the
                // singleton.
                manager.initUpload();
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

}
