package de.obviza.vtrainer.base;

/**
 * The interface for executing progress fragment dialog.
 * 
 */
public interface ProgressDialogFragmentInterface {
	/**
	 * Show progress
	 * 
	 * @param maxNumber
	 *            The max number.
	 * @param progress
	 *            The processed number
	 */
	void showProgress(int maxNumber, int progress);

	/**
	 * Show progress
	 * 
	 * @param maxNumber
	 *            The max number.
	 * @param progress
	 *            The processed number
	 * @param autoProgress
	 *            True if auto process, False otherwise
	 */
	void showProgress(int maxNumber, int progress, boolean autoProgress);

	/**
	 * Hide progress.
	 */
	void hideProgress();
}
