/*
 * Holds typed references to the switches, text fields, labels, create button and nested toolbar
 * binding of the create_test_content_activity layout. inflate creates the views and hands the root
 * to bind. bind finds each child by id in a fixed order and builds the object only if all are
 * present; otherwise it throws with the first missing id's resource name. The child with id
 * include is not kept as a plain view but wrapped by ToolbarBinding.bind, so the toolbar's parts
 * are reached through that nested object.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

/**
 * Fields are final and set once by the private constructor; bind is the only place that creates
 * instances, and both inflate overloads go through it.
 */
public final class CreateTestContentActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Switch answerIsActive;

  @NonNull
  public final Switch answerIsDue;

  @NonNull
  public final EditText answerPhase;

  @NonNull
  public final Button buttonCreate;

  @NonNull
  public final EditText cardsCaunt;

  @NonNull
  public final ConstraintLayout constraintLayout10;

  @NonNull
  public final ConstraintLayout constraintLayout11;

  /**
   * Holds the ToolbarBinding that bind built from the view with id include, not that view itself.
   */
  @NonNull
  public final ToolbarBinding include;

  @NonNull
  public final Switch questionIsActive;

  @NonNull
  public final Switch questionIsDue;

  @NonNull
  public final EditText questionPhase;

  @NonNull
  public final EditText subjectName;

  @NonNull
  public final TextView textView31;

  @NonNull
  public final TextView textView37;

  @NonNull
  public final TextView textView38;

  @NonNull
  public final TextView textView68;

  @NonNull
  public final TextView textView69;

  @NonNull
  public final TextView textView70;

  @NonNull
  public final TextView textView72;

  @NonNull
  public final TextView textView73;

  @NonNull
  public final TextView textView80;

  /**
   * Arguments arrive in the order bind collects them, so adding a view means changing the field
   * list, this signature and the call in bind together.
   */
  private CreateTestContentActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull Switch answerIsActive, @NonNull Switch answerIsDue, @NonNull EditText answerPhase,
      @NonNull Button buttonCreate, @NonNull EditText cardsCaunt,
      @NonNull ConstraintLayout constraintLayout10, @NonNull ConstraintLayout constraintLayout11,
      @NonNull ToolbarBinding include, @NonNull Switch questionIsActive,
      @NonNull Switch questionIsDue, @NonNull EditText questionPhase,
      @NonNull EditText subjectName, @NonNull TextView textView31, @NonNull TextView textView37,
      @NonNull TextView textView38, @NonNull TextView textView68, @NonNull TextView textView69,
      @NonNull TextView textView70, @NonNull TextView textView72, @NonNull TextView textView73,
      @NonNull TextView textView80) {
    this.rootView = rootView;
    this.answerIsActive = answerIsActive;
    this.answerIsDue = answerIsDue;
    this.answerPhase = answerPhase;
    this.buttonCreate = buttonCreate;
    this.cardsCaunt = cardsCaunt;
    this.constraintLayout10 = constraintLayout10;
    this.constraintLayout11 = constraintLayout11;
    this.include = include;
    this.questionIsActive = questionIsActive;
    this.questionIsDue = questionIsDue;
    this.questionPhase = questionPhase;
    this.subjectName = subjectName;
    this.textView31 = textView31;
    this.textView37 = textView37;
    this.textView38 = textView38;
    this.textView68 = textView68;
    this.textView69 = textView69;
    this.textView70 = textView70;
    this.textView72 = textView72;
    this.textView73 = textView73;
    this.textView80 = textView80;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateTestContentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no container supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateTestContentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the returned view is the inflated root, not parent; parent
    // still shapes the root's layout params.
    View root = inflater.inflate(R.layout.create_test_content_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateTestContentActivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each id is assigned before its lookup, so after a break the variable still holds the id that
    // was not found, and the code after the block reports it.
    missingId: {
      id = R.id.answerIsActive;
      // Typed as Switch; if the view with this id is another widget, the generic lookup result
      // fails at this assignment with ClassCastException.
      Switch answerIsActive = ViewBindings.findChildViewById(rootView, id);
      if (answerIsActive == null) {
        break missingId;
      }

      id = R.id.answerIsDue;
      Switch answerIsDue = ViewBindings.findChildViewById(rootView, id);
      if (answerIsDue == null) {
        break missingId;
      }

      id = R.id.answerPhase;
      EditText answerPhase = ViewBindings.findChildViewById(rootView, id);
      if (answerPhase == null) {
        break missingId;
      }

      id = R.id.buttonCreate;
      Button buttonCreate = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreate == null) {
        break missingId;
      }

      id = R.id.cardsCaunt;
      EditText cardsCaunt = ViewBindings.findChildViewById(rootView, id);
      if (cardsCaunt == null) {
        break missingId;
      }

      id = R.id.constraintLayout10;
      ConstraintLayout constraintLayout10 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout10 == null) {
        break missingId;
      }

      id = R.id.constraintLayout11;
      ConstraintLayout constraintLayout11 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout11 == null) {
        break missingId;
      }

      id = R.id.include;
      // Fetched as a plain View because it is handed to ToolbarBinding.bind rather than stored; a
      // missing include breaks out before that call.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Runs before the remaining lookups, and nothing here catches what it throws, so a failure
      // inside it propagates unchanged and the later views are never looked up.
      ToolbarBinding binding_include = ToolbarBinding.bind(include);

      id = R.id.questionIsActive;
      Switch questionIsActive = ViewBindings.findChildViewById(rootView, id);
      if (questionIsActive == null) {
        break missingId;
      }

      id = R.id.questionIsDue;
      Switch questionIsDue = ViewBindings.findChildViewById(rootView, id);
      if (questionIsDue == null) {
        break missingId;
      }

      id = R.id.questionPhase;
      EditText questionPhase = ViewBindings.findChildViewById(rootView, id);
      if (questionPhase == null) {
        break missingId;
      }

      id = R.id.subjectName;
      EditText subjectName = ViewBindings.findChildViewById(rootView, id);
      if (subjectName == null) {
        break missingId;
      }

      id = R.id.textView31;
      TextView textView31 = ViewBindings.findChildViewById(rootView, id);
      if (textView31 == null) {
        break missingId;
      }

      id = R.id.textView37;
      TextView textView37 = ViewBindings.findChildViewById(rootView, id);
      if (textView37 == null) {
        break missingId;
      }

      id = R.id.textView38;
      TextView textView38 = ViewBindings.findChildViewById(rootView, id);
      if (textView38 == null) {
        break missingId;
      }

      id = R.id.textView68;
      TextView textView68 = ViewBindings.findChildViewById(rootView, id);
      if (textView68 == null) {
        break missingId;
      }

      id = R.id.textView69;
      TextView textView69 = ViewBindings.findChildViewById(rootView, id);
      if (textView69 == null) {
        break missingId;
      }

      id = R.id.textView70;
      TextView textView70 = ViewBindings.findChildViewById(rootView, id);
      if (textView70 == null) {
        break missingId;
      }

      id = R.id.textView72;
      TextView textView72 = ViewBindings.findChildViewById(rootView, id);
      if (textView72 == null) {
        break missingId;
      }

      id = R.id.textView73;
      TextView textView73 = ViewBindings.findChildViewById(rootView, id);
      if (textView73 == null) {
        break missingId;
      }

      id = R.id.textView80;
      TextView textView80 = ViewBindings.findChildViewById(rootView, id);
      if (textView80 == null) {
        break missingId;
      }

      // Passes binding_include, not the raw include view, into the include field.
      return new CreateTestContentActivityBinding((ConstraintLayout) rootView, answerIsActive,
          answerIsDue, answerPhase, buttonCreate, cardsCaunt, constraintLayout10, constraintLayout11,
          binding_include, questionIsActive, questionIsDue, questionPhase, subjectName, textView31,
          textView37, textView38, textView68, textView69, textView70, textView72, textView73,
          textView80);
    }
    // Example: with every view present except textView37, the checks pass through textView31, set
    // id to R.id.textView37, find null and break; this line then turns that id into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
