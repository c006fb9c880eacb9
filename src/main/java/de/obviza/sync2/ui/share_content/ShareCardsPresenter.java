/*
 * Loads the list of sharing sessions and uploads a session's cards, running repository work on the
 * io scheduler and delivering results on the ui scheduler. loadSessions and shareButtonClick share
 * one CompositeDisposable and clear it before adding their own subscription. Starting either one
 * therefore cancels whatever is still running, and detachView disposes the container. Progress is
 * shown at the start of each call and hidden on success and on error.
 */
package de.obviza.sync2.ui.share_content;

import de.obviza.sync2.db.content.rx.repository.SubjectRepository;
import de.obviza.sync2.ui.base.mvp_base.BasePresenter;
import de.obviza.sync2.util.SystemDate;
import de.obviza.sync2.util.rx.BaseSchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

public class ShareCardsPresenter<V extends ShareCardsContract.ShareCardsView>
        extends BasePresenter<ShareCardsContract.ShareCardsView, ShareCardsContract.ShareCardsMvpPresenter<V>> implements ShareCardsContract.ShareCardsMvpPresenter<ShareCardsContract.ShareCardsView> {

    private SubjectRepository subjectRepository;

    private CompositeDisposable mCompositeDisposable;

    private BaseSchedulerProvider schedulerProvider;

    public ShareCardsPresenter(ShareCardsContract.ShareCardsView mView, SubjectRepository subjectRepository,
                               BaseSchedulerProvider schedulerProvider) {
        this.mView = mView;
        this.subjectRepository = subjectRepository;
        this.schedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void loadSessions() {
        // clear() cancels earlier subscriptions but keeps the container usable for this new one.
        mCompositeDisposable.clear();
        mView.showProgress();
        mCompositeDisposable.add(subjectRepository.getInputSessionList()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(entities -> {
                    // An empty result shows the empty view and leaves the list as it was.
                    if (!entities.isEmpty()) {
                        mView.showSessionList(entities);
                        mView.hideProgress();
                    } else {
                        mView.showEmptyView();
                        mView.hideProgress();
                    }
                }, e -> mView.hideProgress()));
    }

    @Override
    public void shareButtonClick(String sessionId, String subjectId) {
        mView.showProgress();
        // The last-shared date is updated before the upload starts, whatever the upload's outcome.
        subjectRepository.updateLastSharedDate(sessionId, SystemDate.getCurrentDate().getTime());
        mCompositeDisposable.clear();
        mCompositeDisposable.add(subjectRepository.uploadSharedCards(sessionId, subjectId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(aBoolean -> {
                    // A false result reports failure to the view, while an error only hides the
                    // progress indicator and shows no message.
                    if (aBoolean) {
                        mView.uploadCardsDone(sessionId);
                    } else {
                        mView.uploadCardsFailed();
                    }
                    mView.hideProgress();
                }, e -> mView.hideProgress()));
    }

    @Override
    public void detachView() {
        // Disposing before detaching keeps results away from a departing view; anything added to a
        // disposed container is disposed at once.
        mCompositeDisposable.dispose();
        super.detachView();
    }
}
