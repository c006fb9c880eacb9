/*
 * Shows a bottom sheet with three assessment choices, forwards the chosen one to a listener and
 * closes. onCreateDialog, which runs before the view is created, reads the argument that decides
 * where the listener comes from, the target fragment or the host activity, and installs a show
 * listener that expands the sheet. onViewCreated then attaches click handlers only if a listener
 * was found.
 */
package de.obviza.sync2.ui.activation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.practice.PracticeFinalActivity;

public class AssessmentOptionsDialogFragment extends BottomSheetDialogFragment {

    public static final String TAG = AssessmentOptionsDialogFragment.class.getSimpleName();

    /**
     * Argument key; true means the listener is the target fragment, false means the host activity.
     */
    private static final String USE_CONTEXT_KEY = "use_context";

    private View randomSelection;
    private View manualSelection;
    private View continueFromLastUnit;

    private boolean fromFragment;

    private OnAssessmentOptionSelected assessmentOptionSelected;

    public interface OnAssessmentOptionSelected {
        void randomSelection();

        void manualSelection();

        void continueFromLastUnit();
    }

    /**
     * Passes the choice through arguments so it is still available when the fragment is recreated.
     */
    public static AssessmentOptionsDialogFragment newInstance(boolean fromFragmentOrActivity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(USE_CONTEXT_KEY, fromFragmentOrActivity);

        AssessmentOptionsDialogFragment assessmentOptionsDialogFragment = new AssessmentOptionsDialogFragment();
        assessmentOptionsDialogFragment.setArguments(bundle);
        return assessmentOptionsDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.assessment_mode_dialog_fragment, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // A missing argument counts as false, which selects the host activity.
        fromFragment = getArguments().getBoolean(USE_CONTEXT_KEY, false);

        // expand the bottom sheet fully once shown
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                // design_bottom_sheet is the Material container view inside BottomSheetDialog
                // whose behavior controls the sheet's state.
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        if (fromFragment) {
            // The target fragment must implement OnAssessmentOptionSelected or this cast throws;
            // no target fragment leaves the listener null.
            assessmentOptionSelected = (OnAssessmentOptionSelected) getTargetFragment();
        } else {
            try {
                // A host of another type leaves the listener null, so onViewCreated attaches no
                // handlers and the three options do nothing.
                assessmentOptionSelected = (PracticeFinalActivity) getActivity();
            } catch (ClassCastException e) {
                // The parent activity is not the PracticeFinalActivity
            }
        }

        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        randomSelection = view.findViewById(R.id.randomSelection);
        manualSelection = view.findViewById(R.id.manualSelection);
        continueFromLastUnit = view.findViewById(R.id.continueFromLastUnit);

        // Each option calls its callback first and then dismisses the sheet.
        if (assessmentOptionSelected != null) {
            randomSelection.setOnClickListener(view1 -> {
                assessmentOptionSelected.randomSelection();
                dismiss();
            });
            manualSelection.setOnClickListener(view1 -> {
                assessmentOptionSelected.manualSelection();
                dismiss();
            });
            continueFromLastUnit.setOnClickListener(view1 -> {
                assessmentOptionSelected.continueFromLastUnit();
                dismiss();
            });
        }
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }
}
