/*
 * Binds the ten required views of the sync2_activity_parent_selection layout, rooted in a
 * ConstraintLayout, to typed final fields. The inflate overloads create the hierarchy and delegate
 * to bind, which searches under the root for each id in a fixed order, guideline7 first and
 * toolbar last. A complete set yields an instance through the private constructor; the first id
 * not found ends the search and is named in a NullPointerException, so no partly filled binding is
 * returned.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityParentSelectionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Guideline is a View subclass from ConstraintLayout, so it is found and null-checked like any
     * other child.
     */
    @NonNull
    public final Guideline guideline7;

    @NonNull
    public final ImageView imageView6;

    @NonNull
    public final TextView moreAboutParentAccount;

    @NonNull
    public final Button parentAccountButton;

    @NonNull
    public final TextView parentBenefit1;

    @NonNull
    public final TextView parentBenefit2;

    @NonNull
    public final ConstraintLayout parentInfo;

    @NonNull
    public final TextView titleParentAccount;

    @NonNull
    public final TextView titleParentBenefit;

    /**
     * Typed as the AndroidX appcompat Toolbar, so the layout must use that class for this id; a
     * framework android.widget.Toolbar under the same id would fail the cast in bind.
     */
    @NonNull
    public final Toolbar toolbar;

    private Sync2ActivityParentSelectionBinding(@NonNull ConstraintLayout rootView,
            @NonNull Guideline guideline7, @NonNull ImageView imageView6,
            @NonNull TextView moreAboutParentAccount, @NonNull Button parentAccountButton,
            @NonNull TextView parentBenefit1, @NonNull TextView parentBenefit2,
            @NonNull ConstraintLayout parentInfo, @NonNull TextView titleParentAccount,
            @NonNull TextView titleParentBenefit, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.guideline7 = guideline7;
        this.imageView6 = imageView6;
        this.moreAboutParentAccount = moreAboutParentAccount;
        this.parentAccountButton = parentAccountButton;
        this.parentBenefit1 = parentBenefit1;
        this.parentBenefit2 = parentBenefit2;
        this.parentInfo = parentInfo;
        this.titleParentAccount = titleParentAccount;
        this.titleParentBenefit = titleParentBenefit;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static Sync2ActivityParentSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static Sync2ActivityParentSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the result is the layout's root and not parent, while parent
        // still shapes the root's layout params.
        View root = inflater.inflate(R.layout.sync2_activity_parent_selection, parent, false);
        // Attaching happens by hand here, so a true flag with a null parent throws when addView is
        // called.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static Sync2ActivityParentSelectionBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be named in the exception.
        int id;
        // If the first five ids resolve but parentBenefit_2 does not, the break leaves id at
        // R.id.parentBenefit_2, the lookups for parentInfo through toolbar never run, and the
        // message names parentBenefit_2.
        missingId: {
            id = R.id.guideline7;
            // The generic result is cast at the assignment, so a view of another type under this
            // id throws ClassCastException instead of counting as missing.
            Guideline guideline7 = ViewBindings.findChildViewById(rootView, id);
            if (guideline7 == null) {
                break missingId;
            }

            id = R.id.imageView6;
            ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
            if (imageView6 == null) {
                break missingId;
            }

            id = R.id.moreAboutParentAccount;
            TextView moreAboutParentAccount = ViewBindings.findChildViewById(rootView, id);
            if (moreAboutParentAccount == null) {
                break missingId;
            }

            id = R.id.parentAccountButton;
            Button parentAccountButton = ViewBindings.findChildViewById(rootView, id);
            if (parentAccountButton == null) {
                break missingId;
            }

            // The resource entry parentBenefit_1 is stored in the field parentBenefit1; the
            // exception message uses the resource entry name, not the field name.
            id = R.id.parentBenefit_1;
            TextView parentBenefit1 = ViewBindings.findChildViewById(rootView, id);
            if (parentBenefit1 == null) {
                break missingId;
            }

            id = R.id.parentBenefit_2;
            TextView parentBenefit2 = ViewBindings.findChildViewById(rootView, id);
            if (parentBenefit2 == null) {
                break missingId;
            }

            id = R.id.parentInfo;
            ConstraintLayout parentInfo = ViewBindings.findChildViewById(rootView, id);
            if (parentInfo == null) {
                break missingId;
            }

            id = R.id.titleParentAccount;
            TextView titleParentAccount = ViewBindings.findChildViewById(rootView, id);
            if (titleParentAccount == null) {
                break missingId;
            }

            id = R.id.titleParentBenefit;
            TextView titleParentBenefit = ViewBindings.findChildViewById(rootView, id);
            if (titleParentBenefit == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only after all ten lookups succeed; the cast throws ClassCastException if
            // the root is not a ConstraintLayout.
            return new Sync2ActivityParentSelectionBinding((ConstraintLayout) rootView, guideline7,
                    imageView6, moreAboutParentAccount, parentAccountButton, parentBenefit1,
                    parentBenefit2, parentInfo, titleParentAccount, titleParentBenefit, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
