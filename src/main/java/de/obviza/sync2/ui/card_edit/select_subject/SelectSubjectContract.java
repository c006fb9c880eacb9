package de.obviza.sync2.ui.card_edit.select_subject;

import de.obviza.sync2.db.content.entity.SubjectDTO;
import de.obviza.sync2.ui.base.mvp_base.MvpPresenter;
import de.obviza.sync2.ui.base.mvp_base.MvpView;

import java.util.List;

/**
 * This class is a contract for the select subject view,
 * handles related duties for both view and presenter.
 */
public interface SelectSubjectContract {

    /**
     * base contract for the view part
     */
    interface SelectSubjectView extends MvpView {

        /**
         * Show progress view
         */
        void showProgress();

        /**
         * Hide progress view
         */
        void hideProgress();

        /**
         * Show {@link de.obviza.sync2.ui.yoursubjects.DeleteSubjectDialogFragment}
         */
        void showRemoveDialog(String  subjectDnsId);

        /**
         * Show {@link de.obviza.sync2.ui.librarymanagement.BookCreateDialogFragment} for editing subject
         */
        void showEditDialog(String  subjectDnsId);

        /**
         * Show {@link de.obviza.sync2.ui.librarymanagement.BookCreateDialogFragment} for creating new subject
         */
        void createSubject();

        /**
         * Show empty view
         */
        void showEmptyView();

        /**
         * Update adapter with subject list
         */
        void showSubjectList(List<SubjectDTO> subjectDTOS);

        /**
         * Open {@link de.obviza.sync2.ui.share_content.ShareContentActivity}
         */
        void openShareContent();
    }

    /**
     * Base contract for the presenter class
     *
     * @param <V> specified view
     */
    interface SubjectSelectMvpPresenter<V extends SelectSubjectView> extends MvpPresenter<SelectSubjectView> {

        /**
         * Loads the subject list
         */
        void loadSubjects();

        /**
         * Called when the add subject button is clicked
         */
        void onAddSubjectClick();

        /**
         * Called when context menu item is selected
         * @param subjectDnsId subject dns id of selected subject
         */
        void onEditClick(String  subjectDnsId);

        /**
         * Called when context menu item is selected
         * @param subjectDnsId subject dns id of selected subject
         */
        void onRemoveClick(String  subjectDnsId);

        /**
         * Called when shareCardsButton is clicked
         */
        void onShareContentClick();
    }
}
