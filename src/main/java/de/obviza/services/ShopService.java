/*
 * Wraps in-app billing for a cloud subscription and for books, run as a started service that
 * clients also bind to and call directly. onStartCommand builds the shared IabHelper and starts
 * its setup without waiting for it, so the purchase methods need the service to have been started
 * before they are called. A cloud purchase first looks for an existing subscription and then
 * either reports it as owned or launches the subscription flow. A successful purchase is reported
 * to the sync server on a worker thread, which then sets the sync role and starts the upload sync.
 * Every outcome reaches the UI as a broadcast: sticky broadcasts for cloud and book purchases, and
 * LocalBroadcastManager for restores.
 */
package de.obviza.services;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.db.general.GeneralDAOFactory;
import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.freeversion.beta.R;
import de.obviza.sync.manager.Sync1SyncManager;
import de.obviza.sync.manager.Sync1UserInfoManager;
import de.obviza.util.HTTPUtils;
import de.obviza.util.Log;
import de.obviza.vtrainer.ApplicationTrainer;
import de.obviza.vtrainer.billing.util.IabHelper;
import de.obviza.vtrainer.billing.util.IabResult;
import de.obviza.vtrainer.billing.util.Inventory;
import de.obviza.vtrainer.billing.util.Purchase;

import org.json.JSONException;

/**
 * Handles purchasing cloud service and books.
 */

public class ShopService extends Service {

    private static final String TAG = ShopService.class.getSimpleName();

    /**
     * Hands out the service instance itself, so a client bound in the same process calls its
     * methods directly instead of going through IPC.
     */
    public class ShopServiceBinder extends Binder {
        public ShopService getService() {
            return ShopService.this;
        }
    }

    public static final String FINISH = "de.pahse6.shopservice.finish";

    // Cloud Purchase
    public static final String CALLBACK_CLOUD_PURCHASE_OK = "cloudPurchaseOk";
    /**
     * These action strings name the sticky broadcasts of the cloud flow; only the
     * already-purchased one carries the existing Purchase under the PURCHASE extra.
     */
    public static final String CALLBACK_CLOUD_PURCHASE_FAILED = "cloudPurchaseFailed";
    public static final String CALLBACK_CLOUD_ALREADY_PURCHASED = "cloudAlreadyPurchased";

    // Book Purchase
    public static final String CALLBACK_BOOK_ALREADY_PURCHASED = "bookAlreadyPurchased";
    /**
     * The already-purchased book broadcast carries the Purchase under PURCHASE; the failed one
     * carries no extras.
     */
    public static final String CALLBACK_BOOK_PURCHASE_FAILED = "bookPurchaseFailed";
    public static final String CALLBACK_BOOK_PURCHASE_OK = "bookPurchaseOk";

    // Common Purchase data extra.
    public static final String PURCHASE = "purchase";

    // Restore Purchases
    public static final String CALLBACK_RESTORE_PURCHASES_OK = "restorePurchasesOk";
    /**
     * These go through LocalBroadcastManager rather than sticky broadcasts, so receivers must
     * register with LocalBroadcastManager to get them.
     */
    public static final String CALLBACK_RESTORE_PURCHASES_FAILED = "restorePurchasesFailed";

    /**
     * This product id is looked up in the "subs" inventory and also passed to the subscription
     * purchase flow.
     */
    public static final String SKU_CLOUD_PURCHASE = "de.obviza.inapp.sync.android";

    /**
     * Each purchase flow gets its own request code; the cloud code is public, while the book code
     * is private.
     */
    public static final int RC_PURCHASE_CLOUD = 10001;
    private static final int RC_PURCHASE_BOOK = 10002;

    /**
     * Created only in initialize and disposed and nulled in onDestroy; the purchase methods call
     * it without a null check, so they only work between a start command and destruction.
     */
    private IabHelper mHelper;

    private UserInfoEntity userInfo;

    private ShopServiceBinder mBinder = new ShopServiceBinder();

    /**
     * Set from the setup listener, so it stays false until setup reports back and stays false if
     * setup failed.
     */
    private boolean initialized = false;

    private boolean booksValidated = false;

    private boolean mUpdatingInAppProducts = false;

    /**
     * Returns null before the first start command and after onDestroy.
     */
    public IabHelper getIabHelper() {
        return mHelper;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command builds a fresh helper and starts setup again, replacing whatever
        // mHelper held before.
        initialize();

        // START_STICKY makes the system recreate the service after it is killed and call
        // onStartCommand again, which runs initialize again and restores mHelper.
        return START_STICKY;
    }

