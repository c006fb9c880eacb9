/*
 * Shows a dialog that lists learning directions and passes the chosen one to the hosting
 * activity's callback. subjectId and existNotSwappable are stored as arguments by the
 * ChangeDirectionDialogFragment_ builder used in newInstance. That subclass copies them into the
 * fields before onCreate runs here. When existNotSwappable is true the list offers only the normal
 * direction; otherwise it offers every LearnDirection value.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.UnitDAO;
import de.obviza.sync2.dto.LearnDirection;

import org.apache.commons.lang3.text.WordUtils;

public class ChangeDirectionDialogFragment extends DialogFragment {

    String subjectId;

    Boolean existNotSwappable;

    UnitDAO unitDAO;

    private CardManagerFragmentCallback cardManagerFragmentCallback;

    /**
     * Builds the subclass with both values stored as fragment arguments, so they survive
     * recreation of the fragment.
     */
    public static ChangeDirectionDialogFragment newInstance(String subjectId, boolean existNotSwappable) {
        return ChangeDirectionDialogFragment_.builder().subjectId(subjectId).existNotSwappable(existNotSwappable).build();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO comes from the shared factory on each create and is not passed in through
        // arguments.
        initDAO();
    }

    private void initDAO() {
        unitDAO = ContentDAOFactory.getUnitDAO();
    }

    /**
     * If the activity doesn't implement CardManagerFragmentCallback, the cast fails, the exception
     * is ignored and the field stays null, so later clicks do nothing.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            cardManagerFragmentCallback = (CardManagerFragmentCallback) activity;
        } catch (Exception ignore) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        // directions offered in the dialog; only NORMAL if some cards can't be swapped
        LearnDirection[] levelsAvailable = (existNotSwappable ? new LearnDirection[]{LearnDirection.NORMAL} : LearnDirection.values());

        // create adapter for the dialogs list
        ArrayAdapter<LearnDirection> adapter = new ArrayAdapter<LearnDirection>(getActivity(), android.R.layout.simple_list_item_1, levelsAvailable) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when one is given; capitalizeFully also lowercases the
                // rest of each word, so a title in capitals shows in title case.
                if (convertView == null) {
                    convertView = layoutInflater.inflate(android.R.layout.simple_list_item_1, null);
                }
                TextView title = convertView.findViewById(android.R.id.text1);
                title.setText(WordUtils.capitalizeFully(LearnDirection.values()[position].getTitle()));
                return convertView;
            }
        };

        // passes the chosen direction to the callback
        DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped row and is mapped back through
                // LearnDirection.values().
                if (cardManagerFragmentCallback != null) {
                    cardManagerFragmentCallback.changeProgressDirection(LearnDirection.values()[which]);
                }
            }
        };

        // create and return the dialog
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.learning_direction)
                .setAdapter(adapter, callback)
                .setInverseBackgroundForced(true)
                .create();
    }
}
