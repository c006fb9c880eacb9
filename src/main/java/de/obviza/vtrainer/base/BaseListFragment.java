/*
 * List fragment base that forwards progress-dialog requests to its host activity when that host is
 * a BaseSync1Activity, and otherwise ignores them; the startActivity overrides simply delegate to
 * the superclass.
 */
package de.obviza.vtrainer.base;

import android.content.Intent;

import androidx.fragment.app.ListFragment;

/**
 * The base ListFragment for Translation Trainer.
 * 
 */
public class BaseListFragment extends ListFragment {

	/*--------------------------------*/
	/*--------- Protected API --------*/
	/*--------------------------------*/

	protected void showProgress(int max, int progress, boolean autoProgress) {
		// This is also false when the fragment is detached and getActivity() returns null, so
		// calls made then do nothing.
		if (!(getActivity() instanceof BaseSync1Activity)) {
			return;
		}
		((BaseSync1Activity) getActivity()).showProgress(max, progress,
				autoProgress);
	}

	/**
	 * The host's two-argument form passes true as the third argument.
	 */
	protected void showProgress(int max, int progress) {
		if (!(getActivity() instanceof BaseSync1Activity)) {
			return;
		}
		((BaseSync1Activity) getActivity()).showProgress(max, progress);
	}

	protected void hideProgress() {
		if (!(getActivity() instanceof BaseSync1Activity)) {
			return;
		}
		((BaseSync1Activity) getActivity()).hideProgress();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
}
