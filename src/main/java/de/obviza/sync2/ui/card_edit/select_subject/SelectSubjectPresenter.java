/*
 * Loads subjects from SubjectRepository on the io scheduler, delivers them on the ui scheduler,
 * and turns each click from the view into the matching view call. Its subscriptions live in one
 * CompositeDisposable, which detachView disposes.
 */
package de.obviza.sync2.ui.card_edit.select_subject;

import de.obviza.sync2.db.content.rx.repository.SubjectRepository;
import de.obviza.sync2.ui.base.mvp_base.BasePresenter;
import de.obviza.sync2.util.rx.BaseSchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

public class SelectSubjectPresenter<V extends SelectSubjectContract.SelectSubjectView> extends
        BasePresenter<SelectSubjectContract.SelectSubjectView, SelectSubjectContract.SubjectSelectMvpPresenter<V>>
        implements SelectSubjectContract.SubjectSelectMvpPresenter<SelectSubjectContract.SelectSubjectView> {

    private SubjectRepository subjectRepository;
    private BaseSchedulerProvider schedulerProvider;
    private CompositeDisposable mCompositeDisposable;

    /**
     * This constructor creates an instance of SelectSubjectPresenter
     *
     * @param view     SelectSubjectView
     */
    public SelectSubjectPresenter(SelectSubjectContract.SelectSubjectView view, SubjectRepository subjectRepository, BaseSchedulerProvider schedulerProvider) {
        mView = view;
        this.subjectRepository = subjectRepository;
        this.schedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void loadSubjects() {
        // Clearing first drops any earlier load still running, so repeated reloads from change
        // notifications keep at most one live subscription.
        mCompositeDisposable.clear();
        mCompositeDisposable.add(subjectRepository
                .getSubjectsDTO()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(subjectDTOS -> {
                            // A non-empty list is shown as is, and an empty one goes to
                            // showEmptyView. Load errors are only printed, and the view is left as
                            // it was.
                            if (!subjectDTOS.isEmpty()) {
                                mView.showSubjectList(subjectDTOS);
                            } else {
                                mView.showEmptyView();
                            }
                        }, Throwable::printStackTrace
                ));
    }

    @Override
    public void onAddSubjectClick() {
        mView.createSubject();
    }

    @Override
    public void onEditClick(String  subjectDnsId) {
        mView.showEditDialog(subjectDnsId);
    }

    @Override
    public void onRemoveClick(String  subjectDnsId) {
        mView.showRemoveDialog(subjectDnsId);
    }

    @Override
    public void onShareContentClick() {
        mView.openShareContent();
    }

    @Override
    public void detachView() {
        // Once disposed, a CompositeDisposable disposes anything added later right away, so a load
        // started after detach delivers nothing.
        mCompositeDisposable.dispose();
        super.detachView();
    }
}
