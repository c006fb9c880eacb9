/*
 * Lists the subjects offered for advanced mode and starts the chosen one for premium users. A
 * loader fills a RecyclerView, and the adapter reports clicks back through onSubjectClick, which
 * stores the selected in-app id. Save and start shows a toast when nothing is chosen, offers a
 * premium purchase to non-premium users, and otherwise calls getFreeBook with COUPON. Billing
 * results arrive as local broadcasts, received between onStart and onStop; a success opens
 * HomeActivity and finishes the host activity. The selection survives recreation through the saved
 * instance state.
 */
package de.obviza.sync2.ui.advanced_mode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.shop.ShopDaoFactory;
import de.obviza.sync2.db.shop.entity.PurchasableSubjectEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.advanced_mode.adapter.AdvancedSubjectListAdapter;
import de.obviza.sync2.ui.advanced_mode.loader.AdvancedSubjectListLoader;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.ui.premium.PurchasePremiumAct;
import de.obviza.sync2.ui.shop.billing.PurchaseFragment2;
import de.obviza.sync2.ui.shop.billing.ShopService2_;

import java.util.List;

public class AdvancedPropositionFragment
        extends PurchaseFragment2
        implements OnAdvancedSubjectClickListener {

    /**
     * Bundle key for the selection, used in both onSaveInstanceState and onViewCreated.
     */
    private String SELECTED_SUBJECT_INAPP_ID = "inApp";

    private RecyclerView mListView;
    private RecyclerView.LayoutManager mLayoutManager;
    private AdvancedSubjectListAdapter mSubjectAdapter;
    private ProgressBar mProgressBar;
    private Button saveAndStartButton;

    /**
     * Stays null until a subject is clicked or restored; it is also handed to each new adapter.
     */
    private String selectedSubjectInnAppId;

    LoaderManager.LoaderCallbacks<List<PurchasableSubjectEntity>> mListLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<List<PurchasableSubjectEntity>>() {
                @Override
                public Loader<List<PurchasableSubjectEntity>> onCreateLoader(
                        int id, Bundle args) {
                    // The progress bar is set in onViewCreated before restartLoader runs, so it
                    // exists here; onLoadFinished hides it.
                    mProgressBar.setVisibility(View.VISIBLE);
                    // This array names the ids of the purchasable subjects the loader lists.
                    String[] excludedSubjectsIds = getResources().getStringArray(R.array.subjects_for_advanced_mode);
                    Loader<List<PurchasableSubjectEntity>> loader = new AdvancedSubjectListLoader(getActivity(),
                            ShopDaoFactory.getPurchasableSubjectDao(),
                            excludedSubjectsIds);
                    return loader;
                }

                @Override
                public void onLoadFinished(
                        Loader<List<PurchasableSubjectEntity>> loader,
                        List<PurchasableSubjectEntity> data) {
                    // Both UI updates are posted with runOnUiThread, which needs the fragment
                    // still attached to an activity.
                    getActivity().runOnUiThread(() -> mProgressBar.setVisibility(View.GONE));

                    if (data.size() != 0) {
                        getActivity().runOnUiThread(() -> {
                            // A new adapter and layout manager are built on every load result,
                            // carrying the current selection and this fragment as the click
                            // listener.
                            mSubjectAdapter = new AdvancedSubjectListAdapter(getActivity(), data, selectedSubjectInnAppId, AdvancedPropositionFragment.this);
                            mLayoutManager = new LinearLayoutManager(getActivity());
                            mListView.setLayoutManager(mLayoutManager);
                            mListView.setAdapter(mSubjectAdapter);
                        });
                    } else {
                        try {
                            // With no subjects to show, ShopService2_ is started instead of a
                            // list; any exception is reported to Crashlytics and swallowed, so the
                            // list just stays empty.
                            ShopService2_.intent(getContext()).init().start();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }

                // Nothing is released when the loader resets.
                @Override
                public void onLoaderReset(
                        Loader<List<PurchasableSubjectEntity>> loader) {
                }
            };

    @Override
    public void onStart() {
        super.onStart();
        // register broadcast receiver for billing messages
        IntentFilter filter = new IntentFilter();
        // These four action strings must match the ones the billing code broadcasts; onStop
        // unregisters the receiver again, so broadcasts sent while stopped are missed.
        filter.addAction("callback_purchase_failed");
        filter.addAction("callback_purchase_succeeded");
        filter.addAction("callback_free_succeeded");
        filter.addAction("callback_free_failed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
    }

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,
                              Intent intent) {
            // A failed purchase has no reaction here, while a failed free start shows a short
            // toast.
            if ("callback_purchase_failed".equals(intent.getAction())) {

            } else if ("callback_purchase_succeeded".equals(intent.getAction())) {
                // A paid purchase and a free start that succeed are handled the same way: a toast,
                // then openLearnCentre.
                Toast.makeText(context, R.string.sync2_purchase_successful_message, Toast.LENGTH_LONG).show();
                openLearnCentre(context);
            } else if ("callback_free_failed".equals(intent.getAction())) {
                Toast.makeText(context, R.string.sync2_try_failed, Toast.LENGTH_SHORT).show();
            } else if ("callback_free_succeeded".equals(intent.getAction())) {
                Toast.makeText(context, R.string.sync2_purchase_successful_message, Toast.LENGTH_LONG).show();
                openLearnCentre(context);
            }
        }

        private void openLearnCentre(Context context) {
            // REORDER_TO_FRONT brings an existing HomeActivity forward instead of stacking a new
            // one, and finishing the host activity removes this screen from the back stack.
            startActivity(HomeActivity.getIntent(context).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            getActivity().finish();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advanced_proposition, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A saved null leaves the field unchanged.
        if (savedInstanceState != null) {
            if (savedInstanceState.getString(SELECTED_SUBJECT_INAPP_ID) != null)
                selectedSubjectInnAppId = savedInstanceState.getString(SELECTED_SUBJECT_INAPP_ID);
        }
        mProgressBar = view.findViewById(R.id.progress);
        mListView = view.findViewById(R.id.subjectList);
        saveAndStartButton = view.findViewById(R.id.saveAndStartButton);
        saveAndStartButton.setOnClickListener(v -> onSaveAndStartClick());

        // restartLoader discards any existing loader with this id, so the list is reloaded every
        // time the view is created.
        getLoaderManager().restartLoader(R.id.book_advanced_subject_loader, null, mListLoaderCallbacks);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Any exception from unregistering is ignored so onStop always completes.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    public void onSaveAndStartClick() {
        // An empty or null selection stops here with a toast.
        if (TextUtils.isEmpty(selectedSubjectInnAppId)) {
            Toast toast = Toast.makeText(getContext(), R.string.msg_subject_is_not_selected, Toast.LENGTH_LONG);
            toast.show();
        } else {
            if (!UserManager.getInstance().getUser().hasPremiumAccount()) {
                // The snackbar shows for 4000 ms; its action opens PurchasePremiumAct, and its
                // text is made white and allowed three lines so the longer message fits.
                Snackbar snackbar = Snackbar.make(saveAndStartButton, R.string.btn_buy_premium_advanced_mode_premium, 4000);
                snackbar.setAction(R.string.btn_buy_premium_advanced_mode, v -> startActivity(new Intent(getActivity(), PurchasePremiumAct.class)));
                snackbar.setActionTextColor(getResources().getColor(R.color.orange));
                TextView snackBarText = snackbar.getView().findViewById(R.id.snackbar_text);
                snackBarText.setTextColor(Color.WHITE);
                snackBarText.setMaxLines(3);
                snackbar.show();
            } else {
                // getFreeBook is inherited from PurchaseFragment2; the receiver above handles the
                // free success and failure broadcasts.
                getFreeBook(selectedSubjectInnAppId, false, AdvancedModeConstants.COUPON, false);
            }
        }
    }

    @Override
    public void onSubjectClick(String subjectInAppId) {
        // Only records the choice; it is read when Save and start is pressed and when the state is
        // saved.
        selectedSubjectInnAppId = subjectInAppId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before calling super so the value is in the bundle whatever the parent adds.
        outState.putString(SELECTED_SUBJECT_INAPP_ID, selectedSubjectInnAppId);
        super.onSaveInstanceState(outState);
    }
}
