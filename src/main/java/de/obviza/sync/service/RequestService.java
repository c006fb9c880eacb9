/*
 * Main download loop. Each pass reloads the user into a static field and queues any initial sync
 * task the user still needs. It then waits while a stored task is in progress, shows the offline
 * state, or takes the top pending task from the database and runs it through the matching
 * strategy. With no pending task it runs a CONTENT_GET task built from the last sync time. Tasks
 * are stored through the request-task DAO, and the loop runs until setProceedProcessing(false)
 * clears the flag.
 */
package de.obviza.sync.service;

import android.app.IntentService;
import android.content.Intent;

import de.obviza.db.general.GeneralDAOFactory;
import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.user.DAOFactory;
import de.obviza.db.user.entity.RequestTask;
import de.obviza.freeversion.beta.R;
import de.obviza.manager.StatusBarManager;
import de.obviza.sync.manager.Sync1UserInfoManager;
import de.obviza.sync.request.ChunkRequestResponseStrategy;
import de.obviza.sync.request.ContentRequestResponseStrategy;
import de.obviza.sync.request.InitContentRequestResponseStrategy;
import de.obviza.sync.request.InitSynchronizationRequestResponseStrategy;
import de.obviza.sync.request.RequestResponseStrategy;
import de.obviza.util.HTTPUtils;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class RequestService extends IntentService {
    private static final String TAG = "RequestService";
    private static final int SHORT_SLEEP = 2000;
    private static final long MAX_SLEEP = 10_000;
    /**
     * Read and written only through the synchronized accessors, which lock on the class, so a
     * change made on another thread is seen by the loop.
     */
    private static boolean proceedProcessing = false;
    /**
     * Set through setLastSynchronizationTime. When it is non-null and nonzero it takes precedence
     * over the sync time stored with the user.
     */
    private static Date lastSynchronizationTime;
    /**
     * Holds the user loaded by the latest loop pass. setInitContentDone reads it, so at least one
     * pass must have run before that call.
     */
    private static UserInfoEntity userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, ">>>onCreate()");
    }

    public RequestService() {
        super(TAG);
    }

    public synchronized static boolean getProceedProcessing() {
        return proceedProcessing;
    }

    public synchronized static void setProceedProcessing(boolean newProceedProcessing) {
        proceedProcessing = newProceedProcessing;
    }

    public synchronized static void addTask(RequestTask requestTask) {
        DAOFactory.getRequestTaskDAO().insert(requestTask);
    }

    public static void setInitContentDone() {
        userInfo.setGetInitContentDone(true);
        GeneralDAOFactory.getUserInfoDAO().setUserGetInitContentStatus(userInfo);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {

        // A call made while the flag is already set returns at once, so a second loop is not
        // started.
        if (getProceedProcessing()) {
            Log.d(TAG, "Already running. return");
            return;
        } else {
            setProceedProcessing(true);
        }

        Log.d(TAG, "RequestService started");
        long prevWokrTime = 0;
        Calendar c = Calendar.getInstance();
        while (getProceedProcessing()) {
            userInfo = Sync1UserInfoManager.getInstance().getUserInfo();
            Log.i(TAG, SharedPreferencesUtils.getLoginedUserDNSId(getApplicationContext()));

            if (null != userInfo) {
                Log.i(TAG, userInfo.getUserDNSID() + " " + userInfo.getLogin());
                Log.i(TAG, "Go inside ProcessSyncDBFlags");
                // May queue SYNCHRONIZE_CONTENT or INIT_CONTENT before this pass picks a task.
                processSyncDBFlags(userInfo);
            }
            Log.v(TAG, "WORKING STARTED ");
            c = Calendar.getInstance();
            try {
                //Check then do update or get
                if (DAOFactory.getRequestTaskDAO().hasInProgressTasks()) {
                    Thread.sleep(SHORT_SLEEP);
                    continue;
                } else if (userInfo == null || !userInfo.isLoggedIn()
                        || !HTTPUtils.isNetworkAvailable()) {
                    StatusBarManager.showYouAreOffline(getApplicationContext());
                    // When offline or logged out, the pass waits the full ten seconds, and the
                    // continue again skips the work-time update.
                    Thread.sleep(MAX_SLEEP);
                    continue;
                } else {
                    // Example: a previous pass that worked 3000 ms leaves a 7000 ms sleep. The
                    // sleep happens only when the DAO counts no stored tasks.
                    long timeToSleep = MAX_SLEEP - prevWokrTime;
                    if (timeToSleep >= 0 && DAOFactory.getRequestTaskDAO().getCount() == 0) {
                        if (HTTPUtils.isNetworkAvailable())
                            StatusBarManager.showCloud(getApplicationContext(), userInfo);
                        Log.v(TAG, "SLEEPING " + timeToSleep);
                        Thread.sleep(timeToSleep);
                        // Restarts the clock so the next prevWokrTime counts only work, not the
                        // sleep.
                        c = Calendar.getInstance();
                    }
                    RequestTask requestTask = DAOFactory.getRequestTaskDAO().getTopPendingTask();
                    if (requestTask != null) {
                        // Marked in progress before processing so later passes wait on it, and
                        // processTask sets it back to pending if it fails.
                        DAOFactory.getRequestTaskDAO().setInProgressStatus(requestTask);
                        processTask(requestTask);
                    } else {
                        Log.v(TAG, "DEFAULT TASK ");
                        // May pass null when no default task can be built, and processTask then
                        // does nothing.
                        processTask(createDefaultRequestTask(userInfo));
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "Request service loop", e);
            }

            prevWokrTime = Calendar.getInstance().getTimeInMillis() - c.getTimeInMillis();
            Log.v(TAG, "WORKING FINISHED ");
        }
        Log.d(TAG, "Ended REQUEST_SERVICE");
    }

    /**
     * Always returns true. Failures from the strategy are logged, not thrown, and the task is set
     * back to pending, as the strategies do on an error, so a later pass takes it again.
     */
    private boolean processTask(RequestTask requestTask) {
        if (requestTask != null) {
            try {
                Log.d(TAG, "Request task: " + ToStringBuilder.reflectionToString(requestTask));
                RequestResponseStrategy strategy = null;
                switch (requestTask.getSyncAction()) {
                    case INIT_CONTENT:
                        Log.v(TAG, "INITCONTENT STRATEGY");
                        StatusBarManager.showIsInProgress(getApplicationContext(), R.string.init_content,
                                R.string.preparing);
                        strategy = new InitContentRequestResponseStrategy(requestTask);
                        break;
                    case GET_CHUNK:
                        Log.v(TAG, "CHUNKINFO STRATEGY");
                        StatusBarManager.showIsInProgress(getApplicationContext(), R.string.receiving_chunks,
                                R.string.downloading, Math.round((float) requestTask.getChunkPart() / (float) requestTask.getChunksCount() * 100));
                        strategy = new ChunkRequestResponseStrategy(requestTask);
                        break;
                    case CONTENT_GET:
                        Log.v(TAG, "CONTENT_GET STRATEGY");
                        strategy = new ContentRequestResponseStrategy(requestTask);
                        break;
                    case SYNCHRONIZE_CONTENT:
                        Log.v(TAG, "SYNCHRONIZE CONTENT STRATEGY");
                        Log.d(TAG, "Show in progress");
                        StatusBarManager.showIsInProgress(getApplicationContext(), R.string.synchronizing_content);
                        strategy = new InitSynchronizationRequestResponseStrategy(requestTask);
                        break;
                }

                // Sends the request and hands its result to the same strategy to handle.
                strategy.processResponse(strategy.doRequest());
            } catch (Exception e) {
                Log.e(TAG, "can't process RequestTask", e);
                DAOFactory.getRequestTaskDAO().setPendingStatus(requestTask);
            }
        }
        return true;
    }

    /**
     * Builds a CONTENT_GET task only when both initial content steps are done. It takes the sync
     * time from lastSynchronizationTime, or else from the user's stored text value read as
     * milliseconds since the epoch, and returns null when neither gives a nonzero time. A stored
     * value that is not a number throws NumberFormatException, which the loop catches.
     */
    private RequestTask createDefaultRequestTask(UserInfoEntity userInfo) {
        RequestTask requestTask = null;
        if (userInfo != null &&
                userInfo.isGetInitContentDone() && userInfo.isPutInitContentDone()) {

            requestTask = new RequestTask();
            if (lastSynchronizationTime != null && lastSynchronizationTime.getTime() != 0) {
                requestTask.setLastSyncTime(lastSynchronizationTime);
            } else if (userInfo.getLastSyncTime() != null && userInfo.getLastSyncTime().length() > 0
                    && Long.parseLong(userInfo.getLastSyncTime()) != 0) {
                requestTask.setLastSyncTime(new Date(Long.parseLong(userInfo.getLastSyncTime())));
            } else {
                Log.v(TAG, "Cannot create default task. Last sync time is null");
                return null;
            }

            requestTask.setSyncAction(SyncAction.CONTENT_GET);
            Log.v(TAG, "****DEFAULT TASK CREATED");
        } else {
            Log.v(TAG, "****NOTHING TO PROCESS DEFAULT TASK NULL");
        }
        return requestTask;
    }

    public static void setLastSynchronizationTime(Date lastSyncTime) {
        RequestService.lastSynchronizationTime = lastSyncTime;
    }

    /**
     * Drives the initial sync in two stages. Until the put stage is done, it queues a
     * SYNCHRONIZE_CONTENT task if old subjects exist, or else marks the stage done, and does
     * neither while hasSynchronizeOrGetChunkTasks reports true. Once the put stage is done and the
     * get stage is not, it queues INIT_CONTENT unless hasInitContentOrGetChunkTasks reports true.
     */
    public static void processSyncDBFlags(UserInfoEntity userInfo) {

        if (!userInfo.isPutInitContentDone() && !DAOFactory.getRequestTaskDAO().hasSynchronizeOrGetChunkTasks()) {
            if (DAOFactory.getSubjectDAO().hasOldSubjects()) {
                RequestTask requestTask = new RequestTask();
                requestTask.setSyncAction(SyncAction.SYNCHRONIZE_CONTENT);
                addTask(requestTask);
            } else {
                userInfo.setPostInitContentDone(true);
                GeneralDAOFactory.getUserInfoDAO().setUserPutInitContentStatus(userInfo);
            }
        }

        if (userInfo.isPutInitContentDone() && !userInfo.isGetInitContentDone() && !DAOFactory.getRequestTaskDAO().hasInitContentOrGetChunkTasks()) {
            RequestTask requestTask = new RequestTask();
            requestTask.setSyncAction(SyncAction.INIT_CONTENT);
            addTask(requestTask);
        }
    }

    /**
     * True when hasGetChunkTasks reports none stored.
     */
    public static boolean isSyncCompleted() {
        return !DAOFactory.getRequestTaskDAO().hasGetChunkTasks();
    }
}
