package de.obviza.vtrainer;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A progress dialog showing "current / count". With isRest the bar shows what is left
 * (count - current) instead of what is done.
 */
public class ProgressDialogFragment extends DialogFragment {

    public static final String TAG = "ProgressDialogFragment";
    private static final String ARG_CURRENT = "current";
    private static final String ARG_COUNT = "count";
    private static final String ARG_REST = "rest";

    private ProgressBar mProgressBar;
    private AlertDialog mDialog;

    public static ProgressDialogFragment newInstance(int current, int count, boolean isRest) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CURRENT, current);
        args.putInt(ARG_COUNT, count);
        args.putBoolean(ARG_REST, isRest);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mProgressBar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
        mDialog = new AlertDialog.Builder(requireContext()).setView(mProgressBar).create();
        setCancelable(false);
        Bundle args = requireArguments();
        update(args.getInt(ARG_CURRENT), args.getInt(ARG_COUNT), args.getBoolean(ARG_REST));
        return mDialog;
    }

    public void update(int current, int count, boolean isRest) {
        if (mProgressBar == null) {
            return;
        }
        mProgressBar.setMax(count);
        mProgressBar.setProgress(isRest ? count - current : current);
        mDialog.setMessage(current + " / " + count);
    }
}
