package de.obviza.sync2.ui.base.mvp_base;

import de.obviza.sync2.ui.base.BaseSync2Activity;

/**
 * An activity that is the view of a presenter, which initPresenter creates.
 */
public abstract class BaseSync2ActivityMVP<V extends MvpView, P> extends BaseSync2Activity implements MvpView {

    protected P mPresenter;

    protected abstract void initPresenter();
}
