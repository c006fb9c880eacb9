/*
 * Offers a premium purchase in place of the game limit, building on PurchaseFragment2's purchase
 * flow. The buy button starts a subscription purchase when a network is available. A local
 * broadcast receiver, registered in onStart and unregistered in onStop, turns purchase outcomes
 * into a toast, an error dialog or a return to game selection.
 */
package de.obviza.sync2.ui.play.true_false_game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.play.GameTypeActivity;
import de.obviza.sync2.ui.shop.billing.PurchaseFragment2;
import de.obviza.vtrainer.MessageDialogFragment;

public class RemoveLimitFragment extends PurchaseFragment2 {

    /**
     * Product identifier the buy button passes to purchaseSubscription.
     */
    public static final String SKU_CLOUD_PURCHASE_ONE_YEAR = "de.obviza.inapp.sync.2019.12.2699"; //$NON-NLS-1$

    private Button backToGameSelection;
    private Button buyPremiumButton;

    @Override
    public void onStart() {
        super.onStart();
        // The receiver listens only while the fragment is started, so results arriving while it is
        // stopped are not shown.
        IntentFilter filter = new IntentFilter();
        filter.addAction("callback_sync2_cloud_request_failed");
        filter.addAction("callback_sync2_premium_received");
        filter.addAction("callback_sync2_cloud_request_succeeded");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remove_limit_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        backToGameSelection = view.findViewById(R.id.backToGameSelection);
        buyPremiumButton = view.findViewById(R.id.buyPremiumButton);
        // Opens game selection without finishing this screen; the premium-received broadcast
        // reuses this handler.
        backToGameSelection.setOnClickListener(view1 -> {
            Intent intent = new Intent(getActivity(), GameTypeActivity.class);
            startActivity(intent);
        });
        buyPremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host activity must be a BaseSync2Activity for this cast; with no network a
                // long toast is shown and no purchase starts.
                if (NetworkStateReceiver.isNetworkAvailable(getActivity()))
                    purchaseSubscription(((BaseSync2Activity) getActivity()), SKU_CLOUD_PURCHASE_ONE_YEAR, null, null, null);
                else
                    Toast.makeText(getActivity(), R.string.sync2_no_internet_connection_message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Pairs with the registration in onStart; any exception from unregistering is ignored.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
    }

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Success only means the request went through, so the user is told premium arrives
            // soon; failure shows a retry message in a child dialog; receipt of premium returns to
            // game selection by clicking the back button in code.
            if ("callback_sync2_cloud_request_succeeded".equals(intent.getAction())) {
                Toast.makeText(getContext(), R.string.msg_receive_premium_soon, Toast.LENGTH_LONG).show();
            } else if ("callback_sync2_cloud_request_failed".equals(intent.getAction())) {
                MessageDialogFragment.show(getChildFragmentManager(), null, getString(R.string.sync2_purchase_failed_please_try_again_later));
            } else if ("callback_sync2_premium_received".equals(intent.getAction())) {
                backToGameSelection.performClick();
            }
        }
    };
}
