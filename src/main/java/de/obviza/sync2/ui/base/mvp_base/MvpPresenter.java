package de.obviza.sync2.ui.base.mvp_base;

/**
 * Presenter bound to one view at a time. The view can be detached, so check isViewAttached before
 * getView.
 */
public interface MvpPresenter<V extends MvpView> {

	/**
	 * Set or attach a view to this presenter
	 *
	 * @param view the view
	 */
	void attachView(V view);

	/**
	 * Will be called when the view dies
	 */
	void detachView();

	/**
	 * Get the attached view. You should always check whether a view is attached to avoid null pointers!
	 *
	 * @return the view
	 */
	V getView();

	boolean isViewAttached();
}
