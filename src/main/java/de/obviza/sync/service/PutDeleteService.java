/*
 * Background loop that uploads local changes. Each pass waits out the rest of a four-second cycle,
 * then checks that the user may sync and the network is up. While posting is incomplete it queues
 * the next upload chunk, then it runs one task from an in-memory queue, or batches pending offline
 * entities into a new task when that queue is empty. The loop runs until stop() or
 * setProceedProcessing(false) clears the shared flag.
 */
package de.obviza.sync.service;

import android.app.IntentService;
import android.content.Intent;

import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.user.DAOFactory;
import de.obviza.db.user.entity.OfflineEntity;
import de.obviza.db.user.entity.RequestTask;
import de.obviza.db.user.entity.UploadInfoEntity;
import de.obviza.freeversion.beta.R;
import de.obviza.manager.StatusBarManager;
import de.obviza.sync.domain.Content;
import de.obviza.sync.manager.CommandListGetter;
import de.obviza.sync.manager.ContentManager;
import de.obviza.sync.manager.Sync1SyncManager;
import de.obviza.sync.manager.Sync1UserInfoManager;
import de.obviza.sync.request.RequestResponseStrategy;
import de.obviza.sync.request.put.ChunkPutRequestResponseStrategy;
import de.obviza.sync.request.put.OfflineDataPutRequestResponseStrategy;
import de.obviza.sync.serialization.Command;
import de.obviza.util.HTTPUtils;
import de.obviza.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class PutDeleteService extends IntentService {
    private static final String TAG = "PutDeleteService";
    public static final int UPLOAD_LIMIT = 100;
    private static final long MAX_SLEEP = 4000;
    /**
     * Volatile because stop() runs on another thread while the worker loop reads the flag on each
     * pass, and onHandleIntent sets it to true on entry.
     */
    private static volatile boolean proceedProcessing = false;
    /**
     * Every access goes through the synchronized static methods, which all lock on the class.
     */
    private static Queue<RequestTask> taskQueue = new LinkedList<RequestTask>();

    public PutDeleteService() {
        super(TAG);
    }

    public static boolean isProceedProcessing() {
        return proceedProcessing;
    }

    public static void setProceedProcessing(boolean proceedProcessing) {
        PutDeleteService.proceedProcessing = proceedProcessing;
    }

    public synchronized static void start() {
        Log.v(TAG, "START. proceedProcessing: " + proceedProcessing);
        proceedProcessing = true;
    }

    public synchronized static void stop() {
        proceedProcessing = false;
        Log.v(TAG, "STOP. proceedProcessing: " + proceedProcessing);
    }

    public static synchronized void addTask(RequestTask requestTask) {
        taskQueue.add(requestTask);
    }

    public synchronized static void removeAllTasks() {
        taskQueue.clear();
    }

    private static synchronized RequestTask pollTask() {
        return taskQueue.poll();
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        proceedProcessing = true;
        Log.d(TAG, "Started PutDeleteService");
        int postProgress = 0;
        // Denominator of the progress bar, read once here and read again inside the loop only
        // while it is still zero.
        int totalPostCount = DAOFactory.getUploadInfoDAO().getCount();
        Log.v(TAG, "Progress bar. Total tasks:" + totalPostCount);
        long prevWokrTime = 0;
        while (proceedProcessing) {
            final UserInfoEntity userInfo = Sync1UserInfoManager.getInstance().getUserInfo();
            Log.v(TAG, "PUT DELETE STARTED. user: " + userInfo.getUserDNSID() + " " + userInfo.getLogin());
            Calendar c = Calendar.getInstance();
            // Keeps passes about four seconds apart: if the previous pass worked 1500 ms, this
            // sleeps 2500 ms, and if it worked longer than 4000 ms it does not sleep at all.
            long timeToSleep = MAX_SLEEP - prevWokrTime;
            try {
                if (timeToSleep >= 0) {
                    Log.v(TAG, "PUT_DELETE SLEEPING " + timeToSleep);
                    Thread.sleep(timeToSleep);
                    // Restarts the clock after sleeping so that prevWokrTime measures only the
                    // work of this pass.
                    c = Calendar.getInstance();
                }
                if (userInfo.isLoggedIn() && userInfo.hasSyncRole() && userInfo.isPutInitContentDone() && HTTPUtils.isNetworkAvailable()) {
                    //1. Put?
                    if (!Sync1SyncManager.getInstance().isPostComplete()) {
                        if (totalPostCount == 0)
                            totalPostCount = DAOFactory.getUploadInfoDAO().getCount();

                        Log.v(TAG, "Progress bar. progress:" + postProgress + " | total tasks: " + totalPostCount);
                        addUploadTask();

                        postProgress++;
                        // Example: the third pass out of 12 uploads gives round(3 / 12 * 100) = 25
                        // percent. The cap keeps extra passes at 100, and a zero total shows 0.
                        int progressPercent = totalPostCount > 0 ? Math.min(100, Math.round((float) postProgress / (float) totalPostCount * 100)) : 0;
                        StatusBarManager.showIsInProgress(getApplicationContext(), R.string.putting_changes_to_server,
                                R.string.putting_changes_to_server_details, progressPercent);

                    }
                    // Runs at most one task per pass, oldest first, and offline data is batched
                    // only when nothing is queued.
                    RequestTask requestTask = pollTask();
                    if (requestTask != null) {
                        Log.d(TAG, "Processing task");
                        RequestResponseStrategy strategy = getStrategy(requestTask);
                        // Checked again so that a stop() arriving after the task was taken skips
                        // the request.
                        if (proceedProcessing)
                            strategy.doRequest();
                    } else {
                        uploadOfflineData(userInfo);
                    }
                }
            } catch (Exception e) { //Catch any errors
                Log.e(TAG, "Error uploading entity", e);
            }
            prevWokrTime = Calendar.getInstance().getTimeInMillis() - c.getTimeInMillis();
        }

        Log.d(TAG, "Ended PutDeleteService");
    }

    /**
     * Builds a PUT_CHUNK task from the top upload entry and its command list and queues it.
     * Nothing is queued when there is no entry or no commands.
     */
    private void addUploadTask() {
        UploadInfoEntity uploadEntity = DAOFactory.getUploadInfoDAO().getTopItem();
        if (uploadEntity != null) {
            List<Command<Content>> requests = CommandListGetter.getCommandList(getApplicationContext(), uploadEntity);
            if (requests != null && requests.size() > 0) {
                RequestTask requestTask = new RequestTask();
                requestTask.setSyncAction(SyncAction.PUT_CHUNK);
                requestTask.setCommandList(requests);
                requestTask.setUploadInfo(uploadEntity);
                addTask(requestTask);
            }
        }
    }

    /**
     * Chooses the strategy by sync action, PUT_DELETE_CONTENT for offline data and PUT_CHUNK for
     * upload chunks, and any other action gives null.
     */
    private RequestResponseStrategy getStrategy(RequestTask requestTask) {
        RequestResponseStrategy strategy = null;
        if (requestTask.getSyncAction().equals(SyncAction.PUT_DELETE_CONTENT)) {
            strategy = new OfflineDataPutRequestResponseStrategy(requestTask);
        } else if (requestTask.getSyncAction().equals(SyncAction.PUT_CHUNK)) {
            strategy = new ChunkPutRequestResponseStrategy(requestTask);
        }
        return strategy;
    }

    /**
     * Collects up to UPLOAD_LIMIT offline entities, orders them by type and turns them into
     * commands until the size limit or a null command. It queues the accepted commands as one
     * PUT_DELETE_CONTENT task.
     */
    private void uploadOfflineData(UserInfoEntity userInfo) {
        Log.d(TAG, "Task from offline entities");
        List<OfflineEntity> offline = DAOFactory.getOfflineDAO().getOfflineEntities(0, UPLOAD_LIMIT);
        // Collections.sort is stable, so entities of the same type keep the order the DAO
        // returned.
        Collections.sort(offline, new Comparator<OfflineEntity>() {
            @Override
            public int compare(OfflineEntity lhs, OfflineEntity rhs) {
                return lhs.getType().ordinal() - rhs.getType().ordinal();
            }
        });
        long allPutSize = 0;
        // 2621440 bytes is 2.5 × 1024 × 1024.
        long commandListMaxSize = 2621440L;
        List<Command<Content>> requests = new ArrayList<>();
        for (OfflineEntity oe : offline) {
            Command<Content> command = ContentManager.getCommandFromOfflineEntity(oe, getApplicationContext(), userInfo);
            if (command != null) {
                int commandSize = command.getContent().getSize();
                // Example: contents of 1 MB each give running totals of 1, 2 and 3 MB, so the
                // first two are added and the third stops the batch.
                allPutSize += commandSize;
                // Stops at the first command that would reach the limit. It and the rest wait for
                // a later pass, where a command that reaches the limit on its own goes alone.
                if (allPutSize < commandListMaxSize || requests.isEmpty()) {   // 2.5 MB limit
                    requests.add(command);
                    // Each entity is marked SENT and saved as soon as its command joins the batch,
                    // before the task is queued.
                    oe.setStatus(OfflineEntity.Status.SENT);
                    DAOFactory.getOfflineDAO().updateEntity(oe);
                } else {
                    break;
                }
            } else {
                // A null command ends the batch, and neither its entity nor the ones after it are
                // marked SENT in this pass.
                break;
            }
        }
        if (requests.size() > 0) {
            RequestTask requestTask = new RequestTask();
            requestTask.setSyncAction(SyncAction.PUT_DELETE_CONTENT);
            requestTask.setCommandList(requests);
            addTask(requestTask);
        }
    }
}
