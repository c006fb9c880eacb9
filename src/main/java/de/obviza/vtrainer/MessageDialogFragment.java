package de.obviza.vtrainer;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog with an optional title, a message and an OK button.
 */
public class MessageDialogFragment extends DialogFragment {

    public static final String TAG = "MessageDialogFragment";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    public static MessageDialogFragment newInstance(String title, String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    public static MessageDialogFragment newInstance(int titleId, int messageId) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleId);
        args.putInt(ARG_MESSAGE, messageId);
        fragment.setArguments(args);
        return fragment;
    }

    public static void show(FragmentManager manager, String title, String message) {
        newInstance(title, message).show(manager, TAG);
    }

    private CharSequence text(Bundle args, String key) {
        Object value = args.get(key);
        return value instanceof Integer ? getText((Integer) value) : (CharSequence) value;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(text(args, ARG_TITLE))
                .setMessage(text(args, ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
