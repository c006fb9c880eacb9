/*
 * Pairs the view and presenter interfaces of the card-sharing screen. The presenter loads sessions
 * and handles share taps, then drives the view through its progress, empty-list, session-list and
 * upload-result callbacks.
 */
package de.obviza.sync2.ui.share_content;

import de.obviza.sync2.db.content.entity.InputSessionEntity;
import de.obviza.sync2.ui.base.mvp_base.MvpPresenter;
import de.obviza.sync2.ui.base.mvp_base.MvpView;

import java.util.List;

public interface ShareCardsContract {

    interface ShareCardsView extends MvpView {

        void uploadCardsDone(String demoSubjectId);

        void uploadCardsFailed();

        void showProgress();

        void hideProgress();

        void showEmptyView();

        void showSessionList(List<InputSessionEntity> sessionList);

    }

    interface ShareCardsMvpPresenter<V extends ShareCardsView> extends MvpPresenter<ShareCardsView> {

        void loadSessions();

        void shareButtonClick(String cardId, String subjectId);
    }

}
