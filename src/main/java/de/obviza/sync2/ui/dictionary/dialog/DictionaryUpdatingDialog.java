/*
 * A full-screen dialog that cannot be cancelled stays up until a local "db_ready" broadcast
 * arrives, then dismisses itself. The receiver is registered in onResume and unregistered in
 * onPause, so a broadcast sent while the dialog is paused is not delivered to it. Both the system
 * back key and the back arrow in the layout forward to the host activity instead of closing the
 * dialog.
 */
package de.obviza.sync2.ui.dictionary.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.freeversion.beta.R;
import de.obviza.util.Log;

public class DictionaryUpdatingDialog extends DialogFragment {

    public static final String TAG = "DictionaryUpdatingDialog";

    /**
     * Registered with a filter for "db_ready" only, so in practice every delivery reaches
     * dismiss().
     */
    BroadcastReceiver dictionaryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("writing into db dictionary", "done");
            if (intent.getAction().equals("db_ready")){
                dismiss();
            }
        }
    };

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // With setCancelable(false) the dialog would ignore back, so the press is handed to the
        // activity.
        Dialog dialog = new Dialog(getActivity(), getTheme()){
            @Override
            public void onBackPressed() {
                getActivity().onBackPressed();
            }
        };
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before onCreateDialog reads getTheme() to build the dialog.
        int style = STYLE_NO_TITLE, theme = android.R.style.Theme_Holo_Light;
        setStyle(style, theme);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog =getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Done in onStart because the dialog window exists by then; MATCH_PARENT both ways
            // fills the screen.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dictionaryReceiver,new IntentFilter("db_ready"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dictionaryReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_dictionary_updating, container, false);
        setCancelable(false);
        view.findViewById(R.id.iv_back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }
}
