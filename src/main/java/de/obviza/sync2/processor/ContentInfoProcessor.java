package de.obviza.sync2.processor;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.dao.BaseDaoImpl;

import de.obviza.sync2.db.journal.JournalDAOFactory;
import de.obviza.sync2.db.journal.dao.ContentInfoDAO;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.BatchRequest;
import de.obviza.sync2.dto.BatchResponse;
import de.obviza.sync2.dto.ChangedElement;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.IdToOwner;
import de.obviza.sync2.dto.ObjectId;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.request.DateTypeAdapter;
import de.obviza.sync2.request.Response;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.request.error.ErrorHandler;
import de.obviza.sync2.request.error.ErrorHandlerFactory;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.service.VoidAsyncTask;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.service.exception.SyncInterruptException;
import de.obviza.sync2.util.SystemDate;
import de.obviza.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Generic class handlers actions for all different types of sync records.
 */
public abstract class ContentInfoProcessor {

    /**
     * Logging tag shared by all subclasses, so their log lines appear under this one tag.
     */
    protected static final String TAG = "ContentInfoProcessor";

    /**
     * Date fields in server JSON are read and written through DateTypeAdapter; both parse and
     * storeJsonResponse rely on this instance.
     */
    protected Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
    protected JsonParser jsonParser = new JsonParser();

    protected ProgressCallback progressCallback;

    public interface ProgressCallback {
        void onProgress(ProgressInfo progressInfo);
    }

    /**
     * Mutable progress counter shared across a sync pass; processors increment progress in place
     * and pass the same object to the callback each time.
     */
    public static class ProgressInfo {
        public ProgressInfo(ContentInfoEntity.Type syncType, ContentType contentType, long progress, long total) {
            this.syncType = syncType;
            this.contentType = contentType;
            this.progress = progress;
            this.total = total;
        }

        public ContentInfoEntity.Type syncType;
        public ContentType contentType;
        public long progress;
        public long total;
    }

    /**
     * Get path from the type of the sync record.
     * 
     * @param contentInfoEntity
     *            {@link ContentInfoEntity entity} of the sync record
     * @return path as {@link String}
     */
    public abstract String getPath(ContentInfoEntity contentInfoEntity);

    /**
     * Alter data locally to be ready to sync type.
     * 
     * @param contentInfoEntity
     *            {@link ContentInfoEntity entity} which should alter data.
     */
    public abstract void deleteLocally(ContentInfoEntity contentInfoEntity);

    /**
     * Get {@link ContentInfoEntity entity} as {@link String} JSON.
     * 
     * @param contentInfoEntity
     *            {@link ContentInfoEntity entity} need for creating the JSON.
     * @return {@link ContentInfoEntity entity} as {@link String} JSON.
     */
    public abstract String getBodyAsJSON(ContentInfoEntity contentInfoEntity);

    /**
     * Store {@link JsonObject} to database.
     * 
     * @param entity
     *            {@link ContentInfoEntity} which should be stored.
     * @param jsonObject
     *            {@link JsonObject} which should be stored.
     */
    public abstract void storeJsonResponse(ContentInfoEntity entity, JsonObject jsonObject);

    /**
     * Get {@link Cursor} filled with data which should be validated.
     * 
     * @return {@link Cursor} of data which should be validated.
     */
    protected abstract Cursor getLocalData();

    /**
     * Get {@link BaseDaoImpl DAO}. Used in inserting into batch.
     * 
     * @return {@link BaseDaoImpl DAO}
     */
    protected abstract BaseDaoImpl getDAO();

    /**
     * called on db updated to notify ui.
     * 
     */
    public abstract void notifyDataSetChanged();

    /**
     * Store {@link ContentInfoEntity#Type} for entity with some {@link ContentType} which should be synced in future with type
     * wanted sync.
     * 
     * @param ido
     *            {@link IdToOwner} with data which should stored.
     * @param contentType
     *            {@link ContentType} which should stored.
     */
    protected void storeContentInfo(IdToOwner ido, ContentType contentType) {
        // A failure here is only logged, so the caller cannot tell whether the GET entry was
        // journaled.
        try {
            // Queues a pending download (Type.GET) of one object so a later sync pass fetches it
            // from the server.
            ContentInfoEntity contentInfoEntity = new ContentInfoEntity(ContentInfoEntity.State.PENDING, contentType, ido.getId());
            contentInfoEntity.setType(ContentInfoEntity.Type.GET);
            contentInfoEntity.setOwnerId(ido.getOwnerId());
            contentInfoEntity.setOperationType(OperationType.CREATE_UPDATE);
            contentInfoEntity.setCreatedOn(SystemDate.getCurrentDate().getTime());
            JournalDAOFactory.getContentInfoDAO().createOrUpdate(contentInfoEntity);
        } catch (Exception e) {
            Log.e(TAG, "Error while storing content info.", e);
        }
    }

