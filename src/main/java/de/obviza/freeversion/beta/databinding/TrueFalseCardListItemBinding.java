/*
 * Binds a CardView layout holding an answer text, a question text and a plain View, and exposes
 * them as typed final fields. The inflate overloads produce new views on each call and pass them
 * to bind. bind returns a binding only when all three ids are found under the root.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class TrueFalseCardListItemBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView answerText;

    @NonNull
    public final TextView questionText;

    /**
     * Declared as a plain View, so only View methods are available on it.
     */
    @NonNull
    public final View view7;

    private TrueFalseCardListItemBinding(@NonNull CardView rootView, @NonNull TextView answerText,
            @NonNull TextView questionText, @NonNull View view7) {
        this.rootView = rootView;
        this.answerText = answerText;
        this.questionText = questionText;
        this.view7 = view7;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static TrueFalseCardListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TrueFalseCardListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach off so the parent's layout params still apply, then attaches on
        // request. Passing attachToParent false with a parent sizes the view for that parent
        // without adding it.
        View root = inflater.inflate(R.layout.true_false_card_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TrueFalseCardListItemBinding bind(@NonNull View rootView) {
        // A missing required view breaks out with its id and ends in an exception.
        int id;
        missingId: {
            // Lookups run answerText, questionText, view7, and the first absent id is the one
            // reported. With questionText and view7 both missing, the message names questionText.
            TextView answerText = ViewBindings.findChildViewById(rootView, R.id.answerText);
            if (answerText == null) {
                id = R.id.answerText;
                break missingId;
            }

            TextView questionText = ViewBindings.findChildViewById(rootView, R.id.questionText);
            if (questionText == null) {
                id = R.id.questionText;
                break missingId;
            }

            View view7 = ViewBindings.findChildViewById(rootView, R.id.view7);
            if (view7 == null) {
                id = R.id.view7;
                break missingId;
            }

            // The root is cast to CardView only after every child is found; any other root type
            // throws ClassCastException here.
            return new TrueFalseCardListItemBinding((CardView) rootView, answerText, questionText,
                    view7);
        }
        // A missing answerText yields "Missing required view with ID: <package>:id/answerText",
        // built from the full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