    /**
     * Creates the IabHelper shared by cloud and book purchases and starts its setup.
     */
    private void initialize(){
        // The public key is read from string resources and handed to the helper when it is built.
        mHelper = new IabHelper(getApplicationContext(), getResources().getString(R.string.base64EncodedPublicKey));

        // Debug logging follows the app's debuggable flag, so release builds log less.
        mHelper.enableDebugLogging(ApplicationTrainer.isDebuggable());

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // Setup finishes asynchronously, so this flag can change after initialize has
                // already returned.
                initialized = result.isSuccess();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Destroying helper.");
        // The null check covers a service that was bound but never started; nulling afterwards
        // makes getIabHelper return null once the service is destroyed.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    /******************************************************************************************
     *                                   Main Purchase Flow
     *****************************************************************************************/

    /**
     * Purchases a Cloud subscription.
     *
     * @param activity The activity that receives the result via a sticky broadcast.
     */
    public void purchaseCloud(final Activity activity){
        /*
         * We need to check first if there is already a valid cloud purchase. If that is the case
         * we won't start purchase dialog again, we'll just broadcast already purchased.
         */

        Inventory inventory = new Inventory();
        try {
            // "subs" restricts the query to subscriptions; on an exception the stack trace is only
            // printed, the inventory may lack the purchase, and the method goes on to launch the
            // purchase flow.
            mHelper.queryPurchases(inventory, "subs");
        } catch (JSONException | RemoteException e) {
            e.printStackTrace();
        }

        if (inventory.hasPurchase(SKU_CLOUD_PURCHASE)) {
            // There is already a valid cloud purchase or subscription. There is no need to start the
            // Purchase Flow.
            activity.sendStickyBroadcast(new Intent(CALLBACK_CLOUD_ALREADY_PURCHASED)
                    .putExtra(PURCHASE, inventory.getPurchase(SKU_CLOUD_PURCHASE)));
            // Sent through the activity as a sticky broadcast, so a receiver that registers later
            // still gets it; returning here keeps the purchase dialog from opening.
            return;
        }

        // Success hands the purchase to processCloudPurchase, which continues on its own thread;
        // failure is broadcast from the service's own context, not from the activity.
        mHelper.launchSubscriptionPurchaseFlow(activity, SKU_CLOUD_PURCHASE, RC_PURCHASE_CLOUD, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (result.isSuccess()){
                    processCloudPurchase(purchase);
                } else {
                    sendStickyBroadcast(new Intent(CALLBACK_CLOUD_PURCHASE_FAILED));
                }
            }
        });
    }

    /**
     * Restore previous Purchases on a background thread.
     * Returns immediately; the result is broadcast locally as:
     *  * CALLBACK_RESTORE_PURCHASES_OK
     *  * CALLBACK_RESTORE_PURCHASES_FAILED
     *
     * @param activity Activity must be listening to broadcast receivers of this context.
     */
    public void restorePurchases(final Activity activity){
        // The purchase query blocks, so it runs on a new thread and this method returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();

                try {
                    // "inapp" restricts the query to one-time products such as books.
                    int response = mHelper.queryPurchases(inventory, "inapp");

                    // 0: query succeeded
                    if (response == 0) {
                        // Each owned in-app item goes through the same handler as a freshly bought
                        // book.
                        for (Purchase purchase: inventory.getAllPurchases()){
                            processBookPurchase(activity, purchase);
                        }
                    }
                    // Sent after every queried purchase has been processed.
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(
                            new Intent(CALLBACK_RESTORE_PURCHASES_OK));
                } catch (JSONException e) {
                    e.printStackTrace();
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(
                            new Intent(CALLBACK_RESTORE_PURCHASES_FAILED));
                } catch (RemoteException e) {
                    e.printStackTrace();
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(
                            new Intent(CALLBACK_RESTORE_PURCHASES_FAILED));
                }
            }
        }).start();
    }

    /**
     * Runs on a new thread because the server request blocks. A null purchase fails at once. A
     * reply of exactly "ok" grants the sync role. A reply containing the sign-in page triggers a
     * login and a full retry. Any other reply is logged and broadcast as a failure.
     */
    private void processCloudPurchase(final Purchase cloudPurchase) {
        new Thread(new Runnable() {
            /**
             * Variable that tells if any login was tried before
             */
            private boolean triedLogin = false;

            @Override
            public void run() {
                if (cloudPurchase == null) {
                    sendStickyBroadcast(new Intent(CALLBACK_CLOUD_PURCHASE_FAILED));
                    return;
                }
                String response;

                /* Report the purchase to the sync server */
                response = HTTPUtils.sendCloudPurchaseRequest(cloudPurchase.getOrderId(), cloudPurchase.getPurchaseTime());
                // The match must be exact, so "ok" with trailing whitespace counts as a failure
                // and goes to the last branch.
                if (response.equals("ok")) {
                    /* Mark Sync Role and update data object */
                    Sync1UserInfoManager.getInstance().getUserInfo().setSyncRole(true);
                    // The in-memory user info is updated first and then persisted, so the stored
                    // role and the cached object agree before the upload sync starts.
                    GeneralDAOFactory.getUserInfoDAO()
                            .updateSyncRole(Sync1UserInfoManager.getInstance().getUserInfo());
                    /* Start the upload sync */
                    Sync1SyncManager.getInstance().startPostService();

                    // Success is broadcast only after the role is stored and the upload sync has
                    // been started.
                    sendStickyBroadcast(new Intent(CALLBACK_CLOUD_PURCHASE_OK));

                } else if (response.contains("<p>Please sign in. Enter your username and password.</p>") && !triedLogin) {
                    /* User session expired - log in again and retry; code 0 means the login succeeded */
                    UserInfoEntity userInfo = Sync1UserInfoManager.getInstance().getUserInfo();
                    // On a successful login the whole request is repeated through
                    // processCloudPurchase, which starts a new thread.
                    if (Sync1UserInfoManager.getInstance().login(ShopService.this, userInfo.getLogin(), userInfo.getPassword()).getCode() == 0) {
                        triedLogin = true;
                        processCloudPurchase(cloudPurchase);
                    }

                } else {
                    // The raw server reply is logged so that an unexpected answer can be seen when
                    // the failure is broadcast.
                    Log.d(TAG, "Server response is " + response);
                    sendStickyBroadcast(new Intent(CALLBACK_CLOUD_PURCHASE_FAILED));
                }
            }
        }).start();
    }

    /******************************************************************************************
     *                                   Book Purchase Flow
     *****************************************************************************************/

    /**
     * Purchases a book.
     */
    public void purchaseBook(final Activity activity, String sku) {
        // The public overload derives the nonce from the activity and delegates to the private
        // one.
        purchaseBook(activity, sku, getNonce(activity));
    }

    /**
     * Launches the purchase flow for a book, using the nonce as developer payload.
     */
    private void purchaseBook(final Activity activity, String sku, long nonce) {
        // The nonce goes in as the developer payload string; a nonce of 42, for example, is sent
        // as "42".
        mHelper.launchPurchaseFlow(activity, sku, RC_PURCHASE_BOOK, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (result.isSuccess()){
                    // Unlike the cloud flow, every book result is broadcast through the activity's
                    // context.
                    processBookPurchase(activity, purchase);
                } else if (result.getResponse() == 7) {
                    // 7: item already owned
                    Intent intent = new Intent(CALLBACK_BOOK_ALREADY_PURCHASED).putExtra(PURCHASE, purchase);
                    activity.sendStickyBroadcast(intent);
                } else {
                    activity.sendStickyBroadcast(new Intent(CALLBACK_BOOK_PURCHASE_FAILED));
                }
            }
        }, String.valueOf(nonce));
    }

    /**
     * Starts purchaseBook() on a background thread.
     */
    public void purchaseBookAsync(final FragmentActivity activity, final String sku){
        // Wraps the synchronous purchaseBook in a new thread so that the caller returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                purchaseBook(activity, sku);
            }
        }).start();
    }

    /******************************************************************************************
     *                                   Restore and Sync
     *****************************************************************************************/

    /**
     * Reports an existing cloud purchase to the sync server again.
     */
    public void restoreCloudPurchase(Purchase cloudPurchase) {
        // A restored subscription goes through the same path as a new one: report, set the role,
        // start the sync and broadcast; a null purchase broadcasts CALLBACK_CLOUD_PURCHASE_FAILED.
        processCloudPurchase(cloudPurchase);
    }

    /******************************************************************************************
     *                                      Private Code
     *****************************************************************************************/

    private long getNonce(Context context){
        return -1;
    }

    private void processBookPurchase(Activity activity, Purchase purchase) {

    }
}
