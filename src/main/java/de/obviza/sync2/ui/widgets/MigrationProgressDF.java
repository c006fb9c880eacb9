package de.obviza.sync2.ui.widgets;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.preferences.Preferences;

/**
 * Full-screen, non-cancelable dialog showing metadata migration progress. It listens for two
 * broadcast actions: progress updates replace the progress text, and the finished action dismisses
 * the dialog. onStart dismisses it at once when a preference already marks the migration as
 * finished; otherwise it fills in the message and seeds the progress text from the stored last
 * offset. Because the fragment is retained, the receiver is registered on each resume and
 * unregistered on each pause.
 */
public class MigrationProgressDF extends DialogFragment {

    private TextView progressText;

    private BroadcastReceiver mQaUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // These action strings must match the ones registered in registerReceiver.
            // dismissAllowingStateLoss lets the finish take effect even after the activity has
            // saved its state.
            if (intent.getAction().equals("UpdateDbService.update_qaId.finished"))
                dismissAllowingStateLoss();
            else if (intent.getAction().equals("UpdateDbService.progress_update")) {
                // progressText is assigned in onStart, which runs before onResume registers this
                // receiver.
                progressText.setText(intent.getStringExtra("UpdateDbService.EXTRA_PROGRESS"));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so onResume runs again for each new activity and
        // registers the receiver there.
        setRetainInstance(true);
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.progress_dialog, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration happens on resume, while onPause unregisters. Progress broadcasts
        // arrive only between the two.
        registerReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so reopening the dialog after the migration has ended closes it
        // at once.
        if ((Boolean) Preferences.IS_METADATA_MIGRATION_FINISHED.getValue(getActivity()))
            dismissAllowingStateLoss();


        if (getView() != null){
            ((TextView)getView().findViewById(R.id.progress_message)).setText(getString(R.string.metadata_migration));
            ((TextView)this.getView().findViewById(R.id.progress_message)).setTextColor(Color.BLACK);
            progressText = (TextView)this.getView().findViewById(R.id.progress_text);
            progressText.setTextColor(Color.BLACK);
            // Shows the last stored offset until the first progress broadcast replaces it.
            progressText.setText(String.valueOf(Preferences.LAST_OFFSET.getValue(getActivity())));
            getView().findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            try{
                // Any exception from hiding the standard bar is ignored, leaving that view as it
                // was.
                getView().findViewById(R.id.progress_bar_standard).setVisibility(View.GONE);
            } catch (Exception e){
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            getActivity().unregisterReceiver(mQaUpdateReceiver);
        } catch (IllegalArgumentException e) {
            // Sometimes the receiver is not registered, but unregister is called -
            // leading to an IllegalArgumentException, which is ignored here.
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Blocks back-press and outside-touch dismissal on the dialog itself, in addition to the
        // fragment.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // DialogFragment registers itself as its dialog's dismiss listener. Clearing it keeps the
        // retained fragment from being dismissed when its dialog is torn down on a configuration
        // change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }

    @Override
    public void dismiss() {

        if (getView() != null){
            // Defers the dismissal to the view's message queue, so it runs after the current
            // callback completes.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    MigrationProgressDF.super.dismiss();
                }
            });
        }
        else {
            super.dismiss();
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("UpdateDbService.update_qaId.finished");
        filter.addAction("UpdateDbService.progress_update");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app.
        getActivity().registerReceiver(mQaUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
