/*
 * Pairs a view and a presenter for choosing a unit within a subject. The presenter loads units and
 * reacts to add, edit and delete clicks. The view shows the list, progress, the empty state and
 * the edit and delete dialogs.
 */
package de.obviza.sync2.ui.card_edit.select_unit;

import de.obviza.sync2.db.content.entity.UnitEntity;
import de.obviza.sync2.ui.base.mvp_base.MvpPresenter;
import de.obviza.sync2.ui.base.mvp_base.MvpView;

import java.util.List;

public interface SelectUnitContract {

    interface SelectUnitView extends MvpView {
        void onAddUnitClick(String subjectId);
        void showEditUnitDialog(String unitId);
        /**
         * The presenter looks up defaultUnitId for the subject before it calls this method.
         */
        void showDeleteUnitDialog(String unitId, String defaultUnitId);
        void showProgress();
        void hideProgress();
        void showUnitList(List<UnitEntity> units);
        void showEmptyView();
    }

    interface SubjectUnitMvpPresenter<V extends SelectUnitView> extends MvpPresenter<SelectUnitView> {
        void loadUnits(String subjectId);
        void onAddUnitClick(String subjectId);
        void onEditUnitClick(String unitId);
        void onDeleteUnitClick(String subjectId, String unitId);
    }
}
