/*
 * Confirmation dialog for deleting cards. It shows a pluralised message built from the card count,
 * and on OK it asks the hosting activity to delete the cards through CardManagerFragmentCallback.
 * The count and subject id reach the fields as fragment arguments, which the subclass
 * CardsDeleteDialogFragment_ copies in.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;

/**
 * This is the dialog shown to the user when he decides to delete one or more card(s). The dialog
 * will ask for confirmation.
 */
public class CardsDeleteDialogFragment extends DialogFragment {

    String subjectId;

    int size;

    private CardManagerFragmentCallback cardManagerFragmentCallback;

    /**
     * Create instances here or through the builder, because only the subclass copies the arguments
     * into subjectId and size.
     */
    public static CardsDeleteDialogFragment newInstance(String subjectId, int size) {
        CardsDeleteDialogFragment frg = CardsDeleteDialogFragment_.builder().subjectId(subjectId)
                .size(size).build();

        return frg;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the callback, the field stays null, and OK then
            // only closes the dialog.
            cardManagerFragmentCallback = (CardManagerFragmentCallback) activity;
        } catch (ClassCastException e) {

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(cardManagerFragmentCallback != null){

                    cardManagerFragmentCallback.deleteCards();

                }
            }
        };

        // size is both the quantity that picks the plural form and the value formatted into the
        // message; for example, 3 selects the form for 3 and prints 3. Cancel has no listener and
        // only dismisses.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sync2_delete)
                .setMessage(getResources().getQuantityString(R.plurals.library_remove_message, size, size))
                .setPositiveButton(R.string.ok, onClickListener)
                .setNegativeButton(R.string.sync2_cancel, null)
                .setInverseBackgroundForced(true)
                .create();
    }
}
