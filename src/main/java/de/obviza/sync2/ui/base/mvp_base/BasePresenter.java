package de.obviza.sync2.ui.base.mvp_base;

/**
 * Holds the presenter's view while it is attached.
 *
 * @param <V> the view
 * @param <P> the presenter contract the subclass implements
 */
public abstract class BasePresenter<V extends MvpView, P> implements MvpPresenter<V> {

    protected V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public V getView() {
        return mView;
    }

    @Override
    public boolean isViewAttached() {
        return mView != null;
    }
}
