/*
 * Runs the shop's billing and catalogue work around one static Google Play BillingClient, which
 * every instance and static helper shares. init() builds and connects the client. A successful
 * setup calls onPostInit, which checks subscriptions once a day and fills the local shop tables,
 * either from bundled SQL dumps or from the server list priced through Play. Purchases start in
 * purchaseContent or purchaseSubscription and come back through onPurchasesUpdated. There in-app
 * items are consumed and subscriptions acknowledged, then purchaseItem stores a JSON record and
 * schedules sync. SharedPreferences keys carry state between steps, such as offer id and bundled
 * subject, and outcomes go out as local broadcasts named by the CALLBACK_ constants.
 */
package de.obviza.sync2.ui.shop.billing;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.model.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.misc.TransactionManager;

import de.obviza.freeversion.beta.R;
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
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.receiver.FreeSubjectSyncReceiver;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.receiver.PurchasesSyncReceiver;
import de.obviza.sync2.request.DateTypeAdapter;
import de.obviza.sync2.request.KeycloakTestHelper;
import de.obviza.sync2.request.RestClient;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.market.models.FreeOrder;
import de.obviza.sync2.util.DateUtil;
import de.obviza.sync2.util.PurchaseHelper;
import de.obviza.sync2.util.SystemDate;
import de.obviza.sync2.util.event.AdjustEventHelper;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.event.FirebaseEventHelper;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One object acts as service, purchase-update listener, connection listener and purchase-query
 * listener, so every billing callback lands on the instance that last built the static client.
 */
