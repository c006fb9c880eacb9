package de.obviza.sync2.ui.base.mvp_base;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A fragment that is the view of a presenter; setUp binds the fragment's views.
 */
public abstract class BaseFragmentMVP<V extends MvpView, P> extends Fragment implements MvpView {

    protected P mPresenter;

    protected abstract void setUp(View view);
}
