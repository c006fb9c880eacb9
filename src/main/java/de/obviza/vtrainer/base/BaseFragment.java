/*
 * Fragment base whose one added method starts an activity only when the host is a BaseActivity.
 */
package de.obviza.vtrainer.base;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * The base fragment for Translation Trainer.
 * 
 */
public class BaseFragment extends Fragment {

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	protected void startActivityFromSideMenu(Intent intent) {
		// A detached fragment has a null activity, which fails instanceof, so the intent is
		// dropped.
		if (!(getActivity() instanceof BaseActivity)) {
			return;
		}
		startActivity(intent);
	}
}
