/*
 * Wraps one inflated share-item layout whose root is a ConstraintLayout and holds typed references
 * to its seven required child views. The inflate methods create the view tree and pass it to bind,
 * which looks up each child by ID. An instance exists only if every lookup succeeds, so callers
 * can use each public field without a null check. A missing child stops binding with an exception
 * naming that ID.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ItemShareCardsBinding implements ViewBinding {
    public final View border;
    public final TextView cardsInSubjectTextView;
    public final TextView createdDateTextView;
    public final TextView lastSharedDateTextView;
    /**
     * Kept private and exposed through getRoot, which returns ConstraintLayout rather than plain
     * View, so callers get the root's concrete type.
     */
    private final ConstraintLayout rootView;
    public final Button shareButton;
    public final TextView textView14;
    public final TextView textView23;

    private Sync2ItemShareCardsBinding(ConstraintLayout rootView, View border, TextView cardsInSubjectTextView, TextView createdDateTextView, TextView lastSharedDateTextView, Button shareButton, TextView textView14, TextView textView23) {
        this.rootView = rootView;
        this.border = border;
        this.cardsInSubjectTextView = cardsInSubjectTextView;
        this.createdDateTextView = createdDateTextView;
        this.lastSharedDateTextView = lastSharedDateTextView;
        this.shareButton = shareButton;
        this.textView14 = textView14;
        this.textView23 = textView23;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static Sync2ItemShareCardsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and then adds the view by hand, so the returned root is the
     * inflated layout and not the parent. With attachToParent true, parent must not be null.
     */
    public static Sync2ItemShareCardsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sync2_item_share_cards, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the IDs in a fixed order and keeps the current one in i. When a lookup returns null,
     * control leaves every nested block and reaches the throw with i still naming the first
     * missing view.
     */
    public static Sync2ItemShareCardsBinding bind(View rootView) {
        int i = R.id.border;
        View border = ViewBindings.findChildViewById(rootView, i);
        if (border != null) {
            i = R.id.cardsInSubjectTextView;
            TextView cardsInSubjectTextView = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (cardsInSubjectTextView != null) {
                i = R.id.createdDateTextView;
                TextView createdDateTextView = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (createdDateTextView != null) {
                    i = R.id.lastSharedDateTextView;
                    TextView lastSharedDateTextView = (TextView) ViewBindings.findChildViewById(rootView, i);
                    if (lastSharedDateTextView != null) {
                        i = R.id.shareButton;
                        Button shareButton = (Button) ViewBindings.findChildViewById(rootView, i);
                        if (shareButton != null) {
                            i = R.id.textView14;
                            TextView textView14 = (TextView) ViewBindings.findChildViewById(rootView, i);
                            if (textView14 != null) {
                                i = R.id.textView23;
                                TextView textView23 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                if (textView23 != null) {
                                    return new Sync2ItemShareCardsBinding((ConstraintLayout) rootView, border, cardsInSubjectTextView, createdDateTextView, lastSharedDateTextView, shareButton, textView14, textView23);
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if border is found but cardsInSubjectTextView is not, i holds
        // R.id.cardsInSubjectTextView and the message ends with that entry's name in
        // package:type/entry form.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
