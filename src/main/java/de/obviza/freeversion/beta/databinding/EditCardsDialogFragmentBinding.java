/*
 * Binds the edit_cards_dialog_fragment layout, a LinearLayout root with ten required TextViews, to
 * typed fields. Both inflate overloads pass the root to bind. bind looks up each id in a fixed
 * order and calls the private constructor only when all ten are found. On the first missing id it
 * throws a NullPointerException naming that id, so no binding with a null field is ever returned.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

/**
 * Final, with a private constructor, so bind is the only way to get an instance.
 */
public final class EditCardsDialogFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * All ten public fields are final TextViews assigned once in the constructor; a different
     * widget type at one of these ids fails with ClassCastException in bind.
     */
    @NonNull
    public final TextView changeDirection;

    @NonNull
    public final TextView changePhase;

    @NonNull
    public final TextView changeSubject;

    @NonNull
    public final TextView changeUnit;

    @NonNull
    public final TextView deactivateCards;

    @NonNull
    public final TextView deleteCards;

    @NonNull
    public final TextView moveToLongTerm;

    @NonNull
    public final TextView reactiveCards;

    @NonNull
    public final TextView resetPhase;

    @NonNull
    public final TextView selectedCardsText;

    /**
     * Runs only after all ten lookups succeeded, so it stores the views with no null checks.
     */
    private EditCardsDialogFragmentBinding(@NonNull LinearLayout rootView,
            @NonNull TextView changeDirection, @NonNull TextView changePhase,
            @NonNull TextView changeSubject, @NonNull TextView changeUnit,
            @NonNull TextView deactivateCards, @NonNull TextView deleteCards,
            @NonNull TextView moveToLongTerm, @NonNull TextView reactiveCards,
            @NonNull TextView resetPhase, @NonNull TextView selectedCardsText) {
        this.rootView = rootView;
        this.changeDirection = changeDirection;
        this.changePhase = changePhase;
        this.changeSubject = changeSubject;
        this.changeUnit = changeUnit;
        this.deactivateCards = deactivateCards;
        this.deleteCards = deleteCards;
        this.moveToLongTerm = moveToLongTerm;
        this.reactiveCards = reactiveCards;
        this.resetPhase = resetPhase;
        this.selectedCardsText = selectedCardsText;
    }

    /**
     * Returns the root given to bind, typed as LinearLayout instead of View.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Equivalent to inflate with a null parent and false, producing a root not yet attached
     * anywhere.
     */
    @NonNull
    public static EditCardsDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: a non-null parent is needed whenever attachToParent is true, since addView is
     * called on it without a check.
     */
    @NonNull
    public static EditCardsDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns the inflated root instead of parent; attaching
        // is done separately so that bind always gets the root.
        View root = inflater.inflate(R.layout.edit_cards_dialog_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also works on a root the caller inflated itself, provided it is a LinearLayout containing
     * all ten ids.
     */
    @NonNull
    public static EditCardsDialogFragmentBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so a missing view can be named in the exception.
        int id;
        // A failed lookup breaks out with id at that lookup. Since the checks run in the listed
        // order, a layout missing both changeUnit and resetPhase reports changeUnit.
        missingId: {
            id = R.id.changeDirection;
            TextView changeDirection = ViewBindings.findChildViewById(rootView, id);
            if (changeDirection == null) {
                break missingId;
            }

            id = R.id.changePhase;
            TextView changePhase = ViewBindings.findChildViewById(rootView, id);
            if (changePhase == null) {
                break missingId;
            }

            id = R.id.changeSubject;
            TextView changeSubject = ViewBindings.findChildViewById(rootView, id);
            if (changeSubject == null) {
                break missingId;
            }

            id = R.id.changeUnit;
            TextView changeUnit = ViewBindings.findChildViewById(rootView, id);
            if (changeUnit == null) {
                break missingId;
            }

            id = R.id.deactivateCards;
            TextView deactivateCards = ViewBindings.findChildViewById(rootView, id);
            if (deactivateCards == null) {
                break missingId;
            }

            id = R.id.deleteCards;
            TextView deleteCards = ViewBindings.findChildViewById(rootView, id);
            if (deleteCards == null) {
                break missingId;
            }

            id = R.id.moveToLongTerm;
            TextView moveToLongTerm = ViewBindings.findChildViewById(rootView, id);
            if (moveToLongTerm == null) {
                break missingId;
            }

            id = R.id.reactiveCards;
            TextView reactiveCards = ViewBindings.findChildViewById(rootView, id);
            if (reactiveCards == null) {
                break missingId;
            }

            id = R.id.resetPhase;
            TextView resetPhase = ViewBindings.findChildViewById(rootView, id);
            if (resetPhase == null) {
                break missingId;
            }

            id = R.id.selectedCardsText;
            TextView selectedCardsText = ViewBindings.findChildViewById(rootView, id);
            if (selectedCardsText == null) {
                break missingId;
            }

            // The cast throws ClassCastException for a root that is not a LinearLayout, even after
            // every child was found.
            return new EditCardsDialogFragmentBinding((LinearLayout) rootView, changeDirection,
                    changePhase, changeSubject, changeUnit, deactivateCards, deleteCards,
                    moveToLongTerm, reactiveCards, resetPhase, selectedCardsText);
        }
        // Reached only through a break; converts the numeric id into its resource name for the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
