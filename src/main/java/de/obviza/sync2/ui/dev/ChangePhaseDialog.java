/*
 * Dialog that lets the user pick a learning phase and move a given set of cards into it. Callers
 * build it through newInstance, which stores the card ids in the fragment arguments. onCreate
 * reads the ids back, and the Ok handler writes the chosen phase, pushes the changed progress
 * records to sync and closes the dialog.
 */
package de.obviza.sync2.ui.dev;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.PhaseEntity;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.service.SyncService;

import java.util.ArrayList;
import java.util.List;

public class ChangePhaseDialog extends DialogFragment {
    public final static String IDS_TAG = "IDS_TAG";
    /**
     * Card ids the phase change applies to; replaced in onCreate by the list taken from the
     * arguments.
     */
    private List<String> mIds = new ArrayList<>();

    public static ChangePhaseDialog newInstance(ArrayList<String> ids) {
        ChangePhaseDialog f = new ChangePhaseDialog();

        // Pass the card ids as an argument.
        Bundle args = new Bundle();
        args.putStringArrayList(IDS_TAG, ids);
        f.setArguments(args);

        return f;
    }

    public ChangePhaseDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance, since the bare constructor leaves the fragment
        // without arguments.
        mIds = getArguments().getStringArrayList(IDS_TAG);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The view is built in code rather than inflated: a vertical column with the phase spinner
        // above the Ok button.
        final LinearLayout layout = new LinearLayout(getActivity());
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        final Spinner spinner = new Spinner(getActivity());
        // Every phase the DAO returns becomes a spinner entry, shown by simple_list_item_1 as the
        // entity's toString text.
        ArrayAdapter<PhaseEntity> adapter = new ArrayAdapter(getActivity(),
                android.R.layout.simple_list_item_1, ContentDAOFactory.getPhaseDAO().getAllPhases());
        spinner.setAdapter(adapter);

        final Button button = new Button(getActivity());
        button.setText("Ok");
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final PhaseEntity selectedItem = (PhaseEntity) spinner.getSelectedItem();
                // The phase is moved first, and the progress rows are read back by card id
                // afterwards, so the sync receives records that already carry the new phase
                // number.
                ContentDAOFactory.getLearningProgressDAO().moveToPhase(selectedItem.getNumber(),
                        mIds);
                SyncService.syncMultipleItems(ContentDAOFactory.getLearningProgressDAO()
                                .getByCardId(mIds), OperationType.CREATE_UPDATE);
                dismiss();
            }
        });

        layout.addView(spinner);
        layout.addView(button);

        return layout;
    }
}
