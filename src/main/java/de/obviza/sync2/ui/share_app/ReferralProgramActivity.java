/*
 * Screen of the referral program: it shows the user's point total and the list of actions that
 * earn points, with buttons to share the app, spend points and rate the app. Each resume first
 * shows the total cached in shared preferences; when the network is available it then sends any
 * pending app vote and restarts the loader that fetches fresh points. When the load finishes,
 * action names become localized labels and the count and list are redrawn. Voting goes through
 * RateDialogFragment, which calls back addPoint, and a pending-vote flag in preferences is cleared
 * only after the server confirms the vote.
 */
package de.obviza.sync2.ui.share_app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.home.RateDialogFragment;
import de.obviza.sync2.ui.share_app.model.PointAction;
import de.obviza.sync2.ui.share_app.model.ReferralAction;
import de.obviza.sync2.ui.share_app.model.UserReferralPoints;
import de.obviza.sync2.ui.share_app.model.UserVoteResponse;
import de.obviza.sync2.util.deeplinks.DeepLinkShareHelper;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReferralProgramActivity extends BaseSync2Activity implements RateDialogFragment.OnAddPointForVotingListener{
    private Button earnButton;
    private Button spendButton;
    private TextView pointCount;
    private TextView pointTextView;
    private TextView nonPremiumOffer;
    private ProgressBar progressBar;
    private RecyclerView referralsEventsList;
    private LinearLayoutManager mLayoutManager;
    private View rateView;
    /**
     * The last list built from loaded data, kept so that onResume can redraw it at once before the
     * next load finishes.
     */
    private List<ReferralAction> referralActions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_referral_program);
        getWindow().setBackgroundDrawable(null);
        initToolBar();
        initView();
    }

    private void initView()
    {
        earnButton = (Button)findViewById(R.id.earnButton);
        spendButton = (Button)findViewById(R.id.spendButton);
        pointCount = (TextView)findViewById(R.id.pointCount);
        pointTextView = (TextView)findViewById(R.id.pointTextView);
        nonPremiumOffer = (TextView)findViewById(R.id.nonPremiumOffer);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        referralsEventsList = (RecyclerView)findViewById(R.id.referralsEventsList);
        rateView = findViewById(R.id.rateView);

        // Users without premium see the one-month premium offer, rendered from HTML markup in the
        // string resource.
        if (UserManager.getInstance().getUser().hasPremiumAccount())
        {
            nonPremiumOffer.setVisibility(View.GONE);
        }
        else
        {
            nonPremiumOffer.setVisibility(View.VISIBLE);
            nonPremiumOffer.setText(Html.fromHtml(getString(R.string.msg_1_month_premium)));
        }

        earnButton.setOnClickListener(v -> {
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_share_app), null,
                    AmplitudeEventHelper.setShareParam(DeepLinkShareHelper.SHARED_SCREEN_REFERAL_PAGE));
            DeepLinkShareHelper.shareAppClick(ReferralProgramActivity.this,
                    DeepLinkShareHelper.SHARED_SCREEN_REFERAL_PAGE);
        });

        spendButton.setOnClickListener(view ->
        {
            Intent intent = new Intent(this, SpendPointsActivity.class);
            startActivity(intent);
        });

        rateView.setOnClickListener(view -> showRateDialog());
    }

    /**
     * Logs that the rate dialog was seen, then shows it without a title; the show call is wrapped
     * so that a failed transaction, such as one after state was saved, is only logged.
     */
    private void showRateDialog()
    {
        logFirebaseCustomEvent(getString(R.string.firebase_rate_dialog_saw), null);
        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_rate_dialog_saw), null, null);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        RateDialogFragment rateDialogFragment = RateDialogFragment.newInstance(true);
        rateDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        try
        {
            rateDialogFragment.show(ft, RateDialogFragment.TAG);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        // The key holds the per-user total that ReferralActionLoader writes, so each user sees
        // their own cached count.
        int pointCountForUser = SharedPreferencesUtils.getInt(this, "referral_points_count" + UserManager.getInstance().getUser().getUserDnsId());
        pointCount.setText("" + pointCountForUser);
        // The count picks the plural form and is also inserted into the text: 1 gives the singular
        // label and 3 the plural one.
        pointTextView.setText(getResources().getQuantityString(R.plurals.txt_referral_points, pointCountForUser, pointCountForUser));
        // The rate prompt shows by default and hides only once this user's show_rate_view flag is
        // false.
        if(SharedPreferencesUtils.getBoolean(this, "show_rate_view" + UserManager.getInstance().getUser().getUserDnsId(), true))
        {
            rateView.setVisibility(View.VISIBLE);
        }
        else
        {
            rateView.setVisibility(View.GONE);
        }

        if(referralActions != null)
            updateUi(referralActions, pointCountForUser);

        // Without a network no vote is sent and no reload starts, so the screen keeps the cached
        // values and a toast explains why.
        if (NetworkStateReceiver.isNetworkAvailable(this))
        {
            //Sending a pending vote to server
            if (SharedPreferencesUtils.getBoolean(ApplicationTrainer.getAppContext(), "show_send_rate_point" + UserManager.getInstance().getUser().getUserDnsId(), false)) sendVoteRequest();
            // restartLoader drops the previous loader and its cached result, so every resume
            // fetches fresh points instead of reusing them.
            getSupportLoaderManager().restartLoader(R.id.points_loader, null, mLoaderCallbacks);
        }
        else
        {
            Toast.makeText(this, R.string.sync2_no_internet_connection_message, Toast.LENGTH_LONG).show();
        }
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The progress bar shows while points load; a null result, which the loader returns after a
     * failure, leaves the current list and count untouched.
     */
    LoaderManager.LoaderCallbacks<UserReferralPoints> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<UserReferralPoints>() {
        @Override
        public Loader<UserReferralPoints> onCreateLoader(int id, Bundle args) {
            progressBar.setVisibility(View.VISIBLE);
            return new ReferralActionLoader(ReferralProgramActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<UserReferralPoints> loader, UserReferralPoints data) {
            progressBar.setVisibility(View.GONE);
            if(data != null){
                referralActions = new ArrayList<>();
                for(PointAction pointAction : data.getPointsActions()){
                    // Each action name is looked up as a string resource name in this package; an
                    // action with no matching string (id 0) is left out of the list, while the
                    // total still comes from the server's figure.
                    int resourceId = getResources().getIdentifier(pointAction.getActionName(), "string", getPackageName());
                    if(resourceId != 0) referralActions.add(new ReferralAction(getString(resourceId), pointAction.getActionPoints()));
                }
                updateUi(referralActions, data.getTotalPoints());
            }
        }

        @Override
        public void onLoaderReset(Loader<UserReferralPoints> loader) {
        }
    };

    /**
     * A new layout manager and adapter are set on each call, so the list is rebuilt from the given
     * actions, not updated in place.
     */
    private void updateUi(List<ReferralAction> referralActions, int totalPoint)
    {
        pointCount.setText(""+totalPoint);
        pointTextView.setText(getResources().getQuantityString(R.plurals.txt_referral_points, totalPoint, totalPoint));
        mLayoutManager = new LinearLayoutManager(this);
        referralsEventsList.setLayoutManager(mLayoutManager);
        referralsEventsList.setAdapter(new ReferralListAdapter(this, referralActions));
    }

    /**
     * RateDialogFragment calls this through OnAddPointForVotingListener; it re-reads the per-user
     * total from preferences, hides the rate prompt and sends the vote.
     */
    @Override
    public void addPoint()
    {
        int pointCountForUser = SharedPreferencesUtils.getInt(this, "referral_points_count" + UserManager.getInstance().getUser().getUserDnsId());
        pointCount.setText("" + pointCountForUser);
        pointTextView.setText(getResources().getQuantityString(R.plurals.txt_referral_points, pointCountForUser, pointCountForUser));
        rateView.setVisibility(View.GONE);
        sendVoteRequest();
    }

    /**
     * The vote is sent only when online, and the per-user show_send_rate_point flag is cleared
     * only when the server answers with a true result, so a failed or rejected vote is sent again
     * on a later resume while the flag stays set.
     */
    private void sendVoteRequest()
    {
        if (NetworkStateReceiver.isNetworkAvailable(this))
        {
            try
            {
                Callback<UserVoteResponse> responseCallback = new Callback<UserVoteResponse>()
                {
                    @Override
                    public void success(UserVoteResponse userVoteResponse, Response response)
                    {
                        try
                        {
                            if (userVoteResponse.isResult())
                            {
                                // The flag write and the loader restart run on the UI thread, and
                                // the reload brings the shown total in line with the server after
                                // the vote.
                                runOnUiThread(() ->
                                {
                                    SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(), "show_send_rate_point" + UserManager.getInstance().getUser().getUserDnsId(), false);
                                    getSupportLoaderManager().restartLoader(R.id.points_loader, null, mLoaderCallbacks);
                                });
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // Failures are ignored, which leaves the pending flag as it was.
                    @Override
                    public void failure(RetrofitError error)
                    {
                    }
                };

                RestClientHelper.getRestClientInstance().userVoteForApp(responseCallback);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
