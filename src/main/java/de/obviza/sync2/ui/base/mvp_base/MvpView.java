/*
 * Marker type for the views that an MvpPresenter attaches and detaches.
 */
package de.obviza.sync2.ui.base.mvp_base;

public interface MvpView {
}