public class ShopService2 extends IntentService implements PurchasesUpdatedListener, BillingClientStateListener,
PurchasesResponseListener {

    public static final String TAG = de.obviza.sync2.ui.shop.billing.ShopService2.class.getSimpleName();

    /**
     * Action strings for LocalBroadcastManager intents sent by this class; failures usually carry
     * the Throwable under EXTRA_EXCEPTION.
     */
    public final static String CALLBACK_FREE_SUCCEEDED = "callback_free_succeeded";

    public final static String CALLBACK_FREE_FAILED = "callback_free_failed";

    public final static String CALLBACK_PURCHASE_SUCCEEDED = "callback_purchase_succeeded";

    public final static String CALLBACK_PURCHASE_FAILED = "callback_purchase_failed";

    public final static String CALLBACK_RESTORE_SUCCEEDED = "callback_restore_succeeded";

    public final static String CALLBACK_RESTORE_FAILED = "callback_restore_failed";

    public final static String CALLBACK_TRY_SUCCEEDED = "callback_try_succeeded";

    public final static String CALLBACK_TRY_FAILED = "callback_try_failed";

    /**
     * Sent by tryBook when the server message contains "already bought" or "has demo already".
     */
    public final static String CALLBACK_TRY_FAILED_DEMO_ALREADY_BOT = "callback_try_failed_already_bought";

    /**
     * Sent by tryBook when the server message contains "demo content limit"; that check runs
     * before the others.
     */
    public final static String CALLBACK_TRY_FAILED_DEMO_LIMIT = "callback_try_failed_demo_limit";

    public final static String CALLBACK_TRY_FAILED_DEMO_STRICT_MODE = "callback_try_failed_strict_mode";

    /**
     * Product ids compared by checkFreeOrders and by the order-id matching in purchaseSync2Cloud.
     */
    public static final String SKU_CLOUD_PURCHASE_ONE_YEAR = "de.obviza.inapp.sync.android.2017.12";

    public static final String SKU_CLOUD_PURCHASE_ONE_YEAR_26 = "de.obviza.inapp.sync.2019.12.2699";

    public static final String SKU_SILVER_SUBSCRIPTION = "de.obviza.inapp.sync.2022.2999";

    public static final String SKU_GOLD_SUBSCRIPTION = "de.obviza.package.gold.2022.3599";

    public static final String SKU_PLATINUM_SUBSCRIPTION = "de.obviza.package.platin.2022.4199";

    /**
     * Sent by getPurchasableSubjectList when the server list can't be fetched.
     */
    public static final String CALLBACK_INIT_FAILED = "callback_init_failed";

    /**
     * Sent when the catalogue is available, either from the server fetch or after defaultSubjects
     * loads the bundled dumps.
     */
    public static final String CALLBACK_INIT_FINISHED = "callback_init_finished";

    public static final String EXTRA_EXCEPTION = "extra_exception";

    public static final String EXTRA_MESSAGE = "message";

    public static final String EXTRA_PURCHASABLE_SUBJECT_ID = "extra_purchasable_subject_id";


    public static final String CALLBACK_SYNC2_PREMIUM_RECEIVED = "callback_sync2_premium_received";

    /**
     * Sent by purchaseSync2CloudRestore after the subscription purchase is stored locally for
     * sync, not after a server reply.
     */
    public static final String CALLBACK_SYNC2_CLOUD_REQUEST_SUCCEEDED = "callback_sync2_cloud_request_succeeded";

    public static final String CALLBACK_SYNC2_CLOUD_REQUEST_FAILED = "callback_sync2_cloud_request_failed";

    /**
     * There is only one instance of the BillingClient
     */
    private static BillingClient playStoreBillingClient;

    /**
     * Filled once when the class loads. It maps product ids to a number, and two ids map to the
     * same 23.88. Looking up an id that isn't listed returns null.
     */
    public static final ArrayMap<String, Double> PREMIUM_MAP;
    static {
        PREMIUM_MAP = new ArrayMap<>();
        PREMIUM_MAP.put("de.obviza.inapp.sync.2017.12", 23.88);
        PREMIUM_MAP.put(SKU_CLOUD_PURCHASE_ONE_YEAR, 23.88);
        PREMIUM_MAP.put("de.obviza.inapp.sync.android.2017.3", 7.49);
        PREMIUM_MAP.put(SKU_CLOUD_PURCHASE_ONE_YEAR_26, 26.99);
        PREMIUM_MAP.put("de.obviza.package.gold.2019.3299.12", 32.99);

        PREMIUM_MAP.put("de.obviza.inapp.sync.2017.12.1999", 19.99);
        PREMIUM_MAP.put("de.obviza.inapp.sync.2017.12.1799", 17.99);
        PREMIUM_MAP.put("de.obviza.inapp.sync.2017.12.1499", 14.99);
        PREMIUM_MAP.put("de.obviza.inapp.sync.2017.12.1199", 11.99);
        PREMIUM_MAP.put("de.obviza.inapp.sync.2017.12.999", 9.99);
        PREMIUM_MAP.put("de.obviza.inapp.sync.2017.12.499", 4.99);

        PREMIUM_MAP.put(SKU_SILVER_SUBSCRIPTION, 2.5);
        PREMIUM_MAP.put(SKU_GOLD_SUBSCRIPTION, 3.0);
        PREMIUM_MAP.put(SKU_PLATINUM_SUBSCRIPTION, 3.5);
    }

    /**
     * Taken at the start of onPostInit; the server-refresh branch releases it at its end.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * IntentService uses this name for its worker thread. LOG_TAG is a compile-time constant, so
     * the forward reference is legal.
     */
    public ShopService2() {
        super(LOG_TAG);
    }

    private static final String LOG_TAG = "shop_service 2";

    /**
     * Entry point for starting billing; the rest of initialisation follows asynchronously in
     * onBillingSetupFinished.
     */
    protected void init() {
        startDataSourceConnections();
    }

    public void startDataSourceConnections() {
        instantiateAndConnectToPlayBillingService();
    }

    /**
     * Each call replaces the shared static client with a new one. setListener(this) routes
     * purchase results to onPurchasesUpdated. Play Billing requires enablePendingPurchases before
     * a client may be built.
     */
    private void instantiateAndConnectToPlayBillingService() {
        playStoreBillingClient = BillingClient.newBuilder(getApplicationContext())
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // Connecting is asynchronous; onPostInit runs only once onBillingSetupFinished reports OK.
        connectToPlayBillingService();
    }

    /**
     * Returns true when a connection attempt was started and false when the client is already
     * ready or no activity is visible. An exception from startConnection is recorded to
     * Crashlytics and still yields true.
     */
    private boolean connectToPlayBillingService() {
        // Only connect while an activity is visible
        if (!playStoreBillingClient.isReady() && ApplicationTrainer.isActivityVisible()) {
            try {
                playStoreBillingClient.startConnection(this);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return true;
        }
        return false;
    }

    /**
     * Intents are ignored; the work is done by direct calls and by the billing callbacks this
     * class implements.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // DO NOTHING
    }

    /**
     * Runs after a successful billing setup. PRELOAD_SHOP defaults to true, so the first run loads
     * the bundled dumps, and defaultSubjects then clears the flag. Later runs fetch from the
     * server only when the stored stamp is more than one day old, or in the Keycloak test mode.
     * The stamp defaults to 0, so a first check always refreshes.
     */
    protected void onPostInit() {
        lock.lock();
        UserEntity user = UserManager.getInstance().getUser();
        querySubscriptionsAsync(user);
        if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "PRELOAD_SHOP", true)) {
            defaultSubjects();
        } else {
            // Worked case: a stamp taken two days ago gives daysBetween 2, which is more than 1,
            // so the shop refreshes; a stamp one day old gives 1 and does not. Without a user,
            // only the test mode can trigger a refresh.
            if ((user != null && DateUtil.daysBetween(SharedPreferencesUtils.getLong(getApplicationContext(), "shop_last_update" + user.getUserDnsId(), 0L), System.currentTimeMillis()) > 1L) || KeycloakTestHelper.isKeycloackTest()) {
                PurchasableSubjectList purchasableSubjectList = getPurchasableSubjectList();
                if (purchasableSubjectList != null) {
                    queryFromGoogleAsyncAndUpdateLocalDb(purchasableSubjectList, user);
                }
            }
            lock.unlock();
        }
    }

    /**
     * Makes up to 4 attempts while the server returns null. A SyncException ends the attempts at
     * once and yields null. The INIT_FINISHED or INIT_FAILED broadcast tells listeners the outcome
     * before the list is priced.
     */
    private PurchasableSubjectList getPurchasableSubjectList() {
        RestClient restClientInstance = RestClientHelper.getRestClientInstance();
        PurchasableSubjectList purchasableSubjectList = null;

        try {
            if (purchasableSubjectList == null) {
                for (int i = 0; purchasableSubjectList == null && i < 4; i++) {
                    purchasableSubjectList = restClientInstance.getPurchasableSubjectList();
                }
            }
            if (purchasableSubjectList != null) {
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent(CALLBACK_INIT_FINISHED));
            } else {
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent(CALLBACK_INIT_FAILED));
            }
        } catch (SyncException e) {
            Log.e(TAG, "Error retrieving purchasable list from server", e);
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent(CALLBACK_INIT_FAILED));
        }
        return purchasableSubjectList;
    }

    /**
     * Turns the server list into entities and collects the target groups. It asks Play for INAPP
     * details on every subject, then rebuilds the shop tables on a new thread, keeping the
     * database batch off the billing callback's thread. Nothing is written unless Play answers OK.
     */
    private void queryFromGoogleAsyncAndUpdateLocalDb(final PurchasableSubjectList purchasableSubjectLst, final UserEntity userEntity) {
        List<TargetGroup> tagetGroups = new ArrayList<>();
        List<TargetGroup> targetGroupsAT = new ArrayList<>();
        Collection<PurchasableSubject> subjects = purchasableSubjectLst.getSubjects();
        List<String> trialSubjectsIds = purchasableSubjectLst.getTrialSubjectsIds();
        // Sorts the trial ids in place, because Collections.binarySearch below gives correct
        // results only on a sorted list.
        Collections.sort(trialSubjectsIds);
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        final List<PurchasableSubjectEntity> entities = new ArrayList<>(subjects.size());
        for (PurchasableSubject subject : subjects) {
            // binarySearch returns an index of 0 or more only on a hit. With trial ids ["a","c"],
            // "c" gives 1 and counts as trial; "b" gives -2 and does not.
            boolean isTrial = Collections.binarySearch(trialSubjectsIds, subject.getInAppId()) >= 0;
            PurchasableSubjectEntity purchasableSubjectEntity = new PurchasableSubjectEntity(subject, isTrial);

            if (KeycloakTestHelper.isKeycloackTest()) {
                purchasableSubjectEntity.setBookDetailsPage(KeycloakTestHelper.updateUrl(purchasableSubjectEntity.getDetailsPage()));
                purchasableSubjectEntity.setBookDetailsPage(KeycloakTestHelper.updateUrl(purchasableSubjectEntity.getBookDetailsPage()));
            }
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(purchasableSubjectEntity.getId()).setProductType(BillingClient.ProductType.INAPP).build());
            entities.add(purchasableSubjectEntity);
            if (subject.getTargetGroups() != null) {
                for (String tg : subject.getTargetGroups()) {
                    // Duplicates are dropped with contains, so TargetGroup equality decides what
                    // counts as the same group. The plain and AT lists are kept apart and built
                    // with opposite constructor flags.
                    TargetGroup targetGroup = new TargetGroup(tg, false, true);

                    if (!tagetGroups.contains(targetGroup)) {
                        tagetGroups.add(targetGroup);
                    }
                }
            }
            if (subject.getTargetGroupsAT() != null) {
                for (String tg : subject.getTargetGroupsAT()) {
                    TargetGroup targetGroup = new TargetGroup(tg, true, false);
                    if (!targetGroupsAT.contains(targetGroup)) {
                        targetGroupsAT.add(targetGroup);
                    }
                }
            }

        }

        // Every subject becomes one INAPP product in a single details query, so one callback
        // covers the whole catalogue.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        playStoreBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        new Thread(() -> {
                            try {
                                final LocationDao locationDao = ShopDaoFactory.getLocationDao();
                                final PurchasableSubjectDao purchasableSubjectDao = ShopDaoFactory.getPurchasableSubjectDao();
                                // Puts the wipe of purchasable subjects and of the location,
                                // publisher, language and book tables, and their rebuild, into one
                                // OrmLite batch.
                                purchasableSubjectDao.callBatchTasks((Callable<Void>) () -> {
                                    purchasableSubjectDao.deleteAll();
                                    purchasableSubjectDao.executeRaw("DELETE FROM location");
                                    purchasableSubjectDao.executeRaw("DELETE FROM publisher");
                                    purchasableSubjectDao.executeRaw("DELETE FROM language");
                                    purchasableSubjectDao.executeRaw("DELETE FROM book");
                                    String price = "";
                                    for (PurchasableSubjectEntity entity : entities) {
                                        for (ProductDetails skuDetail : skuDetailsList) {
                                            // Matches Play details to an entity by in-app id; the
                                            // formatted price string comes from the one-time
                                            // offer.
                                            if (TextUtils.equals(entity.getInAppId(), skuDetail.getProductId())) {
                                                price = skuDetail.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                                break;
                                            }
                                        }
                                        entity.setPrice(price);

                                        // Inactive entities go through createIfNotExists, so an
                                        // existing row is kept; active ones overwrite with
                                        // createOrUpdate.
                                        if (!entity.getActive()) {
                                            purchasableSubjectDao.createIfNotExists(entity);
                                        } else {
                                            purchasableSubjectDao.createOrUpdate(entity);
                                        }
                                    }
                                    for (TargetGroup tg : tagetGroups) {
                                        locationDao.createOrUpdate(new LocationEntity(tg));
                                    }
                                    for (TargetGroup tg : targetGroupsAT) {
                                        // When the insert reports 0 rows the location already
                                        // exists, typically from the plain list above, so the
                                        // existing row only gets its AT flag set.
                                        if (locationDao.insertWithConflict(new LocationEntity(tg)) == 0) {
                                            locationDao.updateGroupWithAtFlag(tg.getGroup());
                                        }
                                    }

                                    // Stamps this user's refresh time, which onPostInit compares
                                    // to decide the next server fetch.
                                    SharedPreferencesUtils.setLong(getApplicationContext(), "shop_last_update" + userEntity.getUserDnsId(), System.currentTimeMillis());
                                    // Rebuilds publisher, language and book from the subjects just
                                    // written, inside the same batch.
                                    updateUserLocalShopDb(purchasableSubjectDao);
                                    return null;
                                });
                                // Falls back to the current date when the server gives no
                                // modification date; the preference stores it in milliseconds.
                                Date purchasableSubjectListModificationDate = purchasableSubjectLst.getModificationDate();
                                if (purchasableSubjectListModificationDate == null) {
                                    purchasableSubjectListModificationDate = SystemDate.getCurrentDate();
                                }
                                Preferences.PURCHASABLE_SUBJECT_LIST_MODIFICATION_DATE.setValue(getApplicationContext(),
                                        purchasableSubjectListModificationDate.getTime());
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(e);
                            } catch (SQLException e) {
                                e.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }).start();
                    } else {
                        // When Play is not OK the local tables and the refresh stamp stay
                        // unchanged, so the next onPostInit past the one-day limit fetches again.
                        Log.e(LOG_TAG, billingResult.getDebugMessage());
                    }
                });

    }

    /**
     * Loads the bundled purchasable_subjects and school_type dumps, clears the derived tables and
     * rebuilds them. Only then does it clear PRELOAD_SHOP and broadcast INIT_FINISHED. If the
     * batch throws, the flag stays true and the next onPostInit retries the preload.
     */
    protected void defaultSubjects() {
        try {
            final PurchasableSubjectDao purchasableSubjectDao = ShopDaoFactory.getPurchasableSubjectDao();
            purchasableSubjectDao.callBatchTasks((Callable<Void>) () -> {
                insertDbFromDump(R.raw.purchasable_subjects);
                insertDbFromDump(R.raw.school_type);
                purchasableSubjectDao.executeRaw("DELETE FROM publisher");
                purchasableSubjectDao.executeRaw("DELETE FROM language");
                purchasableSubjectDao.executeRaw("DELETE FROM book");
                updateUserLocalShopDb(purchasableSubjectDao);
                SharedPreferencesUtils.setBoolean(getApplicationContext(), "PRELOAD_SHOP", false);
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent(CALLBACK_INIT_FINISHED));
                return null;
            });
        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Derives the browse tables from purchasable_subject. Publisher has one row per owner, with a
     * null name. Language has one row per non-null disciplineId: _id and imageName are the id and
     * name is 'flag_' plus it, so "en" gives "flag_en". Book rows are grouped by bookId.
     * Non-aggregated columns come from one row of each group, as SQLite allows.
     */
    public void updateUserLocalShopDb(final PurchasableSubjectDao purchasableSubjectDao) throws SQLException {
        purchasableSubjectDao.executeRaw("REPLACE INTO publisher (_id, imageName, name, publisherSortOrder) SELECT "
                + "owner, owner, null, publisherSortOrder  FROM purchasable_subject GROUP BY owner");
        purchasableSubjectDao.executeRaw("REPLACE INTO language (_id, imageName, name, subjectSortOrder) SELECT "
                + "disciplineId, disciplineId, ('flag_' || disciplineId), subjectSortOrder  "
                + " FROM purchasable_subject   WHERE disciplineId IS NOT NULL GROUP BY disciplineId");
        // The isDe books are written first with REPLACE, so their data wins. Example: a book with
        // 3 isDe subjects, 2 of them active, gets subjectsCount 3 and activeSum 2, and its isbn
        // values joined with commas.
        purchasableSubjectDao.executeRaw("REPLACE INTO book ("
                + "bookDescription, bookFeatured, bookImageId, bookName, bookNormalizedName, _id, owner,"
                + "primaryLanguage,  secondaryLanguage, subjectsCount, targetGroups, targetGroupsAT, isDE, isbn, "
                + "disciplineId, isActive, activeSum, bookDetailsPage, detailsPage, bookSortOrder) "
                + " SELECT "
                + "bookDescription, bookFeatured, bookImageId, bookName, normalized_name, bookId, owner,  "
                + "primary_language, secondary_language, count(*) subjectsCount, targetGroups, targetGroupsAT, isDE, "
                + "group_concat(isbn),  disciplineId, isActive, sum(isActive = 1 OR coming_soon = 1) activeSum, "
                + "bookDetailsPage, detailsPage, bookSortOrder"
                + "  FROM purchasable_subject ps WHERE isDe = 1 GROUP BY bookId; ");
        // INSERT OR IGNORE adds only the books that exist solely as isAT subjects; books from the
        // isDe pass keep their row.
        purchasableSubjectDao.executeRaw("INSERT OR IGNORE INTO book ("
                + "bookDescription, bookFeatured, bookImageId, bookName, bookNormalizedName, _id, owner,"
                + "primaryLanguage,  secondaryLanguage, subjectsCount, targetGroups, targetGroupsAT, isAT, isbn, "
                + "disciplineId, isActive, activeSumAT, bookDetailsPage, detailsPage, bookSortOrder) "
                + " SELECT "
                + "bookDescription, bookFeatured, bookImageId, bookName, normalized_name, bookId, owner,  "
                + "primary_language, secondary_language, count(*) subjectsCount, targetGroups, targetGroupsAT,  "
                + "isAT, group_concat(isbn),  disciplineId, isActive, sum(isActive = 1 OR coming_soon = 1)sumAT, "
                + "bookDetailsPage, detailsPage, bookSortOrder"
                + "  FROM purchasable_subject ps   WHERE  isAT = 1 GROUP BY bookId ");

        // Runs after both inserts so every book gets the AT count. A book with no isAT subjects
        // gets NULL. A book with two AT subjects, one marked coming soon, gets 1.
        purchasableSubjectDao.executeRaw("UPDATE  book  SET  activeSumAT = "
                + "(SELECT sum(isActive = 1 OR coming_soon = 1)sumAT "
                + " FROM purchasable_subject ps  WHERE isAT = 1 AND book._id = ps.bookId "
                + " GROUP BY bookId);");

        purchasableSubjectDao.executeRaw("UPDATE  book  SET  targetGroupsAT = "
                + " (SELECT targetGroupsAT  FROM purchasable_subject ps  WHERE isAT = 1 AND book._id = ps.bookId "
                + " GROUP BY bookId);");

        // A NULL activeSumAT fails the > 0 test, so those books keep their isAT value.
        purchasableSubjectDao.executeRaw("UPDATE  book  SET  isAT = 1 WHERE activeSumAT >0;");
    }

    /**
     * Executes a raw resource as SQL, one statement per text line, inside a single transaction. A
     * line that fails is printed and skipped, so the remaining lines still run. A statement spread
     * over several lines would be split into invalid pieces.
     */
    private void insertDbFromDump(final int idOfResources) {
        try {
            final Context context = ApplicationTrainer.getAppContext();
            TransactionManager.callInTransaction(ShopDaoFactory.getPurchasableSubjectDao().getConnectionSource(), new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    InputStream insertsStream = context.getResources().openRawResource(idOfResources);
                    BufferedReader in = new BufferedReader(new InputStreamReader(insertsStream));
                    String line;

                    while ((line = in.readLine()) != null) {
                        try {
                            ShopDaoFactory.getPurchasableSubjectDao().executeRawNoArgs(line);
                        } catch (final SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    in.close();
                    insertsStream.close();
                    return null;
                }
            });
        } catch (final SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Asks the server for a trial, extended when checkDeviceIdOnly is set, then marks the subject
     * as trial locally. It sets the per-email user_made_purchase flag and clears the remembered
     * book_id when it equals this id. Only SyncException is caught; its message text decides which
     * failure action is sent.
     */
    protected void tryBook(String inAppId, boolean checkDeviceIdOnly) {
        try {
            final String userEmail = UserManager.getInstance().getUser().getEmail();
            RestClient restClientInstance = RestClientHelper.getRestClientInstance();
            final PurchaseTrialData purchaseTrialData = new PurchaseTrialData();
            purchaseTrialData.setContentIdentifier(inAppId);
            purchaseTrialData.setTransactionIdentifier("Android");
            purchaseTrialData.setExtended(checkDeviceIdOnly);
            restClientInstance.purchaseTrial(purchaseTrialData);
            ShopDaoFactory.getPurchasableSubjectDao().markAsTrial(inAppId);

            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CALLBACK_TRY_SUCCEEDED));
            SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(), "user_made_purchase_" + UserManager.getInstance().getUser().getEmail(), true);
            if (TextUtils.equals(inAppId, SharedPreferencesUtils.getString(this, "book_id" + userEmail))) {
                SharedPreferencesUtils.setString(this, "book_id" + userEmail, "");
            }
        } catch (SyncException e) {
            if (e.getMessage().contains("demo content limit")) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CALLBACK_TRY_FAILED_DEMO_LIMIT).putExtra(EXTRA_EXCEPTION, e));
            } else if (e.getMessage().contains("already bought") || e.getMessage().contains("has demo already")) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CALLBACK_TRY_FAILED_DEMO_ALREADY_BOT).putExtra(EXTRA_EXCEPTION, e));
            } else if (e.getMessage().contains("strict mode limit")) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CALLBACK_TRY_FAILED_DEMO_STRICT_MODE).putExtra(EXTRA_EXCEPTION, e));
            } else {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CALLBACK_TRY_FAILED).putExtra(EXTRA_EXCEPTION, e));
            }
        }
    }

    /**
     * Gold or platinum requests go to their own endpoint without a coupon. Otherwise a non-empty
     * coupon is used as given. An empty one becomes "telc-free" for telc subjects, or else the
     * stored "coupon" preference. If that is empty too, requestFreeSubject broadcasts
     * CALLBACK_FREE_FAILED without a request.
     */
    protected void getFreeBook(String subjectId, boolean isTelc, String coupon, boolean isGoldOrPlatinum) {
        if (isGoldOrPlatinum) {
            getFreeSubjectGoldPlatinumPackage(subjectId);
        } else {
            String userEmail = UserManager.getInstance().getUser().getEmail();
            if (TextUtils.isEmpty(coupon)) {
                if (isTelc) {
                    coupon = "telc-free";
                } else {
                    coupon = SharedPreferencesUtils.getString(this, "coupon", "");
                }
            }

            requestFreeSubject(subjectId, coupon, userEmail);
        }
    }

    /**
     * Success is broadcast only for HTTP 200 with a reply of "done" in any letter case. Any other
     * successful reply sends no broadcast at all. An empty id fails immediately without contacting
     * the server.
     */
    private void getFreeSubjectGoldPlatinumPackage(final String subjectId) {
        RestClient restClientInstance = RestClientHelper.getRestClientInstance();

        Callback callback = new Callback() {
            @Override
            public void success(Object result, Response response2) {
                if (result != null) {
                    de.obviza.sync2.request.Response response = (de.obviza.sync2.request.Response) result;
                    if (response.getHttpCode() == 200 && TextUtils.equals(((String) response.getReplyContent()).toLowerCase(), "done")) {
                        LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext())
                                .sendBroadcast(new Intent(CALLBACK_PURCHASE_SUCCEEDED));

                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext())
                        .sendBroadcast(new Intent(CALLBACK_FREE_FAILED).putExtra(EXTRA_EXCEPTION, error));
            }
        };

        try {
            if (!TextUtils.isEmpty(subjectId)) {
                restClientInstance.getFreeGoldPlatinumContent(subjectId, callback);
            } else {
                LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext())
                        .sendBroadcast(new Intent(CALLBACK_FREE_FAILED));
            }

        } catch (SyncException e) {
            LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext())
                    .sendBroadcast(new Intent(CALLBACK_FREE_FAILED).putExtra(EXTRA_EXCEPTION, e));

        }
    }

    /**
     * Static so it can run without the service. With no email from the argument or the current
     * user it returns silently. A success needs HTTP 200 and exactly "done", case-sensitive,
     * unlike the gold/platinum path.
     */
    public static void requestFreeSubject(final String inAppId, final String coupon, String userEmail) {
        if (TextUtils.isEmpty(userEmail)) {
            userEmail = UserManager.getInstance().getUser().getEmail();
        }
        if (TextUtils.isEmpty(userEmail)) {
            return;
        }

        RestClient restClientInstance = RestClientHelper.getRestClientInstance();
        final String finalUserEmail = userEmail;
        Callback callback = new Callback() {
            @Override
            public void success(Object result, Response response2) {
                if (result != null) {
                    de.obviza.sync2.request.Response response = (de.obviza.sync2.request.Response) result;
                    // On success the subject is marked purchased. The global "coupon" preference
                    // and this user's default-coupon flag are cleared, and so is the picked
                    // subject_id when it matches.
                    if (response.getHttpCode() == 200 && TextUtils.equals((String) response.getReplyContent(), "done")) {
                        SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(), "user_made_purchase_" + UserManager.getInstance().getUser().getEmail(), true);
                        LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext())
                                .sendBroadcast(new Intent(CALLBACK_PURCHASE_SUCCEEDED));
                        ShopDaoFactory.getPurchasableSubjectDao().markAsPurchased(inAppId);
                        SharedPreferencesUtils.setString(ApplicationTrainer.getAppContext(), "coupon", "");
                        SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(), "use_default_coupon" + finalUserEmail, false);
                        String picked = SharedPreferencesUtils.getString(ApplicationTrainer.getAppContext(), "subject_id" + finalUserEmail);
                        if (TextUtils.equals(inAppId, picked)) {
                            SharedPreferencesUtils.setString(ApplicationTrainer.getAppContext(), "subject_id" + finalUserEmail, "");
                        }
                        try {
                            // Removes the pending free-subject row built from the same id and
                            // coupon.
                            ContentDAOFactory.getFreeSubjectDao().delete(new FreeSubjectEntity(inAppId, inAppId, coupon));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext())
                        .sendBroadcast(new Intent(CALLBACK_FREE_FAILED).putExtra(EXTRA_EXCEPTION, error));

            }
        };
        try {
            if (!TextUtils.isEmpty(coupon)) {
                restClientInstance.getFreeSubject(new FreeOrder(coupon, inAppId), callback);
            } else {
                LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext())
                        .sendBroadcast(new Intent(CALLBACK_FREE_FAILED));
            }

        } catch (SyncException e) {
            LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext())
                    .sendBroadcast(new Intent(CALLBACK_FREE_FAILED).putExtra(EXTRA_EXCEPTION, e));

        }

    }

    /**
     * True for the one-year cloud id and the three subscription tiers;
     * SKU_CLOUD_PURCHASE_ONE_YEAR_26 is not included. purchase uses it to schedule a free-subject
     * sync.
     */
    final public static boolean checkFreeOrders(String sku) {
        return TextUtils.equals(sku, SKU_CLOUD_PURCHASE_ONE_YEAR) ||
                TextUtils.equals(sku, SKU_GOLD_SUBSCRIPTION) ||
                TextUtils.equals(sku, SKU_SILVER_SUBSCRIPTION) ||
                TextUtils.equals(sku, SKU_PLATINUM_SUBSCRIPTION);
    }

    /**
     * If the shared client is missing or not ready, the service is started again and
     * CALLBACK_PURCHASE_FAILED goes out, so the caller has to retry. Otherwise the first INAPP
     * product returned starts the Play purchase screen. An empty result launches nothing and
     * broadcasts nothing. The purchase result arrives later in onPurchasesUpdated.
     */
    public static void purchaseContent(Activity activity, String inAppId) {
        if (playStoreBillingClient == null || !playStoreBillingClient.isReady()) {
            ShopService2_.intent(ApplicationTrainer.getAppContext()).init().start();
            LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext())
                    .sendBroadcast(new Intent(CALLBACK_PURCHASE_FAILED));
        } else {
            List<QueryProductDetailsParams.Product> productIds = new ArrayList<QueryProductDetailsParams.Product>();
            productIds.add(QueryProductDetailsParams.Product.newBuilder().setProductId(inAppId).setProductType(BillingClient.ProductType.INAPP).build());
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productIds)
                            .build();

            playStoreBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                    (billingResult, skuDetailsList) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (!skuDetailsList.isEmpty()) {
                                ProductDetails productDetails = skuDetailsList.get(0);

                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParams = ImmutableList.from(
                                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
                                );

                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParams)
                                        .build();
                                playStoreBillingClient.launchBillingFlow(activity, billingFlowParams);
                            }
                        } else {
                            Log.e(LOG_TAG, billingResult.getDebugMessage());
                        }
                    });
        }
    }

    /**
     * Same readiness rule as purchaseContent, but for a SUBS product. The offer id is stored per
     * user before the query, so purchaseItem can attach it to the purchase record afterwards.
     */
    public static void purchaseSubscription(BaseSync2Activity activity, String inAppId, String bundledSubject, String bundledInternalCoupon, final String offerId) {
        if (playStoreBillingClient == null || !playStoreBillingClient.isReady()) {
            ShopService2_.intent(ApplicationTrainer.getAppContext()).init().start();
            LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext())
                    .sendBroadcast(new Intent(CALLBACK_PURCHASE_FAILED));
        } else {
            List<QueryProductDetailsParams.Product> productIds = new ArrayList<>();
            productIds.add(QueryProductDetailsParams.Product.newBuilder().setProductId(inAppId).setProductType(BillingClient.ProductType.SUBS).build());
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productIds)
                            .build();

            if (offerId != null) {
                SharedPreferencesUtils.setString(ApplicationTrainer.getAppContext(), "premium_offer_id" + UserManager.getInstance().getCurrentUserDnsId(ApplicationTrainer.getAppContext()), offerId);
            }

            playStoreBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                    (billingResult, skuDetailsList) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (!skuDetailsList.isEmpty()) {
                                ProductDetails productDetails = skuDetailsList.get(0);
                                // The offer suffix is the text after the last '-'. "promo-abc"
                                // gives "abc", and an id without '-' is used whole.
                                String offerIdSuffix = null;

                                if (!TextUtils.isEmpty(offerId)) {
                                    String[] parts = offerId.split("-");
                                    if (parts.length > 0) {
                                        offerIdSuffix = parts[parts.length - 1];
                                    }
                                }

                                // Without an offer id take the base plan (no tags), otherwise the offer tagged with its suffix
                                String offerToken = "";
                                // The first matching offer wins. If none matches, offerToken stays
                                // "" and is passed to the flow as is.
                                for (ProductDetails.SubscriptionOfferDetails offer : productDetails.getSubscriptionOfferDetails()) {
                                    if (TextUtils.isEmpty(offerId)) {
                                        if (offer.getOfferTags().isEmpty()) {
                                            offerToken = offer.getOfferToken();
                                            break;
                                        }
                                    } else {
                                        if (!offer.getOfferTags().isEmpty() && offer.getOfferTags().get(0).contains(offerIdSuffix)) {
                                            offerToken = offer.getOfferToken();
                                            break;
                                        }
                                    }
                                }
                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParams = ImmutableList.from(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .setOfferToken(offerToken)
                                                .build()
                                );
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParams)
                                        .build();

                                // The bundled subject and coupon are stored per user before the
                                // flow starts; purchaseSync2Cloud reads and clears them after
                                // acknowledgement. Without a user the flow is not launched and
                                // nothing is broadcast.
                                UserEntity user = UserManager.getInstance().getUser();
                                if (user != null) {
                                    SharedPreferencesUtils.setString(ApplicationTrainer.getAppContext(), "BUNDELED_SUBJECT" + user.getUserDnsId(), bundledSubject == null ? "" : bundledSubject);
                                    SharedPreferencesUtils.setString(ApplicationTrainer.getAppContext(), "BUNDELED_COUPON" + user.getUserDnsId(), bundledInternalCoupon == null ? "" : bundledInternalCoupon);

                                    playStoreBillingClient.launchBillingFlow(activity, billingFlowParams);
                                }
                            }
                        } else {
                            Log.e(LOG_TAG, billingResult.getDebugMessage());
                        }
                    });
        }
    }

    /**
     * Builds the purchase record as JSON with a Gson that serialises Date fields through
     * DateTypeAdapter. It stores the record with its purchase token, then schedules an immediate
     * purchase sync, starts the purchase work and logs a purchase event. A database failure is
     * rethrown as RuntimeException before any scheduling happens.
     */
    public static void purchaseItem(Purchase purchase, Context context, String bundledContentId, String bundledCoupon, String type) {
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
        AndroidPurchaseData androidPurchaseData = new AndroidPurchaseData(purchase);
        final Context appContext = ApplicationTrainer.getAppContext();
        // premiumCoupon is true when no coupon is stored, so the coupon branch below runs only
        // when one exists; the coupon is then attached and cleared.
        boolean premiumCoupon = SharedPreferencesUtils.getString(appContext, "premium_coupon" + UserManager.getInstance().getCurrentUserDnsId(appContext), "").isEmpty();
        String offerId = SharedPreferencesUtils.getString(appContext, "premium_offer_id" + UserManager.getInstance().getCurrentUserDnsId(appContext), null);
        // The stored offer id is attached only to subscriptions and then cleared so a later
        // purchase does not reuse it.
        if (TextUtils.equals(type, BillingClient.ProductType.SUBS)) {
            if (!TextUtils.isEmpty(offerId)) {
                androidPurchaseData.setOfferId(offerId);
                SharedPreferencesUtils.setString(appContext, "premium_offer_id" + UserManager.getInstance().getCurrentUserDnsId(appContext), "");
            }
        }
        if (TextUtils.equals(type, BillingClient.ProductType.SUBS) && !premiumCoupon) {
            androidPurchaseData.setCoupon(SharedPreferencesUtils.getString(appContext,
                    "premium_coupon" + UserManager.getInstance().getCurrentUserDnsId(appContext), ""));
            SharedPreferencesUtils.setString(appContext, "premium_coupon" + UserManager.getInstance().getCurrentUserDnsId(appContext), "");
        }
        // The bundle content id goes into the record only when no bundled coupon came with it;
        // with a coupon, the bundled subject is handled as a free-subject row below instead.
        if (!TextUtils.isEmpty(bundledContentId) && TextUtils.isEmpty(bundledCoupon)) {
            androidPurchaseData.setBundleContentId(bundledContentId);
        }
        String result = gson.toJson(androidPurchaseData);

        PurchaseEntity purchaseEntity = new PurchaseEntity(result, purchase.getPurchaseToken());
        try {
            ContentDAOFactory.getPurchaseDao().createOrUpdate(purchaseEntity);

            if (!TextUtils.isEmpty(bundledContentId) && !TextUtils.isEmpty(bundledCoupon)) {
                if (TextUtils.equals(bundledCoupon, "PUSMOBILE-240519")) {
                    try {
                        ContentDAOFactory.getFreeSubjectDao()
                                .createOrUpdate(new FreeSubjectEntity(bundledContentId, bundledContentId, bundledCoupon));
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        PurchasesSyncReceiver.scheduleNextSync(context, 0);
        PurchaseWorkHelper.startPurchaseWork();
        AdjustEventHelper adjustEventHelper = new AdjustEventHelper();
        adjustEventHelper.loginPurchaseEvent();
    }

    /**
     * Blocks on the server purchase call. A "ContentPurchased" reply marks the subject purchased,
     * updates its expiration date and returns true. The success broadcast and events happen only
     * when the local mark changed something. SyncException broadcasts failure and returns false. A
     * RuntimeException or any other reply returns false with no broadcast.
     */
    public static boolean purchase(de.obviza.vtrainer.billing.util.Purchase purchase, String bundledContentInAppId, final String offerId) {
        AndroidPurchaseData androidPurchaseData = new AndroidPurchaseData(purchase);
        androidPurchaseData.setOfferId(offerId);
        androidPurchaseData.setBundleContentId(bundledContentInAppId);

        try {
            RestClient restClientInstance = RestClientHelper.getRestClientInstance();
            de.obviza.sync2.request.Response response = restClientInstance.purchase(androidPurchaseData);

            if ("ContentPurchased".equals(response.getReplyContent())) {
                boolean markAsPurchased = ShopDaoFactory.getPurchasableSubjectDao().markAsPurchased(purchase.getSku());
                int updated = ContentDAOFactory.getSubjectMetadataDAO().updateExpirationDate(purchase.getSku());
                if (checkFreeOrders(purchase.getSku())) {
                    FreeSubjectSyncReceiver.scheduleNextSync(ApplicationTrainer.getAppContext(), 0);
                }
                if (markAsPurchased) {
                    LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext()).sendBroadcast(new Intent(CALLBACK_PURCHASE_SUCCEEDED));
                    AmplitudeEventHelper.logAmplitudeEvent(ApplicationTrainer.getAppContext().getString(R.string.amplitude_user_in_app_purchase),
                            null, AmplitudeEventHelper.setPurchaseParam("content"));
                    SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(), "user_made_purchase_" + UserManager.getInstance().getUser().getEmail(), true);
                }
                Log.i(TAG, "Purchased successfully - markAsRead: " + markAsPurchased + " updated: " + updated);

                return true;
            }

        } catch (SyncException e) {
            Log.e(TAG, "Error purchasing content with sync server", e);
            LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext())
                    .sendBroadcast(new Intent(CALLBACK_PURCHASE_FAILED).putExtra(EXTRA_EXCEPTION, e));
        } catch (RuntimeException e) {
            return false;
        }

        return false;
    }

    /**
     * Builds the client first if none exists. It then sends every INAPP history record to the
     * server, flagged by the second constructor argument. A failing record broadcasts
     * RESTORE_FAILED, but the loop goes on and RESTORE_SUCCEEDED is still sent at the end. A
     * non-OK result or null list sends nothing.
     */
    protected void restorePurchases() {
        if (playStoreBillingClient == null) {
            instantiateAndConnectToPlayBillingService();
        }
        playStoreBillingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                RestClient restClientInstance = RestClientHelper.getRestClientInstance();

                for (PurchaseHistoryRecord si : list) {

                    AndroidPurchaseData androidPurchaseData = new AndroidPurchaseData(si, true);
                    try {
                        restClientInstance.purchase(androidPurchaseData);
                    } catch (SyncException e) {
                        e.printStackTrace();
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CALLBACK_RESTORE_FAILED).putExtra(EXTRA_EXCEPTION, e));
                    }
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CALLBACK_RESTORE_SUCCEEDED));
            }
        });
    }

    /**
     * Called after a subscription is acknowledged. In non-debuggable builds the premium events are
     * logged once per user, guarded by the "bought_premium" flag, which defaults to true and is
     * then set false. It then passes the bundled subject and coupon saved by purchaseSubscription
     * to the restore path and clears them.
     */
    protected void purchaseSync2Cloud(Purchase purchase) {

        PurchaseHelper.getUserExpirationDate();
        UserEntity user = UserManager.getInstance().getUser();

        if (!ApplicationTrainer.isDebuggable()) {
            if (SharedPreferencesUtils.getBoolean(getApplicationContext(),
                    "bought_premium" + user.getUserDnsId(), true)) {
                FirebaseEventHelper.logEvent(getString(R.string.firebase_user_bought_premium), null);
                // The tier name comes from the order id. The platinum check runs last, so it wins
                // if both ids match; silver is the default.
                String subscriptionName = "silver";

                if (purchase.getOrderId().contains(SKU_GOLD_SUBSCRIPTION)) {
                    subscriptionName = "gold";
                }
                if (purchase.getOrderId().contains(SKU_PLATINUM_SUBSCRIPTION)) {
                    subscriptionName = "platin";
                }

                AmplitudeEventHelper.logAmplitudeEvent(ApplicationTrainer.getAppContext().getString(R.string.amplitude_user_in_app_purchase), null, AmplitudeEventHelper.setPurchaseParam(subscriptionName));
                SharedPreferencesUtils.setBoolean(getApplicationContext(), "bought_premium" + user.getUserDnsId(), false);
            }
        }

        String bundledSubject = SharedPreferencesUtils.getString(ApplicationTrainer.getAppContext(), "BUNDELED_SUBJECT" + user.getUserDnsId(), "");
        String bundledCoupon = SharedPreferencesUtils.getString(ApplicationTrainer.getAppContext(), "BUNDELED_COUPON" + user.getUserDnsId(), "");
        purchaseSync2CloudRestore(purchase, bundledSubject, bundledCoupon);
        SharedPreferencesUtils.setString(ApplicationTrainer.getAppContext(), "BUNDELED_SUBJECT" + user.getUserDnsId(), "");
        SharedPreferencesUtils.setString(ApplicationTrainer.getAppContext(), "BUNDELED_COUPON" + user.getUserDnsId(), "");
    }

    /**
     * A null purchase only broadcasts a failure with a message. Otherwise the purchase is stored
     * as SUBS and the success broadcast follows, without waiting for the server sync.
     */
    protected void purchaseSync2CloudRestore(Purchase purchase, String bundledContentInAppId, String bundledCoupon) {
        if (purchase != null) {
            purchaseItem(purchase, getApplicationContext(), bundledContentInAppId, bundledCoupon, BillingClient.ProductType.SUBS);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CALLBACK_SYNC2_CLOUD_REQUEST_SUCCEEDED));
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CALLBACK_SYNC2_CLOUD_REQUEST_FAILED).putExtra(EXTRA_MESSAGE, "Purchase param is null"));
        }

    }

    ///// BILLING CLIENT METHODS /////////////////////

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Only a successful setup continues to onPostInit; a failure is logged and left for a
        // later init or reconnect.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.d(LOG_TAG, billingResult.getDebugMessage());
        } else {
            onPostInit();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Reconnection goes through connectToPlayBillingService, so it happens only while an
        // activity is visible.
        Log.d(LOG_TAG, "onBillingServiceDisconnected");
        connectToPlayBillingService();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        // On OK, auto-renewing purchases are treated as subscriptions and acknowledged; all others
        // are consumed.
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                List<Purchase> consumablePurchasesHandled = new ArrayList<>();
                List<Purchase> nonConsumablePurchasesHandled = new ArrayList<>();

                for (Purchase purchase : list) {
                    if (purchase.isAutoRenewing()) {
                        nonConsumablePurchasesHandled.add(purchase);
                    } else {
                        consumablePurchasesHandled.add(purchase);
                    }
                }
                handleConsumablePurchasesAsync(consumablePurchasesHandled);
                acknowledgeNonConsumablePurchasesAsync(nonConsumablePurchasesHandled);
                break;
            case 7:
                Toast.makeText(getApplicationContext(), R.string.book_already_purchased_dialog_message, Toast.LENGTH_SHORT).show();
                // Handle an error caused by a user attempting to purchase the same product twice.
                break;
            case -1:
                // Billing service disconnected, reconnect
                connectToPlayBillingService();
                break;
            // Any other response code is only logged and no broadcast is sent.
            default:
                Log.i(LOG_TAG, billingResult.getDebugMessage());
        }
    }

    /**
     * Consumes completed in-app purchases and stores them for sync.
     */
    private void handleConsumablePurchasesAsync(List<Purchase> purchases) {
        Log.d(LOG_TAG, "handleConsumablePurchasesAsync called");
        if (purchases == null) return;

        for (final Purchase it : purchases) {
            Log.d(LOG_TAG, "handleConsumablePurchasesAsync foreach it is " + it.getOrderId());
            // Purchases in any state other than PURCHASED, pending ones included, are skipped.
            if (it.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(it.getPurchaseToken())
                                .build();
                // The record is stored only after Play confirms consumption; if consumption fails,
                // the warning is logged and no record is made.
                playStoreBillingClient.consumeAsync(consumeParams, (billingResult, s) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // No bundled content or coupon, and INAPP type, so purchaseItem attaches
                        // no offer id or premium coupon.
                        purchaseItem(it, ApplicationTrainer.getAppContext(), null, null, BillingClient.ProductType.INAPP);
                    } else {
                        Log.w(LOG_TAG, billingResult.getDebugMessage());
                    }
                });
            }
        }
    }

    /**
     * Acknowledges completed subscription purchases and stores them for sync.
     */
    private void acknowledgeNonConsumablePurchasesAsync(List<Purchase> nonconsumables) {

        // Only PURCHASED subscriptions are acknowledged. A failed acknowledgement is dropped
        // silently, so purchaseSync2Cloud runs only after Play confirms.
        for (final Purchase it : nonconsumables) {
            if (it.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(it.getPurchaseToken())
                                .build();
                playStoreBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        purchaseSync2Cloud(it);
                    }
                });
            }
        }
    }

    /**
     * Runs at most once per calendar day per user, and only with network. The stamp it checks is
     * written in onQueryPurchasesResponse, and only when purchases came back, so with none the
     * check runs again next time.
     */
    private void querySubscriptionsAsync(UserEntity user) {
        if (NetworkStateReceiver.isNetworkAvailable(getApplicationContext()) && user != null && !DateUtil.isSameDay(SharedPreferencesUtils.getLong(getApplicationContext(), "last_subscription_check" + user.getUserDnsId(), 0L), System.currentTimeMillis())) {

            if (!playStoreBillingClient.isReady()) {
                Log.e(TAG, "queryPurchases: BillingClient is not ready");
                playStoreBillingClient.startConnection(this);
            }

            // Results go to onQueryPurchasesResponse, because this instance is the listener.
            playStoreBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), this);

        }

    }

    /**
     * Ends the connection but keeps the reference, so isReady turns false and the purchase helpers
     * restart the service on the next call.
     */
    public static void stop() {
        if (playStoreBillingClient != null) {
            playStoreBillingClient.endConnection();
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        List<Purchase> nonconsumables = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (Purchase purchase : list) {
                if (!purchase.isAcknowledged()) {
                    nonconsumables.add(purchase);
                }
            }
            acknowledgeNonConsumablePurchasesAsync(nonconsumables);
            SharedPreferencesUtils.setLong(getApplicationContext(), "last_subscription_check" + UserManager.getInstance().getUser().getUserDnsId(), System.currentTimeMillis());
        }
    }
}
