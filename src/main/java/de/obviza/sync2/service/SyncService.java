/*
 * Runs data synchronisation between the local databases and a server as an Android background
 * service that handles start, stop and upload requests. Static helpers let other code write
 * journal entries (ContentInfoEntity rows) and then queue an upload or a full sync through
 * intents. A full sync runs on a background task: it may first download every subject once, then
 * streams the server's changes into the journal, and then processes pending journal tasks per
 * content type, downloads before uploads, with media last. An upload-only task processes just the
 * upload tasks. The two tasks are kept in static fields and share one static lock around each
 * batch of journal work, so they never process batches at the same time.
 */
package de.obviza.sync2.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.misc.TransactionManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.CommonDAOFactory;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.LearningProgressDAO;
import de.obviza.sync2.db.content.entity.BaseEntity;
import de.obviza.sync2.db.content.entity.CardMetadataEntity;
import de.obviza.sync2.db.journal.JournalDAOFactory;
import de.obviza.sync2.db.journal.dao.ContentInfoDAO;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.CardCount;
import de.obviza.sync2.dto.CardListFilter;
import de.obviza.sync2.dto.ChangedElement;
import de.obviza.sync2.dto.ContentSynchronizationRequest;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.IdToOwner;
import de.obviza.sync2.dto.IdToOwnerList;
import de.obviza.sync2.dto.ObjectId;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.dto.SubjectContent;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.processor.ContentInfoProcessor;
import de.obviza.sync2.processor.ProcessorFactory;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.NoSpaceException;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.service.exception.SyncInterruptException;
import de.obviza.sync2.util.DateUtil;
import de.obviza.sync2.util.MediaUtils;
import de.obviza.sync2.util.NotificationHelper;
import de.obviza.sync2.util.SystemDate;
import de.obviza.sync2.util.event.AdjustEventHelper;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.util.SizeUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import retrofit.client.Response;

/**
 * Each intent is handled on the IntentService worker thread, but the real work runs on separate
 * VoidAsyncTask instances. Those tasks can outlive the intent that started them. Processors report
 * progress back through onProgress, which turns it into notifications.
 */
public class SyncService extends IntentService implements ContentInfoProcessor.ProgressCallback {

    /**
     * Used as the log tag and as the name of the IntentService worker thread.
     */
    public static final String TAG = "SyncService";

    /**
     * Intent actions understood by onHandleIntent; any other action is only logged.
     */
    private static final String ACTION_START = "de.obviza.sync.START";
    private static final String ACTION_STOP = "de.obviza.sync.STOP";
    private static final String ACTION_UPLOAD = "de.obviza.sync.UPLOAD";

    /**
     * A user without premium whose last recorded sync is more than this many days old gets a full
     * backup upload; see syncBackUpNoPremiumUser.
     */
    public static final int MIN_SYNC_DAYS_NO_PREMIUM_USERS = 14;

    /**
     * Static, so a later service instance can still see, skip or cancel a task started by an
     * earlier one. The field is reset to null when a run finishes, and isTaskCancelled treats null
     * as cancelled.
     */
    private static VoidAsyncTask mNormalSyncTask;
    /**
     * The upload-only counterpart of mNormalSyncTask, guarded and reset in the same way in
     * upload().
     */
    private static VoidAsyncTask mUploadSyncTask;

    /**
     * Content types uploaded for users without the SYNC2_CLOUD role; every other type stays in the
     * journal until such a user gets the role or a backup is due.
     */
    private static final ContentType[] NO_PREMIUM_SYNC_CONTENT_TYPES = {
            ContentType.SUBJECT_METADATA,
            ContentType.USER_GROUP_HOMEWORK,
            ContentType.JOSSO_INFO_UPDATED,
            ContentType.PREFERENCES,
            ContentType.LEADERBOARD_WARNING,
            ContentType.PRACTICE_STATISTICS,
            ContentType.ACHIEVEMENTS
    };

    /**
     * Created per service instance; it downloads whole subjects on first login and whenever a
     * change names a subject that is not stored locally.
     */
    private InitialSync mInitialSync;

    /**
     * The no-argument constructor is needed so the Android system can create the service from its
     * manifest entry.
     */
    public SyncService() {
        super(TAG);
        mInitialSync = new InitialSync();
    }

    /**
     * Builds the journal entry for the entity and operation, then stores it and queues an upload.
     * A null entity is ignored without any error.
     */
    public static void syncOneItem(BaseEntity baseEntity, OperationType operationType) {

        if (baseEntity != null) {

            Log.d(TAG, String.format("syncOneItem %s operationType %s", baseEntity, operationType));

            syncOneItem(baseEntity.getContentInfo(operationType), true);
        }

    }

    /**
     * Same as the two-argument variant, but the caller decides whether an upload is queued right
     * away or the entry waits for the next sync.
     */
    public static void syncOneItem(BaseEntity baseEntity, OperationType operationType, boolean toBeSent) {
        if (baseEntity != null) {

            Log.d(TAG, String.format("syncOneItem %s operationType %s", baseEntity, operationType));
            syncOneItem(baseEntity.getContentInfo(operationType), toBeSent);
        }
    }

    /**
     * Behaves exactly like syncOneItem(entity, operationType): it stores the entry and always
     * queues an upload.
     */
    public static void syncOneItemPractice(BaseEntity itemToSync, OperationType operationType) {

        if (itemToSync != null) {

            Log.d(TAG, String.format("syncOneItem %s operationType %s", itemToSync, operationType));

            syncOneItem(itemToSync.getContentInfo(operationType), true);
        }

    }

