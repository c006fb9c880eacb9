/*
 * Runs the in-app shop. It loads the purchasable catalogue from the sync server, prices it through
 * the billing helper and rebuilds the local shop tables. It also reports purchases, restores,
 * trials and free or coupon orders to the server. Results reach the UI only as local broadcasts
 * with the CALLBACK_* actions, some carrying the caught error under EXTRA_EXCEPTION. init must run
 * first: its setup listener calls onPostInit, which holds the lock while it fetches and stores the
 * catalogue and then disposes the billing helper. The publisher, language and book tables are
 * rebuilt from purchasable_subject by updateUserLokalShopDb, both after a server load and after
 * loading the bundled defaults.
 */
package de.obviza.sync2.ui.shop;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.misc.TransactionManager;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.CommonDAOFactory;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.shop.LocationDao;
import de.obviza.sync2.db.content.dao.shop.PurchasableSubjectDao;
import de.obviza.sync2.db.content.entity.FreeSubjectEntity;
import de.obviza.sync2.db.content.entity.PurchaseEntity;
import de.obviza.sync2.db.shop.ShopDaoFactory;
import de.obviza.sync2.db.shop.entity.LocationEntity;
import de.obviza.sync2.db.shop.entity.PurchasableSubjectEntity;
import de.obviza.sync2.dto.AndroidPurchaseData;
import de.obviza.sync2.dto.PurchasableSubject;
import de.obviza.sync2.dto.PurchasableSubjectList;
import de.obviza.sync2.dto.PurchaseTrialData;
import de.obviza.sync2.dto.TargetGroup;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.receiver.FreeSubjectSyncReceiver;
import de.obviza.sync2.receiver.PurchasesSyncReceiver;
import de.obviza.sync2.request.DateTypeAdapter;
import de.obviza.sync2.request.RestClient;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.market.models.FreeOrder;
import de.obviza.sync2.ui.shop.billing.PurchaseWorkHelper;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.event.FirebaseEventHelper;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;
import de.obviza.vtrainer.billing.util.IabException;
import de.obviza.vtrainer.billing.util.IabHelper;
import de.obviza.vtrainer.billing.util.IabResult;
import de.obviza.vtrainer.billing.util.Inventory;
import de.obviza.vtrainer.billing.util.Purchase;
import de.obviza.vtrainer.billing.util.SkuDetails;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShopService extends IntentService {

    /**
     * Product IDs of the one-year cloud subscription. checkFreeOrders matches a SKU against
     * exactly these two, and a match in purchase schedules the free-subject sync at once.
     */
    public static final String SKU_CLOUD_PURCHASE_ONE_YEAR = "de.obviza.inapp.sync.android.2017.12";
    public static final String SKU_CLOUD_PURCHASE_ONE_YEAR_26 = "de.obviza.inapp.sync.2019.12.2699";

    /**
     * Action strings for the local broadcasts; receivers register for them to learn the outcome of
     * a shop operation.
     */
    public static final String CALLBACK_INIT_FINISHED = "callback_init_finished";
    public static final String CALLBACK_INIT_FAILED = "callback_init_failed";
    public static final String CALLBACK_SYNC2_CLOUD_REQUEST_SUCCEEDED = "callback_sync2_cloud_request_succeeded";
    public static final String CALLBACK_SYNC2_CLOUD_REQUEST_FAILED = "callback_sync2_cloud_request_failed";
    public static final String CALLBACK_RESTORE_SUCCEEDED = "callback_restore_succeeded";
    public static final String CALLBACK_RESTORE_FAILED = "callback_restore_failed";
    public static final String CALLBACK_SYNC2_PREMIUM_RECEIVED = "callback_sync2_premium_received";
    public static final String CALLBACK_PURCHASE_FAILED ="callback_purchase_failed";
    public static final String CALLBACK_PURCHASE_SUCCEEDED ="callback_purchase_succeeded";
    public static final String CALLBACK_TRY_FAILED = "callback_try_failed";
    public static final String CALLBACK_TRY_SUCCEEDED = "callback_try_succeeded";
    public static final String CALLBACK_FREE_FAILED = "callback_free_failed";
    public static final String CALLBACK_FREE_SUCCEEDED = "callback_free_succeeded";

    /**
     * The extra's value is the SyncException or RetrofitError that was caught, put into the intent
     * as a Serializable.
     */
    public static final String EXTRA_EXCEPTION = "extra_exception";
    public static final String EXTRA_PURCHASABLE_SUBJECT_ID = "extra_purchasable_subject_id";
    public static final String EXTRA_MESSAGE = "message";

    public static final String TAG = ShopService.class.getSimpleName();

    /**
     * Created in init and disposed in the finally block of onPostInit, so queryInventory in
     * updateLocalDatabase only works between those two points; another load needs a new init.
     */
    private IabHelper iabHelper;
    /**
     * Keeps onPostInit runs on this instance apart, so two catalogue loads never clear and refill
     * the shop tables at the same time.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Stores a completed store purchase locally as JSON together with its token and schedules the
     * sync, rather than calling the server here. A stored coupon is consumed only for
     * subscriptions ("subs"): it is copied into the payload and its preference is reset to empty,
     * so it is sent once. The bundle ID is attached only when no coupon name is given. Example:
     * bundleContentId "b1" with couponName null sets the bundle ID; with couponName non-empty it
     * is left out.
     */
    public static void purchaseItem(final Purchase purchase, final Context context, final String bundleContentId, String couponName) {
        // Date fields of the payload are written through DateTypeAdapter instead of Gson's default
        // date format.
        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .create();
        final AndroidPurchaseData androidPurchaseData = new AndroidPurchaseData(purchase);

        // The coupon preference key is "premium_coupon" plus the current user's DNS id, so each
        // user has their own coupon; an empty string means no coupon.
        boolean hasCoupon = !SharedPreferencesUtils.getString(ApplicationTrainer.getAppContext(), "premium_coupon" + UserManager.getInstance().getCurrentUserDnsId(ApplicationTrainer.getAppContext()), "").isEmpty();

        if (TextUtils.equals(purchase.getItemType(), "subs") && hasCoupon) {
            androidPurchaseData.setCoupon(SharedPreferencesUtils.getString(ApplicationTrainer.getAppContext(), "premium_coupon" + UserManager.getInstance().getCurrentUserDnsId(ApplicationTrainer.getAppContext()), ""));
            SharedPreferencesUtils.setString(ApplicationTrainer.getAppContext(), "premium_coupon" + UserManager.getInstance().getCurrentUserDnsId(ApplicationTrainer.getAppContext()), "");
        }

        if (!TextUtils.isEmpty(bundleContentId) &&  TextUtils.isEmpty(couponName)) {
            androidPurchaseData.setBundleContentId(bundleContentId);
        }
        final String purchaseAsJson = gson.toJson(androidPurchaseData);

        // The record is written before the sync is scheduled below, so that sync finds it to send.
        PurchaseEntity purchaseEntity = new PurchaseEntity(purchaseAsJson, purchase.getToken());
        try {
            ContentDAOFactory.getPurchaseDao().createOrUpdate(purchaseEntity);
            // Only when a bundle ID is present and the coupon name equals this exact value is a
            // free-subject row recorded, with bundleContentId used for both of its first two
            // fields. Its own catch keeps a failure there from reaching the outer handler.
            if (!TextUtils.isEmpty(bundleContentId) && !TextUtils.isEmpty(couponName) && TextUtils.equals(couponName, "PUSMOBILE-240519")) {

                try {
                    ContentDAOFactory.getFreeSubjectDao().createOrUpdate(new FreeSubjectEntity(bundleContentId, bundleContentId, couponName));
                } catch (SQLException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        } catch (SQLException e) {
            // A failed write is only reported to Crashlytics; the sync below is still scheduled.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // A delay of 0 requests the purchases sync right away; PurchaseWorkHelper's purchase work
        // is started as well.
        PurchasesSyncReceiver.scheduleNextSync(context, 0);

        PurchaseWorkHelper.startPurchaseWork();
    }

    /**
     * Sends one purchase to the server and waits for the reply; it returns true only when the
     * reply content is exactly "ContentPurchased". On that reply it marks the SKU purchased in the
     * shop table and updates the subject's expiration date. The success broadcast, the analytics
     * events and the per-user purchase flag follow only if markAsPurchased reported a change. A
     * SyncException broadcasts CALLBACK_PURCHASE_FAILED with the exception; any other reply or a
     * RuntimeException returns false with no broadcast.
     */
    public static boolean purchase(Purchase purchase, String bundleContentId) {
        AndroidPurchaseData androidPurchaseData = new AndroidPurchaseData(purchase);
        androidPurchaseData.setBundleContentId(bundleContentId);

        try {
            if ("ContentPurchased".equals(RestClientHelper.getRestClientInstance().purchase(androidPurchaseData).getReplyContent())) {
                boolean updated = ShopDaoFactory.getPurchasableSubjectDao().markAsPurchased(purchase.getSku());
                final int updTmp = ContentDAOFactory.getSubjectMetadataDAO().updateExpirationDate(purchase.getSku());

                // For the two cloud subscription SKUs, the free-subject sync is scheduled with no
                // delay.
                if (checkFreeOrders(purchase.getSku())) {
                    FreeSubjectSyncReceiver.scheduleNextSync(ApplicationTrainer.getAppContext(), 0);
                }

                if (updated) {
                    Intent bookAddedIntent = new Intent(CALLBACK_PURCHASE_SUCCEEDED);
                    LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext()).sendBroadcast(bookAddedIntent);
                    FirebaseEventHelper.logEvent(ApplicationTrainer.getAppContext().getString(R.string.firebase_user_bought_content), null);
                    AmplitudeEventHelper.logAmplitudeEvent(ApplicationTrainer.getAppContext().getString(R.string.amplitude_user_bought_content), null, null);

                    // The per-user flag key is "user_made_purchase_" plus the email. tryBook and
                    // requstFreeSubject set the same flag.
                    SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(), "user_made_purchase_" + UserManager.getInstance().getUser().getEmail(), true);
                }

                Log.i(TAG, "Purchased successfully - markAsRead: " + updated + " updated: " + updTmp);
                return true;
            }

            return false;
        } catch (SyncException e) {
            Log.e(TAG, "Error purchasing content with sync server", e);

            Intent bookNotAddedIntent = new Intent(CALLBACK_PURCHASE_FAILED).putExtra(EXTRA_EXCEPTION, e);
            LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext()).sendBroadcast(bookNotAddedIntent);
        } catch (RuntimeException e) {
            final String exString = e.toString();
            if (exString.contains("invalid user info")) {
                return false;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * IntentService needs a name for its worker thread; the class's simple name is used.
     */
    public ShopService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    /**
     * Creates the billing helper with the public key from the app's resources and starts its
     * setup, which completes in the listener. Debug logging follows the app's debuggable flag. A
     * failed setup broadcasts CALLBACK_INIT_FAILED; a successful one calls onPostInit. onPostInit
     * therefore depends on setup having finished before it runs.
     */
    protected void init() {
        iabHelper = new IabHelper(this, getString(R.string.base64EncodedPublicKey));
        iabHelper.enableDebugLogging(ApplicationTrainer.isDebuggable());

        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isFailure()) {
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent(CALLBACK_INIT_FAILED));
                } else {
                    onPostInit();
                }
            }
        });
    }

    /**
     * Fetches the catalogue, rebuilds the local tables and broadcasts CALLBACK_INIT_FINISHED. A
     * null list after six tries, or a SyncException, SQLException or IabException, broadcasts
     * CALLBACK_INIT_FAILED instead. The finally block disposes the billing helper and releases the
     * lock on every path, including after an exception.
     */
    protected void onPostInit() {
        // Acquire the lock
        lock.lock();

        RestClient restClient = RestClientHelper.getRestClientInstance();
        PurchasableSubjectList purchasableItemList = null;
        int trialCounter = 0;
        try {
            // Only a null result is retried; a thrown SyncException ends the loop at once and goes
            // to the catch. Example: null three times, then a list, stops with trialCounter at 4.
            while (purchasableItemList == null && trialCounter < 6) {
                purchasableItemList = restClient.getPurchasableSubjectList();
                trialCounter++;
            }

            if (purchasableItemList != null) {
                try {
                    updateLocalDatabase(purchasableItemList);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

                // Also sent when updateLocalDatabase threw a RuntimeException or returned early
                // because the inventory was null.
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent(CALLBACK_INIT_FINISHED));

            } else {
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent(CALLBACK_INIT_FAILED));
            }

        } catch (SyncException | SQLException | IabException e) {
            Log.e(TAG, "Error retrieving purchasable list from server", e);
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent(CALLBACK_INIT_FAILED));
        } finally {
            iabHelper.dispose();
            lock.unlock();
        }
    }


    /**
     * Turns each server DTO into an entity, flagging it as a trial when its in-app ID is in the
     * server's trial list, and collects the target groups. It then asks the billing helper for
     * those IDs. In one batch it empties the shop tables and refills them only with entities the
     * store returned details for. An SQLException or IabException propagates to onPostInit.
     */
    private void updateLocalDatabase(PurchasableSubjectList purchasableItemList) throws IabException, SQLException {
        final Collection<PurchasableSubject> reveivedList = purchasableItemList.getSubjects();
        final Set<TargetGroup> targetGroups = new HashSet<>();

        List<String> locatTrialInAppIds = purchasableItemList.getTrialSubjectsIds();
        // Sorting in place is required because membership is tested with binarySearch below.
        // Example: [c, a] becomes [a, c]; "a" is found at index 0, and "b" gives a negative
        // result, so it is not a trial.
        Collections.sort(locatTrialInAppIds);

        final List<String> inAppIds = new ArrayList<>(reveivedList.size());
        final List<PurchasableSubjectEntity> entities = new ArrayList<>(reveivedList.size());

        // Load possible received inapp purchases from server
        for (PurchasableSubject dto : reveivedList) {
            String androidInAppId = dto.getInAppId();

            boolean trial = Collections.binarySearch(locatTrialInAppIds, androidInAppId) >= 0;
            PurchasableSubjectEntity entity = new PurchasableSubjectEntity(dto, trial);

            inAppIds.add(entity.getInAppId());
            entities.add(entity);

            // Each group name becomes one TargetGroup carrying the DTO's AT and DE flags, with
            // null read as false. The HashSet drops groups that TargetGroup's equality treats as
            // the same, so each is stored once.
            if (dto.getTargetGroups() != null) { // prevent possible NPE
                for (String group : dto.getTargetGroups()) {
                    targetGroups.addAll(Arrays.asList(new TargetGroup(group, (dto.getAT() != null && dto.getAT()), (dto.getDE() != null && dto.getDE()))));
                }
            }
        }

        // Query Google Play for details of all received inapp purchases
        final Inventory inventory = iabHelper.queryInventory(true, inAppIds);
        // Returning before the batch means nothing is deleted, so the tables keep the previous
        // catalogue.
        if (inventory == null) {
            return;
        }


        try {
            final LocationDao locationDao = ShopDaoFactory.getLocationDao();
            final PurchasableSubjectDao purchasableSubjectDao = ShopDaoFactory.getPurchasableSubjectDao();
            // The deletes, inserts and derived-table rebuild all run inside this one ORMLite batch
            // callable.
            purchasableSubjectDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // The derived tables and location are emptied too, so rows for subjects no
                    // longer offered disappear before the rebuild.
                    purchasableSubjectDao.deleteAll();
                    purchasableSubjectDao.executeRaw("DELETE FROM location");
                    purchasableSubjectDao.executeRaw("DELETE FROM publisher");
                    purchasableSubjectDao.executeRaw("DELETE FROM language");
                    purchasableSubjectDao.executeRaw("DELETE FROM book");

                    for (PurchasableSubjectEntity entity : entities) {
                        SkuDetails details = inventory.getSkuDetails(entity.getInAppId());
                        if (details != null) {
                            // Price and purchased state come from the inventory, which was queried
                            // with details for every received in-app ID.
                            entity.setPrice(details.getPrice());
                            entity.setPurchased(inventory.hasPurchase(entity.getInAppId()));

                            // Because the table was just emptied, the choice only matters when the
                            // list holds the same entity twice: an inactive copy never replaces an
                            // earlier row, while an active copy overwrites it.
                            if (!entity.getActive()) {
                                purchasableSubjectDao.createIfNotExists(entity);
                            } else {
                                purchasableSubjectDao.createOrUpdate(entity);
                            }
                        } else {
                            // An entity the store has no details for is logged and not stored, so
                            // it is missing from the shop.
                            Log.i("-------", entity.getInAppId());
                        }
                    }

                    for (TargetGroup group : targetGroups) {
                        locationDao.createOrUpdate(new LocationEntity(group));
                    }

                    // Runs after all subjects are stored, because the derived tables are computed
                    // from purchasable_subject.
                    ShopService.this.updateUserLokalShopDb(purchasableSubjectDao);

                    return null;
                }
            });
            purchasableItemList.getModificationDate();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }


    }

    /**
     * Fills the shop from SQL dumps bundled as raw resources instead of from the server. The
     * subject and school-type dumps are run, then the derived tables are cleared and rebuilt.
     * CALLBACK_INIT_FINISHED is broadcast only when the batch returns normally. An SQLException or
     * RuntimeException is printed and the method returns without any broadcast, so listeners get
     * neither the finished nor the failed callback.
     */
    protected void defaultSubjects() {
        try {
            final PurchasableSubjectDao purchasableSubjectDao = ShopDaoFactory.getPurchasableSubjectDao();
            try {
                purchasableSubjectDao.callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        insertDbFromDump(R.raw.purchasable_subjects);
                        insertDbFromDump(R.raw.school_type);

                        purchasableSubjectDao.executeRaw("DELETE FROM publisher");
                        purchasableSubjectDao.executeRaw("DELETE FROM language");
                        purchasableSubjectDao.executeRaw("DELETE FROM book");

                        ShopService.this.updateUserLokalShopDb(purchasableSubjectDao);
                        return null;
                    }
                });

            } catch (SQLException e) {
                e.printStackTrace();
                return;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }

        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent(CALLBACK_INIT_FINISHED));
    }


    /**
     * Rebuilds publisher, language and book from purchasable_subject using REPLACE INTO ...
     * SELECT, so rows with an existing _id are overwritten. There is one publisher per owner with
     * a null name, and one language per non-null disciplineId named 'flag_' plus the id. There is
     * one book per bookId with a subject count, its ISBNs joined by group_concat and isActive
     * summed. Example: three rows of bookId 7 with isActive 1, 0, 1 give subjectsCount 3 and
     * activeSum 2. Columns that are not aggregated take SQLite's value from one row of the group.
     */
    public void updateUserLokalShopDb(PurchasableSubjectDao purchasableSubjectDao) throws SQLException {
        purchasableSubjectDao.executeRaw("REPLACE INTO publisher (_id, imageName, name, publisherSortOrder) SELECT owner, owner, null, publisherSortOrder  FROM purchasable_subject GROUP BY owner");
        purchasableSubjectDao.executeRaw("REPLACE INTO language (_id, imageName, name, subjectSortOrder) SELECT disciplineId, disciplineId, ('flag_' || disciplineId), subjectSortOrder   FROM purchasable_subject   WHERE disciplineId IS NOT NULL GROUP BY disciplineId");
        purchasableSubjectDao.executeRaw("REPLACE INTO book"
                + " (bookDescription,"
                + " bookFeatured,"
                + " bookImageId,"
                + " bookName,"
                + " bookNormalizedName,"
                + " _id,"
                + " owner,"
                + "primaryLanguage,"
                + " secondaryLanguage,"
                + " subjectsCount,"
                + " targetGroups,"
                + " isbn,"
                + " disciplineId,"
                + " isActive,"
                + " activeSum,"
                + " bookDetailsPage,"
                + " detailsPage,"
                + " bookSortOrder)"
                + "  SELECT bookDescription,"
                + " bookFeatured,"
                + " bookImageId,"
                + " bookName,"
                + " normalized_name,"
                + " bookId,"
                + " owner,"
                + " primary_language,"
                + " secondary_language,"
                + " count(*) subjectsCount,"
                + " targetGroups,"
                + " group_concat(isbn),"
                + " disciplineId,"
                + " isActive,"
                + " sum(isActive)activeSum,"
                + " bookDetailsPage,"
                + " detailsPage,"
                + " bookSortOrder"
                + "  FROM purchasable_subject ps"
                + " GROUP BY bookId"
        );
    }

    /**
     * True only for the two cloud subscription SKUs. A null SKU gives false, because
     * TextUtils.equals treats null as unequal to a non-null string.
     */
    public static final boolean checkFreeOrders(String sku) {
        return TextUtils.equals(sku, SKU_CLOUD_PURCHASE_ONE_YEAR) || TextUtils.equals(sku, SKU_CLOUD_PURCHASE_ONE_YEAR_26);
    }


    /**
     * Runs a raw resource as SQL, one statement per line, inside a transaction on the shop DAO's
     * connection source. Each line must therefore hold one complete statement. A failing line is
     * printed and skipped, so the remaining lines still run and commit. A SQLException from the
     * transaction itself is only printed.
     */
    private void insertDbFromDump(final int idOfResources) {
        final Context context;
        try {
            context = ApplicationTrainer.getAppContext();
            TransactionManager.callInTransaction(ShopDaoFactory.getPurchasableSubjectDao().getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            final InputStream inputStream = context.getResources().openRawResource(idOfResources);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                try {
                                    ShopDaoFactory.getPurchasableSubjectDao().executeRawNoArgs(line);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                            reader.close();
                            inputStream.close();
                            return null;
                        }
                    });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resends each purchase, built with the second AndroidPurchaseData argument set to true. A
     * SyncException for one purchase is logged and the loop moves on to the next.
     * CALLBACK_RESTORE_SUCCEEDED is broadcast afterwards, even if every request failed.
     */
    protected void restorePurchases(ArrayList<Purchase> purchases) {
        RestClient client = RestClientHelper.getRestClientInstance();

        for (Purchase purchase : purchases) {
            try {
                client.purchase(new AndroidPurchaseData(purchase, true));
            } catch (SyncException e) {
                Log.e(TAG, "Error sending restore purchases request", e);
            }
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CALLBACK_RESTORE_SUCCEEDED));
    }

    /**
     * Does the same as purchaseSync2CloudRestore; then, for a non-null purchase, sets the current
     * user's premium status to WAITING and saves it. At this point purchaseItem has only stored
     * the purchase and scheduled the sync.
     */
    protected void purchaseSync2Cloud(Parcelable parcelable, String bundleContentId, String coupon) {
        purchaseSync2CloudRestore(parcelable, bundleContentId, coupon);

        if (parcelable != null) {
            UserEntity user = UserManager.getInstance().getUser();
            user.setPremiumStatus(UserEntity.PremiumStatus.WAITING);
            CommonDAOFactory.getUserDAO().update(user);
        }
    }

    protected void purchaseSync2CloudRestore(Parcelable parcelable, String bundleContentId, String coupon) {
        // The parcelable must be a Purchase or null; any other type throws ClassCastException
        // here.
        Purchase purchase = (Purchase) parcelable;
        if (purchase == null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CALLBACK_SYNC2_CLOUD_REQUEST_FAILED)
                    .putExtra(EXTRA_MESSAGE, "Purchase param is null"));
        } else {
            purchaseItem(purchase, getApplicationContext(), bundleContentId, coupon);

            // Success is reported once the purchase is stored and the sync is scheduled, not when
            // the server confirms it.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CALLBACK_SYNC2_CLOUD_REQUEST_SUCCEEDED));
        }
    }

    /**
     * Requests a trial from the server with the transaction identifier "Android". If no exception
     * is thrown, it marks the subject as a trial, broadcasts CALLBACK_TRY_SUCCEEDED, sets the
     * per-user purchase flag and clears a "book_id" preference that names this book. A
     * SyncException broadcasts CALLBACK_TRY_FAILED and skips all local changes.
     */
    protected void tryBook(String bookId) {
        try {
            String userMail = UserManager.getInstance().getUser().getEmail();
            RestClient client = RestClientHelper.getRestClientInstance();
            PurchaseTrialData purchaseTrialData = new PurchaseTrialData();
            purchaseTrialData.setContentIdentifier(bookId);
            purchaseTrialData.setTransactionIdentifier("Android");

            client.purchaseTrial(purchaseTrialData);

            ShopDaoFactory.getPurchasableSubjectDao().markAsTrial(bookId);
            Intent bookAddedIntent = new Intent(CALLBACK_TRY_SUCCEEDED);
            LocalBroadcastManager.getInstance(this).sendBroadcast(bookAddedIntent);

            SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(), "user_made_purchase_" + UserManager.getInstance().getUser().getEmail(), true);

            if (TextUtils.equals(bookId, SharedPreferencesUtils.getString(this, "book_id" + userMail))) {
                SharedPreferencesUtils.setString(this, "book_id" + userMail, "");
            }
        } catch (SyncException e) {
            Intent bookNotAddedIntent = new Intent(CALLBACK_TRY_FAILED).putExtra(EXTRA_EXCEPTION, e);
            LocalBroadcastManager.getInstance(this).sendBroadcast(bookNotAddedIntent);
        }
    }


    /**
     * Gold or platinum requests go by book ID alone. Otherwise an empty mCoupon becomes
     * "telc-free" for telc content, or else the stored "coupon" preference. Example: isTelc false
     * with no stored coupon leaves it empty, and requstFreeSubject then broadcasts
     * CALLBACK_FREE_FAILED without sending a request.
     */
    protected void getFreeBook(String bookId, boolean isTelc, String mCoupon, boolean isGoldOrPlatinum) {
        if (isGoldOrPlatinum) {
            getFreeSubjectGoldPlatinumPackage(bookId);
        } else
        {
            String userMail = UserManager.getInstance().getUser().getEmail();
            if (TextUtils.isEmpty(mCoupon)) {
                if (isTelc) {
                    mCoupon = "telc-free";
                } else {
                    mCoupon = SharedPreferencesUtils.getString(this, "coupon", "");
                }
            }
            requstFreeSubject(bookId, mCoupon, userMail);
        }
    }

    /**
     * Asks the server for the content, with the result arriving in the callback. Success
     * broadcasts CALLBACK_PURCHASE_SUCCEEDED only for HTTP 200 with the reply "done" in any letter
     * case; any other successful reply broadcasts nothing. An empty ID, a SyncException or a
     * Retrofit failure broadcasts CALLBACK_FREE_FAILED, the last two with the error attached.
     * Unlike requstFreeSubject, it changes no local data.
     */
    private void getFreeSubjectGoldPlatinumPackage(String bookId) {
        RestClient client = RestClientHelper.getRestClientInstance();

        Callback callback = new Callback() {
            @Override
            public void success(Object result, Response retrofitResponse) {
                if (result != null) {
                    de.obviza.sync2.request.Response response = (de.obviza.sync2.request.Response) result;
                    if (response.getHttpCode() == HttpURLConnection.HTTP_OK
                            && TextUtils.equals(((String) response.getReplyContent()).toLowerCase(), "done")) {
                        Intent bookAddedIntent = new Intent(CALLBACK_PURCHASE_SUCCEEDED);
                        LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext()).sendBroadcast(bookAddedIntent);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Intent bookNotAddedIntent = new Intent(CALLBACK_FREE_FAILED).putExtra(EXTRA_EXCEPTION, error);
                LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext()).sendBroadcast(bookNotAddedIntent);
            }
        };

        try {
            if (!TextUtils.isEmpty(bookId)) {
                client.getFreeGoldPlatinumContent(bookId, callback);
            } else {
                Intent bookNotAddedIntent = new Intent(CALLBACK_FREE_FAILED);
                LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext()).sendBroadcast(bookNotAddedIntent);
            }
        } catch (SyncException e) {
            Intent bookNotAddedIntent = new Intent(CALLBACK_FREE_FAILED).putExtra(EXTRA_EXCEPTION, e);
            LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext()).sendBroadcast(bookNotAddedIntent);
        }
    }



    /**
     * Redeems a coupon for one in-app ID, with the result arriving in the callback. The email
     * falls back to the current user's; if it is still empty, the method returns with no
     * broadcast. Only HTTP 200 with the exact reply "done" counts as success: it sets the purchase
     * flag, broadcasts success, marks the subject purchased, clears the global coupon and this
     * user's default-coupon flag, clears a matching "subject_id" entry and deletes the pending
     * free-subject row.
     */
    public static void requstFreeSubject(final String inAppId, final String coupon, String userEmail) {
        if (TextUtils.isEmpty(userEmail)) {
            userEmail = UserManager.getInstance().getUser().getEmail();
        }

        final String userMail = userEmail;

        if (TextUtils.isEmpty(userMail)) {
            return;
        }

        RestClient client = RestClientHelper.getRestClientInstance();

        Callback callback = new Callback() {
            @Override
            public void success(Object result, Response retrofitResponse) {
                if (result != null) {
                    de.obviza.sync2.request.Response response = (de.obviza.sync2.request.Response) result;
                    if (response.getHttpCode() == HttpURLConnection.HTTP_OK
                            && TextUtils.equals((String) response.getReplyContent(), "done")) {
                        SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(), "user_made_purchase_" + UserManager.getInstance().getUser().getEmail(), true);

                        Intent bookAddedIntent = new Intent(CALLBACK_PURCHASE_SUCCEEDED);

                        LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext()).sendBroadcast(bookAddedIntent);

                        ShopDaoFactory.getPurchasableSubjectDao().markAsPurchased(inAppId);

                        SharedPreferencesUtils.setString(ApplicationTrainer.getAppContext(), "coupon", "");
                        SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(), "use_default_coupon" + userMail, false);

                        String subjectId = SharedPreferencesUtils.getString(ApplicationTrainer.getAppContext(), "subject_id" + userMail);
                        if (TextUtils.equals(inAppId, subjectId)) {
                            SharedPreferencesUtils.setString(ApplicationTrainer.getAppContext(), "subject_id" + userMail, "");
                        }

                        try {
                            // The row is built like the one purchaseItem records, with inAppId in
                            // both ID fields plus the coupon, so that row is the one removed.
                            ContentDAOFactory.getFreeSubjectDao().delete(new FreeSubjectEntity(inAppId, inAppId, coupon));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

                Intent bookNotAddedIntent = new Intent(CALLBACK_FREE_FAILED).putExtra(EXTRA_EXCEPTION, error);
                LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext()).sendBroadcast(bookNotAddedIntent);
            }
        };

        try {
            // Without a coupon no request is sent, and the failure broadcast carries no exception.
            if (!TextUtils.isEmpty(coupon)) {
                client.getFreeSubject(new FreeOrder(coupon, inAppId), callback);
            } else {
                Intent bookNotAddedIntent = new Intent(CALLBACK_FREE_FAILED);
                LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext()).sendBroadcast(bookNotAddedIntent);
            }
        } catch (SyncException e) {
            Intent bookNotAddedIntent = new Intent(CALLBACK_FREE_FAILED).putExtra(EXTRA_EXCEPTION, e);
            LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext()).sendBroadcast(bookNotAddedIntent);
        }
    }
}