    /**
     * Copies the server's operation type, so a server-side delete becomes a GET entry with DELETE;
     * getRequest then deletes it locally instead of sending anything. The ObjectId must carry a
     * modification time, as it is dereferenced without a null check.
     */
    public ContentInfoEntity createContentInfoEntity(ChangedElement changedElement, ObjectId objectId) {
        ContentInfoEntity contentInfoEntity = new ContentInfoEntity(ContentInfoEntity.State.PENDING, ContentType.forValue(changedElement.getContentType()),
                objectId.getObjectId());
        contentInfoEntity.setType(ContentInfoEntity.Type.GET);
        contentInfoEntity.setOwnerId(changedElement.getOwnerId());
        contentInfoEntity.setOperationType(changedElement.getOperationType());
        contentInfoEntity.setCreatedOn(SystemDate.getCurrentDate().getTime());
        contentInfoEntity.setEntityModificationTime(objectId.getModificationTime().getTime());
        return contentInfoEntity;
    }

    /**
     * Compare exists local data with coming from server and make {@link List <ContentInfoEntity>} with records which should be
     * synced because they has newer versions on server.
     * 
     * @param changedElement
     *            {@link ChangedElement} hold informations which should be validated.
     * @return {@link List <ContentInfoEntity>} holds a list of entity which should be synced.
     */
    public List<ContentInfoEntity> validateChanges(ChangedElement changedElement) {
        // sort the list
        Collections.sort(changedElement.getObjectIds(), new Comparator<ObjectId>() {
            @Override
            public int compare(ObjectId o1, ObjectId o2) {
                // Sorting puts the server ids in ascending order; the merge below walks this list
                // and the local cursor together, so it relies on the cursor rows also coming in
                // ascending _id order.
                return o1.getObjectId().compareTo(o2.getObjectId());
            }
        });
        // Start time, used only for the duration in the log line below.
        long mili = SystemDate.getCurrentDate().getTime();
        List<ContentInfoEntity> needped = new ArrayList<>();
        // get local data
        Cursor localCursor = getLocalData();

        // index into the sorted server records
        int stackIndex = 0;
        // if we have some data
        if (localCursor != null && localCursor.getCount() > 0) {
            // Merge step: for each local row, every server id up to and including the local id is
            // consumed. Example: server [a, b(modified 7), d], local [b(modified 5), c]. Row b
            // adds a (not local) and b (5 < 7). Row c consumes nothing. The cursor then ends and d
            // is added below, giving [a, b, d].
            while (stackIndex != changedElement.getObjectIds().size()) {
                String id = localCursor.getString(localCursor.getColumnIndex("_id"));
                if (id == null) {
                    // A null local id becomes the empty string. It orders before every non-empty
                    // server id, so such a row consumes nothing.
                    id = "";
                }
                long modified = localCursor.getLong(localCursor.getColumnIndex("modified_on"));
                ObjectId objId = changedElement.getObjectIds().get(stackIndex);

                // if we have some other new record locally or we have newer version of entity
                while (id.compareToIgnoreCase(objId.getObjectId()) >= 0) {
                    // Same id: needed only if the server copy is strictly newer. Equal timestamps
                    // are skipped.
                    if (id.equalsIgnoreCase(objId.getObjectId())) {
                        if (modified < objId.getModificationTime().getTime()) {
                            needped.add(createContentInfoEntity(changedElement, objId));
                        }
                    } else {
                        // The server id sorts before the current local id, so it has no local row
                        // and must be fetched.
                        needped.add(createContentInfoEntity(changedElement, objId));
                    }
                    ++stackIndex;
                    // if the end is reached
                    if (stackIndex == changedElement.getObjectIds().size()) {
                        break;
                    }
                    objId = changedElement.getObjectIds().get(stackIndex);
                }
                // if the end is reached
                if (!localCursor.moveToNext()) {
                    break;
                }
            }
        }
        // The cursor is closed on every path that obtained one, including when it was empty.
        if (localCursor != null) {
            localCursor.close();
        }
        // if we have some reminded records on stack
        while (stackIndex < changedElement.getObjectIds().size()) {
            needped.add(createContentInfoEntity(changedElement, changedElement.getObjectIds().get(stackIndex)));
            stackIndex++;
        }
        { // Debug
            long mili2 = SystemDate.getCurrentDate().getTime();
            Log.w("SyncService", "validating. size: " + changedElement.getObjectIds().size() + " After: " + needped.size() + " Type: "
                    + changedElement.getContentType() + " Time: " + (mili2 - mili));
        }
        return needped;
    }

