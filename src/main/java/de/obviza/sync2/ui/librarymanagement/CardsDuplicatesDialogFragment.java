/*
 * Informational dialog that reports a count of duplicate cards in a pluralised message, with a
 * single OK button that only closes it. The count arrives as a fragment argument, which the
 * subclass CardsDuplicatesDialogFragment_ copies in.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;

/**
 * This is the dialog shown  when there were duplicate cards to be added.
 */
public class CardsDuplicatesDialogFragment extends DialogFragment {

    long countsOfDuplicates;

    public static final String TAG = "CardsDuplicatesDialogFragment";

    public static CardsDuplicatesDialogFragment newInstance(long countsOfDuplicates) {
        CardsDuplicatesDialogFragment cardsDuplicatesDialogFragment = CardsDuplicatesDialogFragment_.builder()
                .countsOfDuplicates(countsOfDuplicates).build();

        return cardsDuplicatesDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        // The long count is narrowed to int only to choose the plural form, while the message
        // formats the full long value; for example, 2 selects the form for 2 and prints 2.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.change_unit)
                .setMessage(getResources().getQuantityString(R.plurals.library_duplicate_message, (int)countsOfDuplicates, countsOfDuplicates))
                .setPositiveButton(R.string.ok, null)
                .setInverseBackgroundForced(true)
                .create();
    }
}