    /**
     * Validation runs on the caller's thread, so a missing id fails at once, while the database
     * write and the upload intent run on a new thread. An SQLException is only printed, and no
     * upload is queued then.
     */
    public static void syncOneItem(final ContentInfoEntity contentInfoEntity, final boolean toBeSent) {
        // Both the journal row id and the id of the entity it refers to must be non-empty, or the
        // call throws before anything is written.
        if (TextUtils.isEmpty(contentInfoEntity.getEntityId()) || TextUtils.isEmpty(contentInfoEntity.getId())){
            throw new RuntimeException("contentInfoEntity.getEntityId() CANNOT be EMPTY");
        }
        // A separate thread keeps the database write off the caller's thread, which may be the UI
        // thread.
        new Thread(() -> {
            try {
                JournalDAOFactory.getContentInfoDAO().createOrUpdate(contentInfoEntity);
                if (toBeSent) {
                    sendUploadIntent(ApplicationTrainer.getAppContext());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Writes one journal entry per entity in a single ORMLite transaction, so a failure rolls back
     * all of them. An upload is queued only after a commit. A null collection commits an empty
     * transaction and still queues an upload.
     */
    public static <T extends BaseEntity> void syncMultipleItems(final Collection<T> entities,
                                                         final OperationType operationType) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The transaction is opened on the journal DAO's connection source, the same
                    // database the entries go to.
                    TransactionManager.callInTransaction(
                            JournalDAOFactory.getContentInfoDAO().getConnectionSource(),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {

                                    if (entities != null) {

                                        Log.d(TAG, String.format("syncMultipleItems %d operationType %s", entities.size(), operationType));

                                        for(BaseEntity entity : entities) {
                                            ContentInfoEntity contentInfo = entity.getContentInfo(operationType);
                                            JournalDAOFactory.getContentInfoDAO().createOrUpdate(contentInfo);

                                        }
                                    }
                                    return null;
                                }
                            });
                    // Reached only when the transaction did not throw. Any exception skips this
                    // line and is logged below.
                    sendUploadIntent(ApplicationTrainer.getAppContext());

                }catch (Exception e) {
                    Log.e(TAG, "Error while storing content info.", e);
                }
            }
        }).start();
    }

    /**
     * Asks the service for a full sync, but only for a user who is online or can be put online. It
     * does nothing while a metadata migration is marked as started, or when there is no user.
     */
    public static void sendStartIntent(final Context context) {

        boolean isMigrationStarted = Preferences.IS_METADATA_MIGRATION_STARTED.getValue(context);
        if (isMigrationStarted){
            return;
        }
        // The user lookup and the startService call run on a new thread, so this method returns at
        // once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserEntity user = UserManager.getInstance().getUser();

                if (user == null){
                    return;
                }

                // An offline user is set back online when the network is available and a password
                // is stored. This changes the entity in memory only; no DAO update happens here.
                if (!user.isOnline() && NetworkStateReceiver.isNetworkAvailable(context)
                        && !TextUtils.isEmpty(user.getPassword())) {
                    user.setOnline(true);
                }

                if (user.isOnline()) {
                    try {
                        // startService can throw at runtime, for example the IllegalStateException
                        // newer Android versions raise when the app is in the background. It is
                        // recorded in Crashlytics instead of crashing the thread.
                        context.startService(
                                new Intent(context, SyncService.class).setAction(ACTION_START));
                    } catch (RuntimeException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        }).start();
    }

    /**
     * Queues an upload-only run for an online user, from a new thread. Unlike sendStartIntent, it
     * does not try to put an offline user back online and does not look at the migration flag.
     */
    public static void sendUploadIntent(final Context context) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                UserEntity user = UserManager.getInstance().getUser();

                if (user != null  && user.isOnline()) {
                    try {
                        context.startService(
                                new Intent(context, SyncService.class).setAction(ACTION_UPLOAD));

                    } catch (RuntimeException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        }).start();
    }

    /**
     * Sends the stop action on the caller's thread, with no user or network check, so it also
     * works after logout.
     */
    public static void sendStopIntent(Context context) {
        try {
            context.startService(
                    new Intent(context, SyncService.class).setAction(ACTION_STOP));
        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * IntentService stops itself once its queue is empty, so this often runs while a started sync
     * task is still working. That task keeps running because it lives in a static field.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("SYNC_WORKFLOW", String.format("onDestroy %s", this));
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The system may pass a null intent, and an intent may have no action; both are ignored.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        Log.d("SYNC_WORKFLOW", String.format("onHandleIntent %s %s",this, intent.getAction()));

        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case ACTION_START:
                Log.d(TAG, "Action start");
                // Only when both the external and the internal space figures from SizeUtils are
                // under 10 is the low-memory warning shown. That warning cancels any running tasks
                // through stop(), and normalSync still runs afterwards.
                if ((SizeUtils.availableExternalSpace() <10) && (SizeUtils.availableInternalSpace() < 10)) {
                    noMemoryMessage();
                }
                normalSync();
                break;
            case ACTION_STOP:
                stop();
                break;
            case ACTION_UPLOAD:
                upload();
                break;
            default:
                Log.d(TAG, "Unknown action " + action + " from intent " + intent);
        }
    }

    /**
     * Cancels both tasks if present and removes the progress notification. The tasks notice the
     * cancel only at their next isTaskCancelled or checkIfIsCanceled poll, so work in progress
     * finishes its current batch.
     */
    private void stop() {
        Log.d("SYNC_WORKFLOW", "stop call");

        if (mNormalSyncTask != null) {
            mNormalSyncTask.cancel(true);
        }
        if (mUploadSyncTask != null) {
            mUploadSyncTask.cancel(true);
        }

        NotificationHelper.INSTANCE.removeNotification(getApplicationContext());
    }

    /**
     * Starts an upload-only task unless one is already running and not cancelled. A cancelled task
     * may be replaced by a new one.
     */
    private void upload() {

        Log.d("SYNC_WORKFLOW", "upload call");

        try {

            if (mUploadSyncTask != null && !mUploadSyncTask.isCancelled()) {

                Log.d("SYNC_WORKFLOW", "mUploadSyncTask != null");
                return;
            }

        } catch (NullPointerException e) {
            return;
        }
        // The decision about what to upload is made inside the task, on a background thread,
        // because it reads the user and shared preferences.
        mUploadSyncTask = new VoidAsyncTask() {
            @Override
            protected Void doInBackground(Void... params) {
                // True when a non-premium user's last recorded sync is more than
                // MIN_SYNC_DAYS_NO_PREMIUM_USERS days old. In that case every content type is
                // uploaded, as a backup.
                boolean backup = syncBackUpNoPremiumUser(UserManager.getInstance().getUser());
                try {
                    // Without the SYNC2_CLOUD role and with no backup due, only
                    // NO_PREMIUM_SYNC_CONTENT_TYPES are processed. Otherwise null is passed, which
                    // makes syncContent process every ContentType.
                    if (!UserManager.getInstance().getUser().hasSync2Cloud() && !backup) {
                        syncContent(ContentInfoEntity.Type.UPLOAD, mUploadSyncTask, NO_PREMIUM_SYNC_CONTENT_TYPES);
                    } else {
                        syncContent(ContentInfoEntity.Type.UPLOAD, mUploadSyncTask, null);
                    }

                    // The field is cleared before updateUserLastSync, so a new upload request can
                    // start a fresh task from here on.
                    mUploadSyncTask = null;
                    // The last-sync time is stored only for premium users or after a backup
                    // upload. This stored time is what restarts the 14-day count in
                    // syncBackUpNoPremiumUser.
                    updateUserLastSync(UserManager.getInstance().getUser().hasPremiumAccount() || backup);
                } catch (SQLException | SyncException | IllegalStateException | SyncInterruptException e) {
                    mUploadSyncTask = null;
                    Log.e(TAG, "Exception during uploading. ", e);
                } finally {
                    // syncContent and syncMedia hold mLock while they process a batch. If they
                    // throw, the lock is still held, so it is released here. The
                    // isHeldByCurrentThread check avoids an IllegalMonitorStateException when the
                    // lock was already released.
                    if (mLock.isHeldByCurrentThread()) {
                        mLock.unlock();
                    }

                    NotificationHelper.INSTANCE.removeNotification(getApplicationContext());
                }
                return null;
            }
        };

        // start() returns at once; the work runs in doInBackground.
        mUploadSyncTask.start();
    }

    /**
     * Reads the per-user last-sync time and compares the day count DateUtil reports against 14.
     * For example, 15 days gives true and 14 days gives false. The user must not be null, because
     * its DNS id is read first.
     */
    public static boolean syncBackUpNoPremiumUser(UserEntity user) {
        long lastSync = SharedPreferencesUtils.getCurrentUserLastSync(
                ApplicationTrainer.getAppContext(), user.getUserDnsId());
        return DateUtil.daysBetween(SystemDate.getCurrentDate().getTime(), lastSync) > MIN_SYNC_DAYS_NO_PREMIUM_USERS;
    }

    /**
     * Starts the full sync task unless a running, uncancelled one exists. In the foreground it
     * does initial sync, change retrieval and journal processing, then queues the next run. In the
     * background it only processes the journal.
     */
    private void normalSync() {

        Log.d("SYNC_WORKFLOW", "normalSync call");

        if (mNormalSyncTask != null && !mNormalSyncTask.isCancelled()){
            Log.d("SYNC_WORKFLOW", "normalSync mNormalSyncTask != null");
            return;
        }
        mNormalSyncTask = new VoidAsyncTask() {
            @Override
            protected Void doInBackground(Void... params) {

                try {

                    // The task field may have been cleared or the task cancelled between start()
                    // and this check, since isTaskCancelled treats null as cancelled.
                    if(isTaskCancelled(mNormalSyncTask)) {

                        Log.d("SYNC_WORKFLOW", "isCancelled == true");

                        return null;

                    }else{

                        Log.d("SYNC_WORKFLOW", "inside mNormalSyncTask");
                    }

                    // With a visible activity, the server's changes are pulled first, so the
                    // journal contains the downloads before sync() processes GET and UPLOAD tasks.
                    if (hasForegroundActivity() && !isTaskCancelled(mNormalSyncTask)) {
                        mInitialSync.doInitialSync();
                        retrieveChangesFromServer();
                        sync(mNormalSyncTask);

                        // The field must be cleared before sendStartIntent. Otherwise the next
                        // ACTION_START would see a live task and return at once.
                        mNormalSyncTask = null;

                        // Queues another full sync right away, so syncing keeps repeating while an
                        // activity is visible and the user stays online.
                        SyncService.sendStartIntent(getBaseContext());

                    } else {

                        // In the background, a sync runs only while there is a current user id.
                        // Without one, the task cancels itself and stops.
                        if(UserManager.getInstance().getCurrentUserDnsId(getApplicationContext()) == null){
                            this.cancel(true);
                            return null;
                        }
                        // In the background, journal tasks are processed but
                        // retrieveChangesFromServer is not called, so no new server changes arrive
                        // until an activity is visible.
                        sync(mNormalSyncTask);
                        mNormalSyncTask = null;
                        NotificationHelper.INSTANCE.removeNotification(getApplicationContext());
                    }

                    // The last-sync time is stored only for premium users. It is skipped when the
                    // task ended early through a return above or through an exception.
                    updateUserLastSync(UserManager.getInstance().getUser().hasPremiumAccount());

                } catch (SyncInterruptException e) {

                    // A missing network or a missing token, an account change or a cancel all end
                    // here. The task is marked cancelled so a later start may replace it, and no
                    // retry is queued.
                    Log.d("SYNC_WORKFLOW", "SyncInterruptException" + e);
                    this.cancel(true);
                    NotificationHelper.INSTANCE.removeNotification(getApplicationContext());

                } catch (SyncException | SQLException | IllegalStateException | JsonSyntaxException e) {
                    // For these errors, tasks left IN_PROGRESS by the failed batch are handed to
                    // cancelInProgressTasks, the field is cleared and a new full sync is queued at
                    // once.
                    Log.e("SYNC_WORKFLOW", "Exception during downloading.", e);
                    JournalDAOFactory.getContentInfoDAO().cancelInProgressTasks();

                    mNormalSyncTask = null;
                    SyncService.sendStartIntent(getBaseContext());
                } catch (NoSpaceException e) {
                    // noMemoryMessage shows the warning and then calls stop(), which cancels this
                    // task too.
                    noMemoryMessage();
                } catch (RuntimeException e){
                    // Any other runtime error only cancels the task, so it can be replaced by the
                    // next start request.
                    this.cancel(true);
                } finally {
                    if (mLock.isHeldByCurrentThread()) {
                        mLock.unlock();
                    }
                }
                return null;
            }
        };
        mNormalSyncTask.start();
    }

    /**
     * Shows a fixed low-storage notification and then stops all syncing. The notification's
     * content intent is an empty Intent.
     */
    private void noMemoryMessage() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pendingIntent;
        // From Android 12 (API level S) on, a PendingIntent must state whether it is mutable, so
        // FLAG_IMMUTABLE is passed there, and no flags are passed before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent =PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0);
        }

        // The localised channel-name string also serves as the channel id. Creating a channel that
        // already exists with this id just updates it.
        String NOTIFICATION_CHANNEL_ID = getString(R.string.push_chanel_general_name);
        String channelDescription = getString(R.string.push_chanel_general_description);
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID , NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription(channelDescription);
        mNotificationManager.createNotificationChannel(notificationChannel);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.error_no_memory))
                .setContentText(getString(R.string.low_memory))
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(getString(R.string.low_memory)));
        notificationBuilder.setContentIntent(pendingIntent);

        try {
            // A fixed notification id, so a repeated warning replaces the earlier one instead of
            // stacking. Failures are recorded in Crashlytics and do not stop the stop() call
            // below.
            mNotificationManager.notify(1000 /* ID of notification */, notificationBuilder.build());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        // Cancels both sync tasks after the warning, so no more data is written to the full
        // storage.
        stop();

    }

    /**
     * Reflects whether an activity is currently visible, as tracked by ApplicationTrainer. It
     * decides between the foreground and the background path of normalSync.
     */
    private boolean hasForegroundActivity() {

        boolean activityVisible = ApplicationTrainer.isActivityVisible();
        Log.d(TAG, "Has foreground activities: " + ApplicationTrainer.isActivityVisible());
        return activityVisible;
    }

    /**
     * Processes journal GET tasks first, then UPLOAD tasks, and returns nothing. Each stage is
     * limited to the types the user may upload.
     */
    private void sync(VoidAsyncTask syncTask) throws SQLException, SyncException, SyncInterruptException, RuntimeException {
        // GET tasks are processed for every content type, whatever the user's role.
        boolean shouldNotify = syncContent(ContentInfoEntity.Type.GET, syncTask, null);

        // The upload scope follows the SYNC2_CLOUD role here; the 14-day backup rule is applied
        // only in upload().
        if (UserManager.getInstance().getUser().hasSync2Cloud()) {
            shouldNotify |= syncContent(ContentInfoEntity.Type.UPLOAD, syncTask, null);
        }
        else {
            shouldNotify |= syncContent(ContentInfoEntity.Type.UPLOAD, syncTask, NO_PREMIUM_SYNC_CONTENT_TYPES);
        }

        // When either stage handed at least one batch to a processor, listeners of the card data
        // are notified and a finished notification is shown.
        if (shouldNotify) {
            ContentDAOFactory.getCardDAO().notifyDataSetChanged();
            NotificationHelper.INSTANCE.showSyncFinishedNotification(getBaseContext());
        }
    }

    /**
     * Asks the server for all changes after the user's last sync revision. It tries up to five
     * times, until a response with HTTP 200 arrives, waiting one second before each retry. Counter
     * values 1 to 4 sleep before a new request, and at 5 the loop ends. The last response is
     * returned even when its status is not 200. It is null when the first attempt throws.
     */
    private Response makeSyncRequest(UserEntity user) {

        int counter = 0;
        Response responseSync = null;
        try {

            // A null response and any non-200 status are both treated as failures worth another
            // try.
            while (responseSync == null || responseSync.getStatus() != 200) {
                if (counter > 0) {
                    if (counter >= 5) {
                        break;
                    } else {
                        Thread.sleep(1000);
                    }
                }

                ContentSynchronizationRequest request = new ContentSynchronizationRequest(user);
                Log.d(TAG, String.format("retrieving changes for revision %s", user.getLastSyncRevision()));
                // The request is rebuilt on every try, so each attempt uses the revision stored on
                // the user at that moment.
                request.setRevisionFrom(user.getLastSyncRevision());


                responseSync = RestClientHelper.getRestClientInstance()
                        .retrieveChangesSimpleAsync(request);
                counter++;
            }
        } catch (SyncException |
                InterruptedException e) {
            e.printStackTrace();
        }
        return responseSync;

    }

    /**
     * Streams the server's change list and turns each change into journal entries, which are then
     * written in one batch. After that the stored revision is moved on, so the next call asks only
     * for newer changes. Role changes are applied at once, and missing subjects are downloaded
     * whole.
     */
    private void retrieveChangesFromServer() throws SyncException, SQLException, SyncInterruptException {

        Log.d("SYNC_WORKFLOW", "retrieveChangesFromServer call");

        // Only the normal sync task calls this, so cancellation is checked against
        // mNormalSyncTask.
        checkIfIsCanceled(mNormalSyncTask);

        if (!NetworkStateReceiver.isNetworkAvailable(getApplicationContext())) {
            throw new SyncInterruptException();
        }
        UserEntity user = UserManager.getInstance().getUser();

        // The token is read before the request and compared again after the response arrives. If
        // it has changed, for example through a logout or an account switch, the changes are
        // dropped instead of being applied to the wrong user.
        String p6pToken = SharedPreferencesUtils.getCurrentUserP6pToken(SyncService.this);

        if (TextUtils.isEmpty(p6pToken)) {
            throw new SyncInterruptException();
        }

        // This can block for several seconds because of the retries in makeSyncRequest.
        Response responseSync = makeSyncRequest(user);
        // A null response is logged and skipped without an exception. The revision stays the same,
        // so the next run asks for the same changes again.
        if (responseSync == null) {
            Log.e(TAG, "Response for the sync request is NULL. Time: " + System.currentTimeMillis());
            return;
        }

        // The helper owns the response stream; the finally block below closes it on every exit,
        // including the early returns and the thrown exceptions.
        JsonStreamReaderHelper jsonStreamReaderHelper = new JsonStreamReaderHelper(responseSync);
        try {
        if (!p6pToken.equals(SharedPreferencesUtils.getCurrentUserP6pToken(SyncService.this))) {
            throw new SyncInterruptException();
        }

        // If the response has no changed-elements section, nothing is written and the revision is
        // left as it is.
        if (jsonStreamReaderHelper.moveToChangedElements()) {
            checkIfIsCanceled(mNormalSyncTask);

            final ContentInfoDAO contentInfoDAO = JournalDAOFactory.getContentInfoDAO();
            final List<ContentInfoEntity> list = new ArrayList<>();

            ChangedElement element;

            boolean initialSyncRequired = false;
            boolean subscriptionUpdated = false;
            // Elements are read one at a time from the stream, so a large change list is never
            // fully held in memory.
            while ((element = jsonStreamReaderHelper.getNextChangedElement()) != null) {

                checkIfIsCanceled(mNormalSyncTask);
                // An unknown content type comes back as null, and that element is skipped instead
                // of failing the whole sync.
                final ContentType contentType = ContentType.forValue(element.getContentType());
                if (contentType == null) {
                    Log.d(TAG, String.format("ignoring record with contentType = %s", element.getContentType()));
                    continue;
                }

                // Role changes are applied directly to the user and saved at once; they produce no
                // journal entries.
                if (contentType == ContentType.USER_ROLE) {
                    Log.d(TAG, "Handle role change: " + element.getOperationType());

                    if (user != null) {
                        // Sets a per-user preference flag and triggers sending the user's roles to
                        // an analytics service.
                        SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(),
                              "send_user_roles_to_amplitude_2" + user.getUserDnsId(), true);
                        UserManager.sendRolesToAmplitude();
                    }

                    for (ObjectId id: element.getObjectIds()) {
                        // A non-premium user who gains the SYNC2_CLOUD role through a
                        // CREATE_UPDATE sets subscriptionUpdated. That later resets the stored
                        // revision to "0", so the next retrieval asks for changes from revision
                        // "0".
                        if ( (UserManager.getInstance() != null)
                                && !UserManager.getInstance().getUser().hasPremiumAccount()
                                && TextUtils.equals(UserEntity.Role.SYNC2_CLOUD.getRoleName(),
                                    id.getObjectId())
                                && element.getOperationType() == OperationType.CREATE_UPDATE) {
                            subscriptionUpdated = true;
                        }
                        Log.d(TAG, "Role: " + id.getObjectId());
                    }
                    user.handleRoleChange(getApplicationContext(), element);
                    CommonDAOFactory.getUserDAO().update(user);
                    Log.d(TAG, "After role change: "
                            + UserManager.getInstance().getUser().getRoles());
                    // continue skips the processor lookup below, since roles have no
                    // ContentInfoProcessor.
                    continue;
                }

                // When a subject is created or updated and is not stored locally, the whole
                // subject is downloaded instead of applying single changes to it.
                if (contentType == ContentType.SUBJECT_CONTENT &&
                        element.getOperationType().equals(OperationType.CREATE_UPDATE)) {

                    ContentInfoProcessor.ProgressInfo processInfo =
                            new ContentInfoProcessor.ProgressInfo(ContentInfoEntity.Type.GET,
                                    null, 0, 100);

                    // Each referenced subject id is looked up locally; only missing ones are
                    // downloaded.
                    for (ObjectId id: element.getObjectIds()) {
                        if (ContentDAOFactory.getSubjectDAO().
                                getById(id.getObjectId()) == null) {
                            try {
                                // A full download also fetches media for subjects the user does
                                // not own. If storage runs out, the warning is shown and the sync
                                // is interrupted.
                                mInitialSync.getSubject(id.getObjectId(), element.getOwnerId(), processInfo);
                            } catch (NoSpaceException e) {
                                noMemoryMessage();
                                throw new SyncInterruptException();
                            }
                            // Once set, the flag stays true for the rest of this call.
                            initialSyncRequired = true;
                        }

                    }
                    // After a subject download, the method returns at once. The collected journal
                    // entries are dropped and the revision is not moved on, so the next retrieval
                    // reads the same changes again against the now-present subject.
                    if (initialSyncRequired) {
                        return;
                    }
                }

                // Each remaining content type is handed to its processor. The processor checks the
                // change and returns the journal entries to store, which may be none.
                ContentInfoProcessor processor = ProcessorFactory.getProcessor(contentType);
                if (processor != null) {
                    list.addAll(processor.validateChanges(element));
                } else {
                    Log.e(TAG, "Cannot find a processor: " + contentType.toString());
                }
            }

            checkIfIsCanceled(mNormalSyncTask);


            // All collected entries are written in one DAO batch instead of one database write
            // each.
            contentInfoDAO.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (ContentInfoEntity entity : list) {
                        contentInfoDAO.createOrUpdate(entity);
                    }
                    return null;
                }
            });

            // The revision and the server time are read after the loop, since the helper reaches
            // them only once the change list has been consumed.
            String revision = jsonStreamReaderHelper.getCurrentRevision();
            // Records the difference between the server's time and the device's time as delta
            // server time.
            ApplicationTrainer.updateDeltaServerTime(jsonStreamReaderHelper.getCurrentServerTime(), System.currentTimeMillis());
            if (!subscriptionUpdated) {
                UserManager.getInstance()
                        .updateLastSyncRevision(UserManager.getInstance().getUser().getUserDnsId(), revision);
            }
            else {
                // The revision "0" makes the next request ask for changes from revision "0", after
                // a subscription change.
                UserManager.getInstance()
                        .updateLastSyncRevision(UserManager.getInstance().getUser().getUserDnsId(), "0");
            }

            Log.d(TAG, String.format("Last revision: %s", revision));
            list.clear();
        }
        } finally {
            // Closes the stream on every path, including the early return after a subject download
            // and any thrown exception.
            jsonStreamReaderHelper.close();
        }
    }

    /**
     * Stores the current time as the user's last sync only when the flag is true. With false, the
     * old value stays and keeps counting towards the 14-day backup rule.
     */
    private void updateUserLastSync(boolean isHasPremiumAccount) {
        if (isHasPremiumAccount) {
            SharedPreferencesUtils.setCurrentUserLastSync(getApplicationContext(),
                    UserManager.getInstance().getUser().getUserDnsId(),
                    System.currentTimeMillis());
        }
    }

    /**
     * Processes pending journal tasks of one sync type in batches per content type, then all media
     * tasks. Returns true when at least one batch reached a processor. Only the types in
     * supportedTypes are handled, or every ContentType when it is null. A cancelled task ends the
     * loops quietly, and a lost network throws.
     */
    private boolean syncContent(ContentInfoEntity.Type syncType, VoidAsyncTask syncTask,
                                ContentType[] supportedTypes) throws SQLException, SyncException, SyncInterruptException {
        Log.d("SYNC_WORKFLOW", "syncContent call");

        boolean shouldNotify = false;

        ContentInfoDAO dao = JournalDAOFactory.getContentInfoDAO();
        if (dao == null) {
            throw new SyncException("error init DB");
        }
        if (!NetworkStateReceiver.isNetworkAvailable(getApplicationContext())) {
            throw new SyncInterruptException("No network available");
        }
        checkIfIsCanceled(syncTask);

        // The progress total counts every non-media task of this sync type, even when
        // supportedTypes limits the loop. Progress is shown against that larger total.
        final long total = dao.getCountWithExclude(syncType, ContentType.MEDIA);
        ContentInfoProcessor.ProgressInfo progressInfo = new ContentInfoProcessor.ProgressInfo(syncType, null, 0, total);

        // With a null list, every enum value is visited in declaration order.
        ContentType[] contentTypes = supportedTypes != null ? supportedTypes : ContentType.values();
        for (ContentType contentType : contentTypes) {

            progressInfo.contentType = contentType;
            // Media is skipped here because syncMedia handles it after all other types, with its
            // own total.
            if (ContentType.MEDIA.equals(contentType)) {
                continue;
            }
            ContentInfoProcessor processor = null;
            processor = ProcessorFactory.getProcessor(contentType);
            if (processor != null) {
                // The processor reports progress back to this service, which shows notifications
                // for it.
                processor.setProgressCallback(this);
            } else {
                Log.e(TAG, "Cannot find a processor: " + contentType.toString());
            }
            // Repeats fetch-and-process for one content type until the query returns no tasks or
            // the task is cancelled. A cancel breaks out, and the loop over the remaining types
            // continues.
            while (true) {
                if (isTaskCancelled(syncTask)) {
                    break;
                }
                if (!NetworkStateReceiver.isNetworkAvailable(getApplicationContext())) {
                    throw new SyncInterruptException();
                }

                Log.d("SYNC_WORKFLOW", "syncContent loop");

                // The lock is held from fetching a batch until it has been processed. That keeps
                // the download and upload tasks from picking up and changing the same journal rows
                // at once.
                mLock.lock();
                List<ContentInfoEntity> taskList = dao.getTasksForContentTypeAndSyncType(contentType, syncType);
                // The lock must be released before leaving, since this exit skips the unlock at
                // the end of the loop body.
                if (taskList.isEmpty()) {
                    Log.d(TAG, "No tasks left for " + syncType.toString() + "|" + contentType.toString() + ". Breaking loop");
                    mLock.unlock();
                    break;
                }

                try {
                    // Before learning progress is uploaded, a CREATE_UPDATE journal entry is added
                    // for the card metadata of the normal-direction QA id of each progress entry.
                    // No entry is added when one with that id already exists or when no QA id is
                    // found. Any error in this step is ignored, so the progress upload still goes
                    // ahead.
                    if (syncType == ContentInfoEntity.Type.UPLOAD && contentType == ContentType.CARD_LEARNING_PROGRESS) {
                        LearningProgressDAO learningDAO = ContentDAOFactory.getLearningProgressDAO();
                        for (ContentInfoEntity ce : taskList) {
                            String qaId = learningDAO.getNormalDirQAId(ce.getEntityId());
                            if (qaId != null) {
                                CardMetadataEntity metadataEntity = new CardMetadataEntity(qaId);
                                ContentInfoEntity info = metadataEntity.getContentInfo(OperationType.CREATE_UPDATE);
                                if (dao.queryForId(info.getId()) == null) {
                                    dao.create(info);
                                    Log.e("added metadata to progress", "QAID " + qaId);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // Tasks are marked IN_PROGRESS before processing. After a crash or an error,
                // cancelInProgressTasks can deal with rows that never finished.
                dao.updateState(taskList, ContentInfoEntity.State.IN_PROGRESS);
                if (processor != null) {
                    try {
                        // A successful batch sets shouldNotify. A failing batch is only printed,
                        // its tasks are marked FAIL, and the loop goes on with the next query.
                        processor.processTasks(taskList, progressInfo, syncTask);
                        shouldNotify = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        dao.updateState(taskList, ContentInfoEntity.State.FAIL);
                    }
                } else {
                    Log.e(TAG, "Cannot find a processor: " + contentType.toString());
                }
                // This unlock is skipped when something above throws, such as a runtime error in
                // updateState. The task's finally block releases the lock in that case.
                mLock.unlock();
            }
        }

        // Media goes last, once all other types of this sync type are done.
        shouldNotify |= syncMedia(syncType, syncTask);

        // After an upload pass, a lock still held by this thread is released here.
        if (syncType == ContentInfoEntity.Type.UPLOAD) {
            if (mLock.isHeldByCurrentThread()) {
                mLock.unlock();
            }
        }

        ContentDAOFactory.notifyDataSetChanged();

        return shouldNotify;
    }

    /**
     * Processes all media tasks of the given sync type in batches until none are left. Returns
     * true as soon as one batch has been fetched. A cancel returns the flag gathered so far, and a
     * missing network throws.
     */
    private boolean syncMedia(ContentInfoEntity.Type syncType, VoidAsyncTask syncTask) throws SQLException,
            SyncException, SyncInterruptException {
        boolean shouldNotify = false;
        // Unlike in syncContent, the total here counts only media tasks, so media progress runs
        // against its own number.
        final long total = JournalDAOFactory.getContentInfoDAO().getCount(syncType, ContentType.MEDIA);
        ContentInfoProcessor processor = ProcessorFactory.getProcessor(ContentType.MEDIA);
        ContentInfoProcessor.ProgressInfo progressInfo = new ContentInfoProcessor.ProgressInfo(syncType, ContentType.MEDIA, 0, total);

        // The media processor is used without a null check, so one must be registered for
        // ContentType.MEDIA.
        processor.setProgressCallback(this);

        while (true) {
            // A cancel returns without throwing, so earlier stages can still report that they
            // processed something.
            if (isTaskCancelled(syncTask)) {
                return shouldNotify;
            }
            if (!NetworkStateReceiver.isNetworkAvailable(getApplicationContext())) {
                throw new SyncInterruptException();
            }

            Log.d("SYNC_WORKFLOW", "syncMedia loop");

            // The same shared lock as in syncContent. If processTasks throws, the lock stays held
            // and the exception goes to the task's finally block, which releases it.
            mLock.lock();
            List<ContentInfoEntity> taskList = JournalDAOFactory.getContentInfoDAO().getTasksForContentTypeAndSyncType(ContentType.MEDIA, syncType);
            if (taskList.isEmpty()) {
                Log.d(TAG, "No tasks left for Media. Breaking loop");
                mLock.unlock();
                break;
            }

            JournalDAOFactory.getContentInfoDAO().updateState(taskList, ContentInfoEntity.State.IN_PROGRESS);
            // Set before processing, so even a batch that then throws counts as work done in the
            // return value.
            shouldNotify = true;

            processor.processTasks(taskList, progressInfo, syncTask);

            mLock.unlock();

        }

        return shouldNotify;
    }

    /**
     * The throwing form of isTaskCancelled, for code that must stop the whole run rather than just
     * leave a loop.
     */
    public static void checkIfIsCanceled(VoidAsyncTask asyncTask) throws
            SyncInterruptException {
        if (isTaskCancelled(asyncTask) ) {
            throw new SyncInterruptException("task cancelled");
        }
    }

    /**
     * A null task counts as cancelled. This is why code that runs after a task field has been
     * cleared sees a cancelled state.
     */
    public static boolean isTaskCancelled(VoidAsyncTask asyncTask) {
        if (asyncTask == null || asyncTask.isCancelled() ) {
            return true;
        }
        return false;
    }

    /**
     * Static and public, so it is one lock across all service instances and both sync tasks. It is
     * reentrant, and every release is guarded with isHeldByCurrentThread.
     */
    public static final ReentrantLock mLock = new ReentrantLock();

	/**
	 * Chooses the notification from the sync type and the content type. For downloads there are
	 * separate ones for media, card metadata and everything else; every other sync type shows the
	 * upload notification with the same progress and total.
	 */
	@Override
	public void onProgress(ContentInfoProcessor.ProgressInfo progressInfo) {
        Context context = getApplicationContext();


        if (ContentInfoEntity.Type.GET == progressInfo.syncType) {
            if (ContentType.MEDIA.equals(progressInfo.contentType)) {
                NotificationHelper.INSTANCE.showMediaDownloadNotification(context,
                        progressInfo.progress, progressInfo.total);
            }
            else if (ContentType.CARD_METADATA.equals(progressInfo.contentType)) {
                NotificationHelper.INSTANCE.showMetadataDownloadNotification(context,
                        progressInfo.progress, progressInfo.total);
            } else {
                NotificationHelper.INSTANCE.showContentDownloadNotification(context,
                        progressInfo.progress, progressInfo.total);
            }
        } else {
            NotificationHelper.INSTANCE.showUploadNotification(context, progressInfo.progress,
                    progressInfo.total);
        }
    }

    /**
     * Downloads every subject of a user once, on the first sync after login, and then marks the
     * user's initial content as done. It uses the outer service for context, notifications and the
     * normal task's cancel state.
     */
    private class InitialSync {

        /**
         * Does nothing for a missing user or once the initial content is marked done. The done
         * flag is set and saved only after all subjects have been processed, so an interrupted run
         * starts again from the first subject next time.
         */
        private void doInitialSync() throws SyncException, SyncInterruptException, NoSpaceException {
            UserEntity user = UserManager.getInstance().getUser();
            if (user == null || user.isInitContentDone()) {
                return;
            }

            AdjustEventHelper.logAdjustEvent(getString(R.string.adjust_first_login));

            // The first-login analytics event above is logged before the network check, so it can
            // be logged again on each attempt made without network.
            if (!NetworkStateReceiver.isNetworkAvailable(getApplicationContext())) {
                throw new SyncInterruptException();
            }

            SharedPreferencesUtils.setBoolean(getApplicationContext(), "market", true);
            SharedPreferencesUtils.setBoolean(getApplicationContext(), "market", false);

            long start = System.currentTimeMillis();

            // Gives the progress total for all subject downloads. It is 0 when the count request
            // fails.
            int totalCards = getTotalCardsCount();
            ContentInfoProcessor.ProgressInfo progressInfo = new ContentInfoProcessor.ProgressInfo(ContentInfoEntity.Type.GET, null, 0, totalCards);

            // An empty set on failure means no subjects are downloaded, and the user is still
            // marked as initially synced.
            Set<IdToOwner> subjectSet = getSubjectList();
            for (IdToOwner subject : subjectSet) {
                Log.d(TAG, "Processing subject: " + subject.getId());
                // Cancellation is checked between subjects, so a stop takes effect after the
                // current subject has been fully stored.
                checkIfIsCanceled(mNormalSyncTask);
                getSubject(subject.getId(), subject.getOwnerId(), progressInfo);
                ContentDAOFactory.notifyDataSetChanged();
            }
            NotificationHelper.INSTANCE.removeNotification(getApplicationContext());

            long end = System.currentTimeMillis();
            Log.d(TAG, "TOTAL TIME FOR INITIAL SYNC: " + (end - start));
            user.setInitContentDone(true);
            CommonDAOFactory.getUserDAO().updateInitContentStatus(user.getUserDnsId(), user.isInitContentDone());

            // An initial sync counts as a sync for the last-sync time, whatever the user's account
            // type.
            updateUserLastSync(true);
        }

        /**
         * Asks the server how many cards are in the library. A SyncException is printed and yields
         * 0, which keeps progress notifications working with a zero total.
         */
        private int getTotalCardsCount() {
            int total = 0;
            try {
                CardListFilter cardListFilter = new CardListFilter();
                cardListFilter.setFilterMode(CardListFilter.FilterMode.LIBRARY);
                CardCount cardCount = RestClientHelper.getRestClientInstance().getCardCount(cardListFilter);

                // A null response is turned into a SyncException so it falls into the same
                // fallback of 0.
                if (cardCount == null) {
                    throw new SyncException("Retrofit return null");
                }
                Integer totalNumber = cardCount.getCardCount();
                total = totalNumber;
            } catch (SyncException e) {
                e.printStackTrace();
            }
            return total;
        }

        /**
         * Returns the set of subject ids with their owners from the server, or an empty set when
         * the request fails.
         */
        private Set<IdToOwner> getSubjectList() {

            try {
                CardListFilter cardListFilter = new CardListFilter();
                IdToOwnerList subjects = RestClientHelper.getRestClientInstance()
                        .retrieveSubjectList(cardListFilter);
                Log.d(TAG, String.format("Retrieved %d subjects", subjects.getIds().size()));
                return subjects.getIds();
            } catch (SyncException e) {
                Log.e(TAG, "Cannot retrieve subjects", e);
            }

            return new HashSet<>(0);
        }

        /**
         * Downloads one whole subject to a cache file, stores it through EntireSubjectReader,
         * deletes the file and then fetches the subject's media. When the download or the file
         * write fails, nothing is stored and no exception is raised, unless storage ran out.
         */
        private void getSubject(String id, String ownerId, ContentInfoProcessor.ProgressInfo info) throws SyncException, SyncInterruptException, NoSpaceException {
            long start = System.currentTimeMillis();

            // A null path means the download or the write failed; the rest of the method is then
            // skipped.
            String filePath = saveResponseToFile(id);

                if (filePath != null) {

                Log.d(TAG, "Processing cached response");
                // Subject metadata is fetched only for its name in the reader and the
                // notification. When it is null, an empty name is used.
                SubjectContent subjectContent = RestClientHelper.getRestClientInstance()
                        .getSubjectContent(ownerId, id);

                EntireSubjectReader reader = new EntireSubjectReader(filePath);

                try {
                    reader.process(filePath, id, ownerId,
                            subjectContent != null ? subjectContent.getName() : "", info);
                } finally {
                    // The reader is closed and the cache file deleted even when processing throws,
                    // so failed runs leave no subject file behind.
                    reader.close();
                    deleteCache(id);
                }

                NotificationHelper.INSTANCE.showDownloadSubjectNotification(
                        ApplicationTrainer.getAppContext(),
                        subjectContent != null ? subjectContent.getName() : "",
                        R.string.notification_title_downloading_media, info.progress, info.total);

                // Media is fetched after the subject's content has been stored; getMediaForSubject
                // skips subjects the current user owns.
                getMediaForSubject(ownerId, id);
            }

            long end = System.currentTimeMillis();
            Log.d(TAG, "Total time for storing subject: " + (end - start));
        }

        /**
         * Streams the entire-subject response into a file named after the subject id in the
         * external cache directory. Returns that path, or null on a request or write error.
         * Running out of space is raised as NoSpaceException.
         */
        private String saveResponseToFile(String subjectId) throws SyncInterruptException, NoSpaceException {
            String file = null;
            try {
                // The same path is rebuilt in deleteCache, so the two must stay in step.
                String fileName = getExternalCacheDir() + File.separator + subjectId;

                Response response = getEntireSubject(subjectId);
                // Closes both streams, also when the copy fails.
                FileUtils.copyInputStreamToFile(response.getBody().in(), new File(fileName));
                file = fileName;
            } catch (SyncException e) {
                Log.e(TAG, "Cannot retrieve subject", e);
            } catch (IOException e) {
                // Running out of space is detected only by the text of the IOException message
                // ("No space" or "ENOSPC").
                if (e.getMessage().contains("No space") || e.getMessage().contains("ENOSPC")) {
                    throw new NoSpaceException();
                } else {
                    Log.e(TAG, "Cannot save subject", e);
                }
            }
            // Stays null when an exception was logged above.
            return file;
        }

        /**
         * The network is checked before the request, so a lost connection stops the initial sync
         * with SyncInterruptException instead of a request error.
         */
        private Response getEntireSubject(String subjectId) throws SyncException, SyncInterruptException {
            if (!NetworkStateReceiver.isNetworkAvailable(getApplicationContext())) {
                throw new SyncInterruptException();
            }
            Response response = RestClientHelper.getRestClientInstance()
                    .getEntireSubject(subjectId);
            return response;
        }

        /**
         * Removes the cached subject file if it exists; the result of delete() is not checked.
         */
        private void deleteCache(String id) {
            String fileName = getExternalCacheDir() + File.separator + id;
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
        }

        /**
         * Downloads the subject's media as one zip archive and unpacks it into the media folder.
         * Subjects owned by the current user are skipped. IO errors are printed and do not stop
         * the sync.
         */
        private void getMediaForSubject(String ownerId, String subjectId) {

            UserEntity user = UserManager.getInstance().getUser();
            if (user.getUserDnsId().equals(ownerId)) {
                return;
            }

            try {
                long start = System.currentTimeMillis();


                String mediaFileUrlTemplate = "https://learning.example"
                        + "/media/{ownerId}/{subjectId}.zip";

                // The owner and subject ids are put into the template by plain text replacement,
                // with no encoding.
                String urlString = mediaFileUrlTemplate
                        .replace("{ownerId}", ownerId)
                        .replace("{subjectId}", subjectId);


                OkHttpClient okhttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(urlString).build();

                // OkHttp's execute() is synchronous and blocks this background thread until the
                // response headers arrive; the body is then read as a stream while unpacking.
                com.squareup.okhttp.Response response = okhttpClient.newCall(request).execute();

                InputStream inputStream = response.body().byteStream();

                unpackZip(subjectId, inputStream);
                long end = System.currentTimeMillis();
                Log.d(TAG, "Total time for storing media: " + (end - start));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Extracts every zip entry into the media folder chosen by MediaUtils for the id passed as
         * cardId, here the subject id. Entries whose path lands outside that folder are skipped.
         * Returns true after a full read and false on any other IO error. Running out of space
         * becomes NoSpaceException.
         */
        private boolean unpackZip(String cardId, InputStream is) throws NoSpaceException {
            InputStream bis = null;
            ZipInputStream zis = null;
            try {
                bis = new BufferedInputStream(is);
                zis = new ZipInputStream(bis);
                ZipEntry ze;

                // A 1024-byte buffer is reused for every entry's data.
                byte[] buffer = new byte[1024];
                int count;
                while ((ze = zis.getNextEntry()) != null) {
                    String mediaName = ze.getName();

                    // The entry name is normalised by MediaUtils before it is joined to the
                    // folder, so the stored file name may differ from the name in the archive.
                    String destMediaFolder = MediaUtils.getInstance().getCardMediaFolder(cardId);
                    mediaName = destMediaFolder + File.separator
                            + MediaUtils.getInstance().normalizeMediaId(mediaName);
                    final File file = new File(mediaName);
                    // Rejects entries whose resolved path leaves the media folder, for example a
                    // name that climbs up with "..". If resolving the path throws, the catch below
                    // ends the whole extraction.
                    if (!isInsideFolder(new File(destMediaFolder), file)) {
                        Log.e(TAG, "Skipping media entry outside of media folder: " + ze.getName());
                        zis.closeEntry();
                        continue;
                    }
                    // Directory entries only create folders; a file entry overwrites any existing
                    // file, since append is false.
                    if (ze.isDirectory()) {
                        file.mkdirs();
                    } else {
                        // try-with-resources closes each output file even when a read or write
                        // fails partway.
                        try (FileOutputStream fout = FileUtils.openOutputStream(file, false)) {
                            while ((count = zis.read(buffer)) != -1) {
                                fout.write(buffer, 0, count);
                            }
                        }
                        zis.closeEntry();
                    }

                }
                zis.close();
                return true;
            } catch (IOException e) {
                // Only an out-of-space message is rethrown; every other IOException is printed and
                // leads to a false return.
                if (e.getMessage().contains("No space") || e.getMessage().contains("ENOSPC")) {
                    throw new NoSpaceException();
                }

                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(zis);
            }
            return false;
        }

        /**
         * Compares canonical paths, so ".." parts and symbolic links are resolved before the
         * check. The folder itself also counts as inside.
         */
        private boolean isInsideFolder(File folder, File file) throws IOException {
            String basePath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator stops sibling folders that share a name prefix from passing.
            // With base "/m/s1", the file "/m/s10/a.png" fails the check because the prefix is
            // "/m/s1/".
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        }
    }
}