    /**
     * Process GET record from server.
     * 
     * @param contentInfoEntity
     *            single record from sync database which should be processed.
     * @param method
     *            method of the request
     * @param jsonBody
     *            date which is coming from the server
     * 
     * @throws SyncException
     *             if the response code is not 200 and no error handler exists
     */
    protected JsonObject parse(ContentInfoEntity contentInfoEntity, String method, String jsonBody) throws SyncException {
        JsonObject data = null;
        // create JsonObject from error body
        if (BatchRequest.Method.valueOf(method).equals(BatchRequest.Method.GET)) {
            // The cast fails if the response body's top-level value is not a JSON object.
            JsonObject jsonObject = (JsonObject) jsonParser.parse(jsonBody);
            // are we in good state?
            if (jsonObject.get("httpCode").getAsInt() == 200) { // Processing ok response.
                // Always get json as object, should refactor client side so that this
                // is not needed again
                if (jsonObject.get("replyContent").isJsonObject()) {
                    data = jsonObject.get("replyContent").getAsJsonObject();
                }
            } else { // Handling errors.
                Response response = gson.fromJson(jsonObject, Response.class);
                // With a handler, the error is absorbed and null is returned, so the entry still
                // counts as processed. Without one, the SyncException aborts the whole response
                // loop.
                ErrorHandler errorHandler = ErrorHandlerFactory.getErrorHandler(response);
                if (errorHandler != null) {
                    // simple applying error handling strategy to response from server
                    errorHandler.handleError(response, contentInfoEntity);
                } else {
                    throw new SyncException(jsonObject.toString());
                }
            }
        }
        return data;
    }

