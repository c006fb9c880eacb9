/*
 * Final migration screen, built on the shared purchase fragment, that shows a bundled HTML page
 * and offers two ways to the cloud service. One is a free 7-day trial ordered directly from the
 * shop server. The other is a three-month subscription bought through the inherited purchase flow.
 * A successful outcome ends in loginIntoSync2, which clears the migration flag, logs out the old
 * session and opens the login screen for automatic login. Purchase results arrive as local
 * broadcasts, which the fragment receives only between onStart and onStop.
 */
package de.obviza.sync2.ui.migration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.obviza.freeversion.beta.R;
import de.obviza.manager.StatusBarManager;
import de.obviza.receiver.TimerBroadcastReceiver;
import de.obviza.sync.manager.Sync1UserInfoManager;
import de.obviza.sync2.db.common.CommonDAOFactory;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.login.LoginActivity_;
import de.obviza.sync2.ui.shop.billing.PurchaseFragment2;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;
import de.obviza.vtrainer.MessageDialogFragment;

import java.io.IOException;

public class MigrationFinalFragment extends PurchaseFragment2 {

    public static final int RC_PURCHASE_CLOUD = 10001;
    public static final String SUCCESS_RESPONSE = "ok";

    /**
     * Product id passed to purchaseSubscription for the three-month offer.
     */
    public static final String SKU_CLOUD_PURCHASE_THREE_MONTH_SPECIAL =
            "de.obviza.inapp.sync2.android.3month_specialoffer";

    /**
     * getAction is never null here because the filter set up in onStart admits only these two
     * actions. The strings must stay identical to those added to that filter.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {

                case "callback_sync2_cloud_request_succeeded":
                    onSync2CloudRequestSucceeded(intent.getStringExtra("message"));
                    break;

                case "callback_sync2_cloud_request_failed":
                    onSync2CloudRequestFailed(intent.getStringExtra("message"));
                    break;
            }
        }
    };
    private WebView webView;
    private View content;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View frg = inflater.inflate(R.layout.migration_final_frg, container, false);
        webView = (WebView) frg.findViewById(R.id.webView);
        content = frg.findViewById(de.obviza.shared.R.id.content);
        progressBar = (ProgressBar) frg.findViewById(R.id.progress);

        // Screens whose size bits are LARGE or above get the page text scaled to 130%.
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE) {
            webView.getSettings().setTextZoom(130);
        }


        frg.findViewById(R.id.try_7_days).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order request runs on a new thread because OkHttp's execute() blocks.
                // Results touch views only through runOnUiThread.
                new Thread() {
                    @Override
                    public void run() {
                        OkHttpClient client = new OkHttpClient();

                        UserEntity user = UserManager.getInstance().getUser();

                        Request request = new Request.Builder()
                                .url(("https://shop.example/api/order/create/one-time-service-order/" +
                                        "?username=[uname]&" +
                                        "contentIdentifier=[cid]&" +
                                        "api_key=YOUR_API_KEY")
                                        .replace("[uname]", Uri.encode(user.getEmail()))
                                        .replace("[cid]", "de.obviza.inapp.syncPlus.bottom_arrow.7days")
                                ).get()
                                .build();

                        try {
                            Response response = client.newCall(request).execute();
                            // The request method and response summary are logged only in
                            // debuggable builds.
                            if (ApplicationTrainer.isDebuggable())
                                Log.i(MigrationFinalFragment.class.getName(),
                                        "Request \n" + request.method() +
                                                "\nResponse\n" + response.toString());

                            // Success means the body contains the quoted token "success" anywhere.
                            // string() consumes the body, so it cannot be read again after this
                            // check.
                            if (response != null
                                    && response.body().string().contains("\"success\"")) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The view can be gone if the fragment was destroyed while
                                        // the request ran, so the button is hidden only when it
                                        // still exists. INVISIBLE keeps its space in the layout.
                                        if (getView() != null)
                                            getView().findViewById(R.id.try_7_days).setVisibility(View.INVISIBLE);
                                    }
                                });

                            } else {
                                // Any other response adds the access role to the local user, saves
                                // it, and then logs in to the new service on the UI thread. An
                                // IOException skips both branches and only prints the trace.
                                user.addRole(UserEntity.Role.SYNC2_ACCESS.getRoleName());
                                CommonDAOFactory.getUserDAO().update(user);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loginIntoSync2();
                                    }
                                });
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
        frg.findViewById(R.id.try_90_days).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, a toast is shown and no purchase starts. The hosting activity
                // must be a BaseSync2Activity, or the cast throws ClassCastException.
                if (NetworkStateReceiver.isNetworkAvailable(getActivity())) {
                    purchaseSubscription(
                            (BaseSync2Activity) getActivity(),
                            SKU_CLOUD_PURCHASE_THREE_MONTH_SPECIAL,
                            null, null, null);
                } else {
                    Toast.makeText(getActivity(),
                            R.string.sync2_no_internet_connection_message,
                            Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        return frg;
    }

    /**
     * Clears the per-user migration-in-progress flag, logs out the old session and cancels the
     * timer. It then starts the login activity with the stored email and password, asking it to
     * log in automatically.
     */
    private void loginIntoSync2() {
        SharedPreferencesUtils.setBoolean(getActivity(),
                UserManager.getInstance().getUser().getEmail()
                        + MigrationActivity.MIGRATION_IN_PROGRESS, false);
        UserEntity user = UserManager.getInstance().getUser();
        StatusBarManager.showYouAreOffline(getActivity());
        Sync1UserInfoManager.getInstance().logout();
        TimerBroadcastReceiver.cancelTimer(getActivity());

        Intent intent = new Intent(getActivity(), LoginActivity_.class);
        intent.putExtra("login_automatically", true);
        intent.putExtra("login_password", user.getPassword());
        intent.putExtra("login_email", user.getEmail());
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bundled page is reloaded on each start, and the receiver is registered for both
        // purchase callbacks.
        webView.loadUrl("file:///android_asset/migration/final_page.html");

        IntentFilter filter = new IntentFilter("callback_sync2_cloud_request_succeeded");
        filter.addAction("callback_sync2_cloud_request_failed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here balances the registration in onStart across repeated start and stop
        // cycles.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Swaps the progress bar and the content area. Only the failure callback calls it, with false,
     * to bring the content back.
     */
    private void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        content.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Both callbacks ignore the broadcast message. Success leads straight to login, while failure
     * restores the content and shows a retry dialog.
     */
    private void onSync2CloudRequestSucceeded(String message) {
        loginIntoSync2();
    }

    private void onSync2CloudRequestFailed(String message) {
        showProgress(false);
        MessageDialogFragment.show(getChildFragmentManager(), null,
                getString(R.string.sync2_purchase_failed_please_try_again_later));
    }
}
