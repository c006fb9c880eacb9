/*
 * Shows a full-screen list of the units of one subject and reports the picked unit's id to the
 * hosting activity through CardManagerFragmentCallback.changeUnit. The subject id is put into the
 * arguments by the subclass builder and copied into subjectId before this class's onCreate fetches
 * the unit DAO. onCreateView queries that DAO, so onCreate must have run first. The activity is
 * cast to the callback in onAttach, and the back button, bound by the subclass, only dismisses.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.UnitDAO;
import de.obviza.sync2.db.content.entity.UnitEntity;

import java.util.List;

public class ChangeUnitDialogFragment extends DialogFragment {

    /**
     * Filled by ChangeUnitDialogFragment_ from the "subjectId" argument; it is package-private so
     * the subclass can write it.
     */
    String subjectId;
    ListView unitListView;

    /**
     * Set in onCreate and read by onCreateView to load the units.
     */
    UnitDAO unitDAO ;

    /* FIELDS */
    private CardManagerFragmentCallback cardManagerFragmentCallback;

    public static ChangeUnitDialogFragment newInstance(String subjectId) {
        // Stores the subject id in the arguments Bundle, which the fragment gets back again when
        // the system re-creates it.
        return ChangeUnitDialogFragment_.builder().subjectId(subjectId).build();
    }

    void onBackClicked(View v) {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog mDialog = getDialog();
        // The back key and touches outside the dialog do not close it.
        mDialog.setCancelable(false);
        if (mDialog != null) {
            mDialog .getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDAO();
    }

    private void initDAO() {
        unitDAO = ContentDAOFactory.getUnitDAO();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sync2_library_manager_change_unit, container, false);

        unitListView = (ListView) v.findViewById(R.id.unitList);
        // Only units of subjectId are listed. The adapter and the click listener share this list,
        // so a clicked position maps directly to the shown entity.
        final List<UnitEntity> unitList = unitDAO.getUnitList(subjectId);
        ArrayAdapter<UnitEntity> listviewAdapter =
                new ArrayAdapter<UnitEntity>(getActivity(), R.layout.sync2_item_select_unit, unitList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = convertView;
                        if (v == null) {
                            // A new row is inflated only when there is no recycled view to reuse.
                            v = inflater.inflate(R.layout.sync2_item_select_unit, null);
                        }
                        TextView unitNameTv = (TextView) v.findViewById(R.id.tv_unit_name);
                        unitNameTv.setText(unitList.get(position).getName());
                        View iv_more_options = v.findViewById(R.id.iv_more_options);
                        // The more-options view is hidden. Both bound fields are set on each call,
                        // so a reused row carries nothing stale.
                        iv_more_options.setVisibility(View.GONE);

                        return v;
                    }
                };
        unitListView.setAdapter(listviewAdapter);

        unitListView.setOnItemClickListener((parent, view, position, id) -> {
            if (cardManagerFragmentCallback != null) {
                // Without an attached callback, the click does nothing and the dialog stays open.
                cardManagerFragmentCallback.changeUnit(unitList.get(position).getId());
                dismiss();
            }
        });

        return v;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is swallowed and the callback stays null, which turns row clicks into
            // no-ops.
            this.cardManagerFragmentCallback = (CardManagerFragmentCallback) activity;
        } catch (Exception e) {
            // do nothing
        }
    }
}
