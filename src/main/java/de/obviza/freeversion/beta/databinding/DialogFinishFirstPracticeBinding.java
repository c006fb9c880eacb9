/*
 * Binds the views of the dialog_finish_first_practice layout to typed fields, so callers reach its
 * buttons, text views, guidelines, frames and two CircleProgressView widgets without doing their
 * own id lookups. Both inflate overloads end in bind, which looks up fourteen required children in
 * a fixed order and only then calls the private constructor. If any lookup fails, bind throws
 * instead of returning a partial binding. getRoot hands back the same LinearLayout the lookups
 * started from.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.grabner.circleprogress.CircleProgressView;

import de.obviza.freeversion.beta.R;

/**
 * Instances can only come from bind, because the constructor is private, and they hold nothing but
 * the view references they are given.
 */
public final class DialogFinishFirstPracticeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public view field is final and set once in the constructor, so a caller can keep the
     * reference for as long as it holds the binding; nothing re-reads the hierarchy later.
     */
    @NonNull
    public final Button btnContinuePractice;

    @NonNull
    public final Button btnFinishPractice;

    @NonNull
    public final FrameLayout frameTotal;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final Guideline guideline3;

    @NonNull
    public final ImageView imageStarsCount;

    @NonNull
    public final TextView msgFinishFirstPractice;

    /**
     * The lookup result is cast to CircleProgressView when it is assigned in bind, so a different
     * widget at this id fails there with ClassCastException.
     */
    @NonNull
    public final CircleProgressView progressCorrectAnswers;

    @NonNull
    public final FrameLayout progressFrame;

    @NonNull
    public final CircleProgressView progressTotalCards;

    @NonNull
    public final LinearLayout statContainer;

    @NonNull
    public final TextView textUserMessage;

    @NonNull
    public final TextView textUserProgress;

    @NonNull
    public final TextView userTotalCard;

    /**
     * Called only from bind after every lookup has succeeded, so it stores the arguments without
     * checking them.
     */
    private DialogFinishFirstPracticeBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnContinuePractice, @NonNull Button btnFinishPractice,
            @NonNull FrameLayout frameTotal, @NonNull Guideline guideline,
            @NonNull Guideline guideline3, @NonNull ImageView imageStarsCount,
            @NonNull TextView msgFinishFirstPractice,
            @NonNull CircleProgressView progressCorrectAnswers,
            @NonNull FrameLayout progressFrame,
            @NonNull CircleProgressView progressTotalCards,
            @NonNull LinearLayout statContainer, @NonNull TextView textUserMessage,
            @NonNull TextView textUserProgress, @NonNull TextView userTotalCard) {
        this.rootView = rootView;
        this.btnContinuePractice = btnContinuePractice;
        this.btnFinishPractice = btnFinishPractice;
        this.frameTotal = frameTotal;
        this.guideline = guideline;
        this.guideline3 = guideline3;
        this.imageStarsCount = imageStarsCount;
        this.msgFinishFirstPractice = msgFinishFirstPractice;
        this.progressCorrectAnswers = progressCorrectAnswers;
        this.progressFrame = progressFrame;
        this.progressTotalCards = progressTotalCards;
        this.statContainer = statContainer;
        this.textUserMessage = textUserMessage;
        this.textUserProgress = textUserProgress;
        this.userTotalCard = userTotalCard;
    }

    /**
     * Returns the root bind received, typed as LinearLayout, which narrows the View return type of
     * ViewBinding.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attaching, so the root comes back detached and the
     * caller decides where it goes.
     */
    @NonNull
    public static DialogFinishFirstPracticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: when attachToParent is true, parent must not be null, because the attach step
     * calls parent.addView on it directly.
     */
    @NonNull
    public static DialogFinishFirstPracticeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false even when attaching, so LayoutInflater still builds
        // layout params from parent but returns the inflated root instead of parent; the attaching
        // is done by hand below.
        View root = inflater.inflate(R.layout.dialog_finish_first_practice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the attach step, so a missing view throws only after the root has
        // already been added to parent.
        return bind(root);
    }

    /**
     * Works on any root, whether it came from inflate or from the caller's own inflation, as long
     * as the root is a LinearLayout holding every required id.
     */
    @NonNull
    public static DialogFinishFirstPracticeBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so a missing view can be named in the exception.
        int id;
        // Each failed lookup breaks out of this block with id still holding that lookup's id,
        // which skips the constructor. Lookups run in the listed order, so only the first missing
        // view is reported: if both btnFinishPractice and guideline are absent, the message names
        // btnFinishPractice.
        missingId: {
            id = R.id.btnContinuePractice;
            Button btnContinuePractice = ViewBindings.findChildViewById(rootView, id);
            if (btnContinuePractice == null) {
                break missingId;
            }

            id = R.id.btnFinishPractice;
            Button btnFinishPractice = ViewBindings.findChildViewById(rootView, id);
            if (btnFinishPractice == null) {
                break missingId;
            }

            id = R.id.frame_total;
            FrameLayout frameTotal = ViewBindings.findChildViewById(rootView, id);
            if (frameTotal == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.guideline3;
            Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
            if (guideline3 == null) {
                break missingId;
            }

            id = R.id.image_stars_count;
            ImageView imageStarsCount = ViewBindings.findChildViewById(rootView, id);
            if (imageStarsCount == null) {
                break missingId;
            }

            id = R.id.msgFinishFirstPractice;
            TextView msgFinishFirstPractice = ViewBindings.findChildViewById(rootView, id);
            if (msgFinishFirstPractice == null) {
                break missingId;
            }

            id = R.id.progress_correct_answers;
            CircleProgressView progressCorrectAnswers = ViewBindings.findChildViewById(rootView, id);
            if (progressCorrectAnswers == null) {
                break missingId;
            }

            id = R.id.progress_frame;
            FrameLayout progressFrame = ViewBindings.findChildViewById(rootView, id);
            if (progressFrame == null) {
                break missingId;
            }

            id = R.id.progress_total_cards;
            CircleProgressView progressTotalCards = ViewBindings.findChildViewById(rootView, id);
            if (progressTotalCards == null) {
                break missingId;
            }

            id = R.id.statContainer;
            LinearLayout statContainer = ViewBindings.findChildViewById(rootView, id);
            if (statContainer == null) {
                break missingId;
            }

            id = R.id.text_user_message;
            TextView textUserMessage = ViewBindings.findChildViewById(rootView, id);
            if (textUserMessage == null) {
                break missingId;
            }

            id = R.id.text_user_progress;
            TextView textUserProgress = ViewBindings.findChildViewById(rootView, id);
            if (textUserProgress == null) {
                break missingId;
            }

            id = R.id.user_total_card;
            TextView userTotalCard = ViewBindings.findChildViewById(rootView, id);
            if (userTotalCard == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here, even though every
            // lookup passed.
            return new DialogFinishFirstPracticeBinding((LinearLayout) rootView, btnContinuePractice,
                    btnFinishPractice, frameTotal, guideline, guideline3, imageStarsCount,
                    msgFinishFirstPractice, progressCorrectAnswers, progressFrame,
                    progressTotalCards, statContainer, textUserMessage, textUserProgress,
                    userTotalCard);
        }
        // Reached only through a break; it turns the numeric id into its full resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
