/*
 * Downloads and deletes card media files instead of using the JSON batch path. processTasks
 * replaces the base version: it sends a delete request directly for DELETE entries and queues a
 * download on a thread pool for every other entry. Once the pool has drained, the handled journal
 * entries are removed and any skipped after cancellation are set back to PENDING. validateChanges
 * adds entries for server media whose file is absent locally. The JSON-related hooks return null
 * or do nothing, so no rows come through the base request and response methods.
 */
package de.obviza.sync2.processor;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.BaseDaoImpl;

import de.obviza.sync2.db.journal.JournalDAOFactory;
import de.obviza.sync2.db.journal.dao.ContentInfoDAO;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.ChangedElement;
import de.obviza.sync2.dto.ObjectId;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.request.RestClient;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.VoidAsyncTask;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.util.MediaUtils;
import de.obviza.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.builder.ToStringBuilder;

import retrofit.client.Response;

public class MediaProcessor extends ContentInfoProcessor {

    private static MediaProcessor instance = null;
    /**
     * Recreated on each processTasks call; getCardMedia submits downloads to it, so it must be set
     * before that call.
     */
    private ExecutorService mService;

    private MediaProcessor() {
    }

    public synchronized static MediaProcessor getInstance() {
        {
            if (instance == null) {
                instance = new MediaProcessor();
            }
        }
        return instance;
    }

    @Override
    public void processTasks(List<ContentInfoEntity> tasks, ProgressInfo progressInfo, VoidAsyncTask voidAsyncTask) throws SyncException,
            SQLException {
        final List<String> processedTaskIds = new ArrayList<>();
        final List<String> notProcessedTaskIds = new ArrayList<>();
        // One worker per available processor, so that many downloads run at once.
        mService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        for (int i = 0; i < tasks.size(); i++) {
            ContentInfoEntity cie = tasks.get(i);
            if (cie.getOperationType() == OperationType.DELETE) {
                RestClientHelper.getRestClientInstance().deleteMediaContent(cie.getEntityId());
            } else {
                getCardMedia(cie, progressInfo);
            }
            // A download entry counts as processed as soon as it is queued, before its file has
            // arrived.
            processedTaskIds.add(cie.getId());
            // Cancellation is checked after each entry; every entry after index i is kept for a
            // later run.
            if (voidAsyncTask.isCancelled()) {
                for (int j = i + 1; j < tasks.size(); j++) {
                    notProcessedTaskIds.add(tasks.get(j).getId());
                }
                break;
            }
        }
        try {
            mService.shutdown();
            // Waits up to 600 seconds for queued downloads; after that the journal is updated
            // whether or not they finished.
            mService.awaitTermination(600, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        final ContentInfoDAO contentInfoDAO = JournalDAOFactory.getContentInfoDAO();

        try {
            contentInfoDAO.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    contentInfoDAO.deleteByIdListAndState(processedTaskIds, ContentInfoEntity.State.IN_PROGRESS);
                    if (notProcessedTaskIds.size() > 0) {
                        contentInfoDAO.updateStateForIds(notProcessedTaskIds, ContentInfoEntity.State.PENDING);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            Log.e(TAG, "Error: ", e);
        }
    }

    @Override
    public List<ContentInfoEntity> validateChanges(ChangedElement changes) {
        // getLocalData returns null here, so the base yields one entry for every server id; the
        // loop then appends an entry for each id whose normalized path has no file.
        List<ContentInfoEntity> cies = super.validateChanges(changes);
        for (ObjectId objectId : changes.getObjectIds()) {
            ContentInfoEntity cei = createContentInfoEntity(changes, objectId);
            String id = cei.getEntityId();
            File f = new File(MediaUtils.normalizeMediaId(id));
            if (!f.exists()) {
                cies.add(cei);
            }
        }

        return cies;
    }

    private void getCardMedia(final ContentInfoEntity contentInfoEntity, final ProgressInfo progressInfo) {
        final RestClient restClient = RestClientHelper.getRestClientInstance();

        mService.execute(new Runnable() {

            @Override
            public void run() {

                try {
                    String mediaId = contentInfoEntity.getEntityId();
                    // Takes the part after the last slash, e.g. "cards/7/img.png" gives "img.png";
                    // an id without a slash is used whole.
                    String mediaFilename = mediaId.substring(mediaId.lastIndexOf("/") + 1);
                    Response response = restClient.getMediaContent(mediaFilename);
                    if (response.getStatus() == 200) {
                        InputStream is = response.getBody().in();
                        MediaUtils.getInstance().saveStream(contentInfoEntity.getEntityId(), is);
                        // Several pool threads may finish at once, so the counter is raised under
                        // a lock on the shared progress object.
                        synchronized (progressInfo) {
                            progressInfo.progress++;
                        }
                        if (progressCallback != null) {
                            progressCallback.onProgress(progressInfo);
                        }
                    } else {
                        // A non-200 status is only logged; the entry was already counted as
                        // processed.
                        Log.e("REST", ToStringBuilder.reflectionToString(response));
                    }
                } catch (IOException | SyncException e) {
                    // out of storage space: abort
                    if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                        // Thrown on the worker thread, it ends this download's run without
                        // reaching processTasks.
                        throw new RuntimeException();
                    }
                    Log.e(TAG, "Cannot get media.", e);
                }
            }
        });
    }

    @Override
    public void deleteLocally(ContentInfoEntity contentInfoEntity) {
    }

    @Override
    public String getPath(ContentInfoEntity contentInfoEntity) {
        // Never used by this class's processTasks, which sends no batch requests.
        return null;
    }

    @Override
    public String getBodyAsJSON(ContentInfoEntity contentInfoEntity) {
        return null;
    }

    @Override
    protected Cursor getLocalData() {
        return null;
    }

    @Override
    protected BaseDaoImpl getDAO() {
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
    }

    @Override
    public void storeJsonResponse(ContentInfoEntity entity, JsonObject jsonp) {
    }
}