    /**
     * Create {@link BatchRequest.Request} request from {@link ContentInfoEntity} entity.
     * 
     * @param entity
     *            {@link ContentInfoEntity entity} which holds needed information for creating a request.
     * @return {@link BatchRequest.Request} request, or null if no request is needed
     */
    public BatchRequest.Request getRequest(ContentInfoEntity entity) {

        BatchRequest.Method method = null;
        switch (entity.getOperationType()) {

            case CREATE_UPDATE:
                // Entries of Type.UPLOAD push local changes to the server. All other types pull
                // from it.
                if (ContentInfoEntity.Type.UPLOAD.equals(entity.getType())) {
                    method = BatchRequest.Method.POST;
                } else {
                    method = BatchRequest.Method.GET;
                }
                break;
            case DELETE:
                if (ContentInfoEntity.Type.UPLOAD.equals(entity.getType())) {
                    method = BatchRequest.Method.DELETE;
                } else {
                    // A delete coming from the server is applied immediately. Its journal entry is
                    // removed and null is returned, so no request is sent.
                    deleteLocally(entity);
                    try {
                        JournalDAOFactory.getContentInfoDAO().delete(entity);
                        return null;
                    } catch (SQLException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                break;
            default:
                break;
        }
        String url = RestClientHelper.getServerUrl() + getPath(entity);
        BatchRequest.Request request = new BatchRequest.Request(method, url);
        // Only POST needs a body. A null body means there is nothing to upload, and null tells
        // processTasks to drop the entry.
        if (BatchRequest.Method.POST.equals(method)) {
            String body = getBodyAsJSON(entity);
            if (body == null) {
                return null;
            }
            request.setBody(body);
        }
        return request;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /**
     * Process the records from {@link List<ContentInfoEntity>}
     * 
     * @param tasks
     *            {@link List<ContentInfoEntity> list} which should be synced.
     * @param progressInfo
     *            {@link ProgressInfo} object which is holds information about progress.
     * @param voidAsyncTask
     *            asyncTask for processing the service
     * 
     * @throws SyncException
     * @throws SQLException
     * @throws SyncInterruptException
     */
    public void processTasks(List<ContentInfoEntity> tasks, ProgressInfo progressInfo, VoidAsyncTask voidAsyncTask) throws SyncException,
            SQLException, SyncInterruptException {
        // Create batch request.
        BatchRequest batchRequest = new BatchRequest();
        // Fill with tasks.
        for (ContentInfoEntity contentInfoEntity : tasks) {
            // Request i and journal entry i are added together, so the response list is matched
            // back to entries by index.
            BatchRequest.Request request = getRequest(contentInfoEntity);
            if (request != null) {
                batchRequest.addRequest(request, contentInfoEntity);
            } else {
                // no request to send, drop the journal entry
                JournalDAOFactory.getContentInfoDAO().delete(contentInfoEntity);
            }
        }
        // Make batch.
        BatchResponse batchResponse = RestClientHelper.getRestClientInstance().makeBatchRequest(batchRequest);
        // Nothing has been parsed or stored at this point, so the journal entries stay as they are
        // for a later pass.
        if (batchResponse == null) {
            throw new SyncException("batchResponse IS NULL. "
                    + "makeBatchRequest(batchRequest) can return null it can be due to errors that return server");
        } else {
            long start = SystemDate.getCurrentDate().getTime();

            processPlainResponses(batchRequest, batchResponse.getResponses(), progressInfo, voidAsyncTask);
            // Listeners are notified once per batch, after everything has been stored.
            notifyDataSetChanged();

            long end = SystemDate.getCurrentDate().getTime();
            Log.d(TAG, String.format("Processing %d responses. time: %d", batchResponse.getResponses().size(), (end - start)));
        }
    }

    /**
     * Process the plain responses of a batch request.
     * 
     * @param batchRequest
     *            {@link BatchRequest} whose requests were sent.
     * @param batchResponse
     *            {@link List<String> list} of responses, one per request.
     * @param progressInfo
     *            {@link ProgressInfo} object which is holds information about progress.
     * @param voidAsyncTask
     *            asyncTask for processing the service
     * 
     * @throws SyncException
     * @throws SQLException
     * @throws SyncInterruptException
     */
    public void processPlainResponses(BatchRequest batchRequest, List<String> batchResponse, ProgressInfo progressInfo,
            VoidAsyncTask voidAsyncTask) throws SQLException, SyncException, SyncInterruptException {
        {
            // A processor without a content DAO stores nothing and leaves its journal entries
            // untouched.
            if (getDAO() == null) {
                return;
            }
        }
        final List<String> processedTaskIds = new ArrayList<>();
        final List<String> notProcessedTaskIds = new ArrayList<>();
        final List<JsonObject> jsonps = new ArrayList<>();
        // parse every response with our Parser and actions
        for (int i = 0; i < batchRequest.getRequests().size(); i++) {
            // Checked before each response, so cancellation stops work before the next entry is
            // parsed.
            SyncService.checkIfIsCanceled(voidAsyncTask);
            // parse
            BatchRequest.Request request = batchRequest.getRequests().get(i);
            final ContentInfoEntity contentInfoEntity = batchRequest.getContentInfoEntities().get(i);
            // The response list must match the request list in size and order.
            final String jsonBody = batchResponse.get(i);
            JsonObject jsonp = parse(contentInfoEntity, request.getMethod(), jsonBody);
            jsonps.add(jsonp);
            // add to the batch task
            processedTaskIds.add(contentInfoEntity.getId());
            hookContentEntitiesProcessing(contentInfoEntity);
            // Notification about progress.
            progressInfo.progress++;
            if (progressCallback != null) {
                progressCallback.onProgress(progressInfo);
            }
            // On cancel, the entries that were not reached are collected and reset to PENDING
            // below, so the next pass retries them.
            if (voidAsyncTask.isCancelled()) {
                for (int j = i + 1; j < batchRequest.getRequests().size(); j++) {
                    notProcessedTaskIds.add(batchRequest.getContentInfoEntities().get(j).getId());
                }
                break;
            }
        }
        {
            long start = System.currentTimeMillis();
            // All parsed responses are written in one batch. jsonps index i belongs to entry i
            // because both lists fill from index 0. An SQLException here propagates before the
            // journal step, so the entries remain for a retry.
            getDAO().callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (int i = 0; i < jsonps.size(); i++) {
                        // add to the batch task
                        ContentInfoEntity contentInfoEntity = batchRequest.getContentInfoEntities().get(i);
                        JsonObject jsonp = jsonps.get(i);
                        if (jsonp != null) {
                            storeJsonResponse(contentInfoEntity, jsonp);
                        }
                    }
                    return null;
                }
            });
            long end = System.currentTimeMillis();
            Log.d(TAG, "STORING - num: " + jsonps.size() + " time: " + (end - start));
        }
        // update the state of the journal entries
        final ContentInfoDAO contentInfoDAO = JournalDAOFactory.getContentInfoDAO();
        try {
            // Journal cleanup runs only after storing has succeeded. Only entries still
            // IN_PROGRESS are deleted, and a failure here is logged, not thrown.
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

    /**
     * Per-entry extension point, called after parsing and before the progress update. It does
     * nothing by default.
     */
    protected void hookContentEntitiesProcessing(ContentInfoEntity contentInfoEntity) { /* no op */}
}
