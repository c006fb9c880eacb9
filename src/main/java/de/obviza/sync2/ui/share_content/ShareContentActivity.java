/*
 * Lists the sessions whose cards can be shared, acting both as the MVP view and as the adapter's
 * share-click listener. onCreate binds the views and sets up the RecyclerView and adapter. It then
 * builds the presenter, which loads sessions right away and later hands them to the adapter. A
 * share tap checks the network, logs Firebase and Amplitude events, and passes the user and
 * session ids to DeepLinkShareHelper.shareContent. It then asks the presenter to upload that
 * session's cards.
 */
package de.obviza.sync2.ui.share_content;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.entity.InputSessionEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.ui.base.mvp_base.BaseSync2ActivityMVP;
import de.obviza.sync2.util.deeplinks.DeepLinkShareHelper;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.injections.InjectionsUtils;

import java.util.List;

public class ShareContentActivity<V extends ShareCardsContract.ShareCardsView, T extends ShareCardsPresenter> extends BaseSync2ActivityMVP<ShareCardsContract.ShareCardsView, ShareCardsPresenter> implements ShareCardsContract.ShareCardsView, OnShareContentClickListener {

    private TextView mEmptyView;
    private RecyclerView mSessionRecyclerView;

    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressBar mProgressBar;
    private ShareContentAdapter mShareContentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_share_content);
        // Removing the window background avoids drawing it beneath the layout.
        getWindow().setBackgroundDrawable(null);
        mEmptyView = findViewById(R.id.noSessionTextView);
        mProgressBar = findViewById(R.id.progress);
        mSessionRecyclerView = findViewById(R.id.sessionList);
        initToolBar();
        // The adapter must exist before initPresenter, because the session load it starts ends in
        // showSessionList on the adapter.
        initAdapter();
        initPresenter();
    }

    private void initAdapter() {
        mShareContentAdapter = new ShareContentAdapter(this, this);
        mLayoutManager = new LinearLayoutManager(this);
        mSessionRecyclerView.setLayoutManager(mLayoutManager);
        mSessionRecyclerView.setAdapter(mShareContentAdapter);
    }

    @Override
    protected void initPresenter() {
        // The presenter gets this activity as its view in the constructor and again through
        // attachView.
        mPresenter = new ShareCardsPresenter(this,
                InjectionsUtils.provideSubjectRepository(this),
                InjectionsUtils.provideSchedulerProvider());
        mPresenter.attachView(this);
        mPresenter.loadSessions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home triggers onBackPressed; the returned value comes from the superclass for
                // every item.
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void uploadCardsDone(String demoSubjectId) {

    }

    @Override
    public void uploadCardsFailed() {
        Toast toast = Toast.makeText(this, R.string.war_upload_cards_to_server_failed, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void showSessionList(List<InputSessionEntity> sessionList) {
        mShareContentAdapter.setSessionList(sessionList);

    }

    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShareButtonClick(String sessionID, String subjectId) {

        // When offline, only a toast appears: no analytics event is logged and no upload starts.
        if (NetworkStateReceiver.isNetworkAvailable(this, false)) {

            logFirebaseCustomEvent(getString(R.string.firebase_user_pressed_share_content_button), null);
            // Without a logged-in user the tap stops here, after the Firebase event has already
            // been logged.
            if (UserManager.getInstance().getUser() != null) {
                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_share_app), null,
                        AmplitudeEventHelper.setShareParam(DeepLinkShareHelper.SHARED_SCREEN_SHARE_CARDS));
                DeepLinkShareHelper.shareContent(this, UserManager.getInstance().getUser().getUserDnsId(), sessionID, getString(R.string.subject_share_cards),
                        getString(R.string.sub_text_share_cards), DeepLinkShareHelper.SHARED_SCREEN_SHARE_CARDS);
                // The upload starts right after the share content is handed off, and its result
                // arrives later through uploadCardsDone or uploadCardsFailed.
                mPresenter.shareButtonClick(sessionID, subjectId);
            }

        } else {
            Toast.makeText(this, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
        }
    }
}
