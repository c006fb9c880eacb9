/*
 * Binds a LinearLayout layout holding two text views, score and score_desk, and exposes them as
 * typed final fields. Either inflate overload resolves R.layout.true_false_result_tool_tip and
 * passes the root to bind. bind finds both texts by id and returns a binding, or throws naming the
 * first one missing.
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

public final class TrueFalseResultToolTipBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView score;

    /**
     * Field name scoreDesk maps to the resource id score_desk.
     */
    @NonNull
    public final TextView scoreDesk;

    private TrueFalseResultToolTipBinding(@NonNull LinearLayout rootView, @NonNull TextView score,
            @NonNull TextView scoreDesk) {
        this.rootView = rootView;
        this.score = score;
        this.scoreDesk = scoreDesk;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TrueFalseResultToolTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TrueFalseResultToolTipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the parent's layout params are used. It attaches only on
        // request, which requires a non-null parent.
        View root = inflater.inflate(R.layout.true_false_result_tool_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TrueFalseResultToolTipBinding bind(@NonNull View rootView) {
        // A missing required view breaks out with its id and ends in an exception.
        int id;
        missingId: {
            // score is looked up before score_desk, so when both are missing only score is
            // reported.
            TextView score = ViewBindings.findChildViewById(rootView, R.id.score);
            if (score == null) {
                id = R.id.score;
                break missingId;
            }

            TextView scoreDesk = ViewBindings.findChildViewById(rootView, R.id.score_desk);
            if (scoreDesk == null) {
                id = R.id.score_desk;
                break missingId;
            }

            // The cast to LinearLayout comes after both lookups succeed; another root type throws
            // ClassCastException here.
            return new TrueFalseResultToolTipBinding((LinearLayout) rootView, score, scoreDesk);
        }
        // A missing score_desk yields "Missing required view with ID: <package>:id/score_desk".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
