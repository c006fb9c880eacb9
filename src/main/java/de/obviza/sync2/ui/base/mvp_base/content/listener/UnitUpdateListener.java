/*
 * Called by SubjectObserver when a change arrives for the units management URI.
 */
package de.obviza.sync2.ui.base.mvp_base.content.listener;

public interface UnitUpdateListener {

    void onUnitUpdate();
}
