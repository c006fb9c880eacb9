/*
 * Bottom sheet menu of bulk edit actions for a set of selected cards. newInstance packs the card
 * count and four flags into the fragment arguments. onViewCreated reads them back, finds the
 * option views through initViews, hides the options that the flags or a preference rule out, and
 * wires each click to onOptionSelected. That method passes the chosen option code to the host
 * activity, which onAttach stored as the callback, and then closes the sheet. onCreateDialog makes
 * the sheet open fully expanded.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.util.Log;
import de.obviza.vtrainer.ApplicationTrainer;

public class EditCardsDialog extends BottomSheetDialogFragment {
    public static final String TAG = "EditCardsDialog";

    /**
     * Argument keys shared by newInstance and onViewCreated; both sides must use the same
     * constant, or the value reads back as its default.
     */
    private static final String KEY_SELECTED_CARDS = "cards_selected";
    private static final String KEY_CLASS_ROOM_SUBJECT = "class_room_subject";
    private static final String KEY_ONLY_USER_CONTENT = "only_user_content";
    private static final String KEY_CAN_REACTIVATE = "can_ractivate";
    private static final String KEY_CAN_DEACTIVATE = "can_deactivate";

    /**
     * Stays 0, and the flags stay false, when the fragment has no arguments; false flags hide
     * every option they gate.
     */
    private int selectedCards = 0;
    private boolean isClassRoomSubject;
    private boolean onlyUserContent;
    private boolean canReactivate;
    private boolean canDiactivate;

    private TextView selectedCardsText;
    private TextView changeDirection;
    private TextView changeUnit;
    private TextView changeSubject;
    private TextView resetPhase;
    private TextView moveToLongTerm;
    private TextView deactivateCards;
    private TextView reactiveCards;
    private TextView deleteCards;
    private TextView changePhase;
    private EditOptionSelectedCallback optionSelectedCallback;

    /**
     * Containing activity must implement this interface
     */
    interface EditOptionSelectedCallback {
        /**
         * Option codes handed to onEditOptionSelected; the host activity can tell the chosen
         * actions apart only by these values.
         */
        int CHANGE_DIRECTION = 300;
        int CHANGE_UNIT = 301;
        int CHANGE_SUBJECT = 302;
        int RESET_PHASE = 303;
        int MOVE_TO_LONG_TERM = 304;
        int DEACTIVATE_CARDS = 305;
        int REACTIVATE_CARDS = 306;
        int DELETE_CARDS = 307;
        /* Only offered in debuggable builds. */
        int CHANGE_PHASE = 309;

        /**
         * Called at most once per click, right before the sheet is dismissed.
         */
        void onEditOptionSelected(int optionValue);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the callback leaves the field null; the sheet still
        // opens, but choosing an option then only closes it.
        try {
            optionSelectedCallback = (EditOptionSelectedCallback) context;
        } catch (ClassCastException e) {
            Log.e("phase6", "java.lang.ClassCastException ", e);
        }
    }

    public static EditCardsDialog newInstance(int selectedCardsCount, boolean isClassRoomSubject,
                                              boolean onlyUserContent, boolean canReactivate, boolean canDeactivate) {
        // The values travel in the argument bundle, so they come back with the fragment when
        // Android recreates it.
        final Bundle bundle = new Bundle();
        bundle.putInt(KEY_SELECTED_CARDS, selectedCardsCount);
        bundle.putBoolean(KEY_CLASS_ROOM_SUBJECT, isClassRoomSubject);
        bundle.putBoolean(KEY_ONLY_USER_CONTENT, onlyUserContent);
        bundle.putBoolean(KEY_CAN_REACTIVATE, canReactivate);
        bundle.putBoolean(KEY_CAN_DEACTIVATE, canDeactivate);

        EditCardsDialog editCardsDialog = new EditCardsDialog();
        editCardsDialog.setArguments(bundle);

        return editCardsDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_cards_dialog_fragment, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The listener runs once the dialog is shown, when the sheet container exists. It looks up
        // the Material library's sheet view and forces it to the expanded state, so the sheet
        // opens at full height instead of partly collapsed.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            selectedCards = getArguments().getInt(KEY_SELECTED_CARDS);
            isClassRoomSubject = getArguments().getBoolean(KEY_CLASS_ROOM_SUBJECT);
            onlyUserContent = getArguments().getBoolean(KEY_ONLY_USER_CONTENT);
            canReactivate = getArguments().getBoolean(KEY_CAN_REACTIVATE);
            canDiactivate = getArguments().getBoolean(KEY_CAN_DEACTIVATE);
        }

        // The views must be looked up before any visibility or listener call below, since those
        // fields are null until then.
        initViews(view);

        // Unit, subject and delete options appear only when onlyUserContent is true and
        // isClassRoomSubject is false. For example, onlyUserContent true with isClassRoomSubject
        // true hides all three.
        changeUnit.setVisibility(onlyUserContent && !isClassRoomSubject ? View.VISIBLE : View.GONE);
        changeSubject.setVisibility(onlyUserContent && !isClassRoomSubject ? View.VISIBLE : View.GONE);
        deleteCards.setVisibility(onlyUserContent && !isClassRoomSubject ? View.VISIBLE : View.GONE);

        reactiveCards.setVisibility(canReactivate ? View.VISIBLE : View.GONE);
        deactivateCards.setVisibility(canDiactivate ? View.VISIBLE : View.GONE);

        // Both learning-phase options depend on the same preference value, so they show or hide
        // together.
        moveToLongTerm.setVisibility((Boolean) Preferences.PARENT_2_LEARNED_RELEARNED_ACCESS.getValue(getContext()) ? View.VISIBLE : View.GONE);
        resetPhase.setVisibility((Boolean) Preferences.PARENT_2_LEARNED_RELEARNED_ACCESS.getValue(getContext()) ? View.VISIBLE : View.GONE);

        /* This option will only be visible in the debug version of the app. */
        changePhase.setVisibility(ApplicationTrainer.isDebuggable() ? View.VISIBLE : View.GONE);

        // The count is both the plural selector and the format argument. For example, in English 1
        // picks the singular form, and 4 picks the plural form with 4 filled in.
        selectedCardsText.setText(getResources().getQuantityString(R.plurals.menu_edit_cards_amount, selectedCards, selectedCards));

        changeDirection.setOnClickListener(view12 -> onOptionSelected(EditOptionSelectedCallback.CHANGE_DIRECTION));
        changeUnit.setOnClickListener(view1 -> onOptionSelected(EditOptionSelectedCallback.CHANGE_UNIT));
        changeSubject.setOnClickListener(view13 -> onOptionSelected(EditOptionSelectedCallback.CHANGE_SUBJECT));
        resetPhase.setOnClickListener(view14 -> onOptionSelected(EditOptionSelectedCallback.RESET_PHASE));
        moveToLongTerm.setOnClickListener(view15 -> onOptionSelected(EditOptionSelectedCallback.MOVE_TO_LONG_TERM));
        deactivateCards.setOnClickListener(view16 -> onOptionSelected(EditOptionSelectedCallback.DEACTIVATE_CARDS));
        reactiveCards.setOnClickListener(view17 -> onOptionSelected(EditOptionSelectedCallback.REACTIVATE_CARDS));
        deleteCards.setOnClickListener(view18 -> onOptionSelected(EditOptionSelectedCallback.DELETE_CARDS));
        changePhase.setOnClickListener(view19 -> onOptionSelected(EditOptionSelectedCallback.CHANGE_PHASE));
    }

    private void initViews(@NonNull View view) {
        selectedCardsText = view.findViewById(R.id.selectedCardsText);
        changeDirection = view.findViewById(R.id.changeDirection);
        changeUnit = view.findViewById(R.id.changeUnit);
        changeSubject = view.findViewById(R.id.changeSubject);
        resetPhase = view.findViewById(R.id.resetPhase);
        moveToLongTerm = view.findViewById(R.id.moveToLongTerm);
        deactivateCards = view.findViewById(R.id.deactivateCards);
        reactiveCards = view.findViewById(R.id.reactiveCards);
        deleteCards = view.findViewById(R.id.deleteCards);
        changePhase = view.findViewById(R.id.changePhase);
    }

    /**
     * Notifies first and dismisses afterwards, so the host receives the option before the sheet
     * closes; dismiss runs even when there is no callback.
     */
    private void onOptionSelected(int optionValue) {
        if (optionSelectedCallback != null) {
            optionSelectedCallback.onEditOptionSelected(optionValue);
        }

        dismiss();
    }

    /**
     * Uses a custom theme for the bottom sheet dialog.
     */
    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }
}
