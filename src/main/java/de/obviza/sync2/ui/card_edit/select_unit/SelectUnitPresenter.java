/*
 * Runs unit loading and the default-unit lookup with RxJava. Work is subscribed on the io
 * scheduler and results reach the view on the UI scheduler. Both requests share one
 * CompositeDisposable, and each clears it first, so a new load cancels an unfinished delete lookup
 * and the reverse. Errors go to empty handlers. After detachView disposes the container, RxJava
 * disposes anything added later right away, so later requests deliver nothing.
 */
package de.obviza.sync2.ui.card_edit.select_unit;

import de.obviza.sync2.db.content.rx.repository.SubjectRepository;
import de.obviza.sync2.ui.base.mvp_base.BasePresenter;
import de.obviza.sync2.util.rx.BaseSchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

public class SelectUnitPresenter<V extends SelectUnitContract.SelectUnitView> extends BasePresenter<SelectUnitContract.SelectUnitView, SelectUnitContract.SubjectUnitMvpPresenter<V>> implements SelectUnitContract.SubjectUnitMvpPresenter<V> {

    private SubjectRepository subjectRepository;
    private BaseSchedulerProvider schedulerProvider;
    private CompositeDisposable mCompositeDisposable;

    public SelectUnitPresenter(SelectUnitContract.SelectUnitView selectUnitView, SubjectRepository subjectRepository, BaseSchedulerProvider baseSchedulerProvider) {
        mView = selectUnitView;
        this.subjectRepository = subjectRepository;
        this.schedulerProvider = baseSchedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onAddUnitClick(String subjectId) {
        mView.onAddUnitClick(subjectId);
    }

    @Override
    public void loadUnits(String subjectId) {
        // clear, unlike dispose, cancels pending work but leaves the container usable for the add
        // below.
        mCompositeDisposable.clear();
        mCompositeDisposable.add(subjectRepository.getUnitsForCardAssignment(subjectId)
                                                  .subscribeOn(schedulerProvider.io())
                                                  .observeOn(schedulerProvider.ui())
                                                  .subscribe(units -> {
                                                      // On an empty result the adapter keeps its previous
                                                      // rows, because setUnits is not called.
                                                      if (!units.isEmpty()) {
                                                          mView.showUnitList(units);
                                                      } else {
                                                          mView.showEmptyView();
                                                      }
                                                  }, throwable -> { }));
    }

    @Override
    public void onDeleteUnitClick(String subjectId, String unitId) {
        // Cancels any running load so that only this lookup reports back to the view.
        mCompositeDisposable.clear();
        // The delete dialog needs the subject's default unit id, so the dialog opens only after
        // this lookup emits.
        mCompositeDisposable.add(subjectRepository.getDefaultUnitID(subjectId)
                                                  .subscribeOn(schedulerProvider.io())
                                                  .observeOn(schedulerProvider.ui())
                                                  .subscribe(defaultUnit -> mView.showDeleteUnitDialog(unitId, defaultUnit), throwable -> { }));
    }

    @Override
    public void onEditUnitClick(String unitId) {
        mView.showEditUnitDialog(unitId);
    }

    @Override
    public void detachView() {
        // Disposing first stops pending results from reaching the view once it detaches.
        mCompositeDisposable.dispose();
        super.detachView();
    }
}
