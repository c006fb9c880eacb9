/*
 * Binds the views of the dialog_normal_pracice layout to typed fields: text views, two buttons,
 * image views, guidelines and two plain views. Both inflate overloads pass the root to bind. bind
 * looks up thirteen required children in a fixed order and builds the binding only when all are
 * found, otherwise it throws naming the first missing id. getRoot returns the LinearLayout that
 * the lookups searched.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

/**
 * Final and created only through bind, since the constructor is private; it keeps no state apart
 * from the stored view references.
 */
public final class DialogNormalPraciceBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Like every public view field here, it is final and assigned once in the constructor, so the
     * reference stays fixed for the life of the binding.
     */
    @NonNull
    public final TextView amountForPractice;

    @NonNull
    public final TextView amountOfKnownCards;

    @NonNull
    public final TextView classifiedCardsTextView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final Guideline guideline8;

    @NonNull
    public final Guideline guideline9;

    @NonNull
    public final ImageView imageView9;

    @NonNull
    public final Button moreCardsButton;

    @NonNull
    public final Button startPracticeButton;

    @NonNull
    public final TextView textView11;

    @NonNull
    public final TextView textView6;

    /**
     * view2 and view6 are typed as plain View, so any widget at those ids passes the lookup; only
     * a null result fails.
     */
    @NonNull
    public final View view2;

    @NonNull
    public final View view6;

    /**
     * Reached only after all thirteen lookups returned non-null views, so it assigns them without
     * checks.
     */
    private DialogNormalPraciceBinding(@NonNull LinearLayout rootView,
            @NonNull TextView amountForPractice, @NonNull TextView amountOfKnownCards,
            @NonNull TextView classifiedCardsTextView, @NonNull ImageView closeButton,
            @NonNull Guideline guideline8, @NonNull Guideline guideline9,
            @NonNull ImageView imageView9, @NonNull Button moreCardsButton,
            @NonNull Button startPracticeButton, @NonNull TextView textView11,
            @NonNull TextView textView6, @NonNull View view2, @NonNull View view6) {
        this.rootView = rootView;
        this.amountForPractice = amountForPractice;
        this.amountOfKnownCards = amountOfKnownCards;
        this.classifiedCardsTextView = classifiedCardsTextView;
        this.closeButton = closeButton;
        this.guideline8 = guideline8;
        this.guideline9 = guideline9;
        this.imageView9 = imageView9;
        this.moreCardsButton = moreCardsButton;
        this.startPracticeButton = startPracticeButton;
        this.textView11 = textView11;
        this.textView6 = textView6;
        this.view2 = view2;
        this.view6 = view6;
    }

    /**
     * Returns the root given to bind, narrowed from View to LinearLayout.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as calling inflate with a null parent and false, so the root is returned unattached.
     */
    @NonNull
    public static DialogNormalPraciceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, a null parent throws at the addView call, so the two arguments
     * must be given together.
     */
    @NonNull
    public static DialogNormalPraciceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here makes LayoutInflater return the inflated root itself while still
        // using parent, if given, for its layout params; attaching happens separately below.
        View root = inflater.inflate(R.layout.dialog_normal_pracice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs after any attach, so a root with a missing view is already inside parent when bind
        // throws.
        return bind(root);
    }

    /**
     * Also usable on a root the caller inflated itself, provided it is a LinearLayout with all
     * required ids.
     */
    @NonNull
    public static DialogNormalPraciceBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so a missing view can be named in the exception.
        int id;
        // Breaking out of this block skips the constructor and leaves id at the lookup that
        // failed. Because the checks are ordered, if closeButton and view6 are both missing, the
        // message names closeButton.
        missingId: {
            id = R.id.amountForPractice;
            TextView amountForPractice = ViewBindings.findChildViewById(rootView, id);
            if (amountForPractice == null) {
                break missingId;
            }

            id = R.id.amountOfKnownCards;
            TextView amountOfKnownCards = ViewBindings.findChildViewById(rootView, id);
            if (amountOfKnownCards == null) {
                break missingId;
            }

            id = R.id.classifiedCardsTextView;
            TextView classifiedCardsTextView = ViewBindings.findChildViewById(rootView, id);
            if (classifiedCardsTextView == null) {
                break missingId;
            }

            id = R.id.closeButton;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.guideline8;
            Guideline guideline8 = ViewBindings.findChildViewById(rootView, id);
            if (guideline8 == null) {
                break missingId;
            }

            id = R.id.guideline9;
            Guideline guideline9 = ViewBindings.findChildViewById(rootView, id);
            if (guideline9 == null) {
                break missingId;
            }

            id = R.id.imageView9;
            ImageView imageView9 = ViewBindings.findChildViewById(rootView, id);
            if (imageView9 == null) {
                break missingId;
            }

            id = R.id.moreCardsButton;
            Button moreCardsButton = ViewBindings.findChildViewById(rootView, id);
            if (moreCardsButton == null) {
                break missingId;
            }

            id = R.id.startPracticeButton;
            Button startPracticeButton = ViewBindings.findChildViewById(rootView, id);
            if (startPracticeButton == null) {
                break missingId;
            }

            id = R.id.textView11;
            TextView textView11 = ViewBindings.findChildViewById(rootView, id);
            if (textView11 == null) {
                break missingId;
            }

            id = R.id.textView6;
            TextView textView6 = ViewBindings.findChildViewById(rootView, id);
            if (textView6 == null) {
                break missingId;
            }

            id = R.id.view2;
            View view2 = ViewBindings.findChildViewById(rootView, id);
            if (view2 == null) {
                break missingId;
            }

            id = R.id.view6;
            View view6 = ViewBindings.findChildViewById(rootView, id);
            if (view6 == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is another ViewGroup type, even
            // though all the children were found.
            return new DialogNormalPraciceBinding((LinearLayout) rootView, amountForPractice,
                    amountOfKnownCards, classifiedCardsTextView, closeButton, guideline8, guideline9,
                    imageView9, moreCardsButton, startPracticeButton, textView11, textView6, view2,
                    view6);
        }
        // Converts the failing id to its resource name, so the NullPointerException below names
        // the view instead of giving a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
