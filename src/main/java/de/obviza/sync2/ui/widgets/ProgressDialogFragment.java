package de.obviza.sync2.ui.widgets;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;

/**
 * A full-screen progress dialog with an optional message. It cannot be cancelled by the user.
 */
public class ProgressDialogFragment extends DialogFragment {

	public static final String TITLE = "TITLE";
	public static final String TRANSPARENT = "TRANSPARENT";

	private String title;
	private boolean isTransparent;

	public static final String TAG = ProgressDialogFragment.class.getName();

	public static DialogFragment getInstance(String title, boolean isTransparent) {
		DialogFragment dialogFragment = ProgressDialogFragment.getInstance(title);
		// The one-argument factory always sets arguments, so this is never null here.
		dialogFragment.getArguments().putBoolean(TRANSPARENT, isTransparent);
		return dialogFragment;
	}

	public static DialogFragment getInstance(String title) {
		Bundle bundle = new Bundle();
		bundle.putString(TITLE, title);
		DialogFragment dialogFragment = new ProgressDialogFragment();
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives configuration changes. onDestroyView relies on this to keep the
		// dialog open.
		setRetainInstance(true);

		if (getArguments() != null) {
			title = getArguments().getString(TITLE);
			// Defaults to true, so the one-argument factory gives the transparent style.
			isTransparent = getArguments().getBoolean(TRANSPARENT, true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.progress_dialog, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// With an empty title, neither the message nor the dark background is applied, even when
		// isTransparent is false.
		if (getView() != null && !TextUtils.isEmpty(title)) {
			((TextView) getView().findViewById(R.id.progress_message)).setText(title);

			if (!isTransparent) {
				((TextView) getView().findViewById(R.id.progress_message)).setTextColor(Color.BLACK);
				getView().findViewById(R.id.container).setBackgroundDrawable(
						getResources().getDrawable(R.drawable.background_dialog_dark));
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back and outside touches are ignored. Only dismiss() closes the dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager
				.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return dialog;
	}

	@Override
	public void onDestroyView() {
		// keep a retained dialog from being dismissed when its view is destroyed
		if (getDialog() != null && getRetainInstance())
			getDialog().setOnDismissListener(null);
		super.onDestroyView();
	}

	@Override
	public void dismiss() {
		// The dismissal is posted to the view's queue so it runs after pending UI work. It allows
		// state loss, so a dismissal after the host saved its state (the app went to the background
		// during the work) still removes the dialog. Exceptions from dismissing too late, such as an
		// IllegalStateException once the fragment is detached, are swallowed.
		try {
			if (getView() != null) {
				getView().post(new Runnable() {
					@Override
					public void run() {
						try {
							ProgressDialogFragment.super.dismissAllowingStateLoss();
						} catch (Exception e) {
						}
					}
				});
			} else
				super.dismissAllowingStateLoss();
		} catch (IllegalStateException ignored) {
		}
	}
}
