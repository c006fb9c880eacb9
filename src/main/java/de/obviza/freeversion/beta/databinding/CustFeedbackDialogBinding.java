/*
 * Binds the cust_feedback_dialog layout: a FrameLayout root holding three EditText fields and a
 * submit Button. inflate builds the views and hands the root to bind, which looks up each one by
 * id. The binding is built only when all four exist; otherwise bind throws NullPointerException
 * naming the missing id's resource.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class CustFeedbackDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText custFeedbackAnswer;

  @NonNull
  public final EditText custFeedbackMessage;

  @NonNull
  public final EditText custFeedbackQuestion;

  @NonNull
  public final Button submit;

  private CustFeedbackDialogBinding(@NonNull FrameLayout rootView,
      @NonNull EditText custFeedbackAnswer, @NonNull EditText custFeedbackMessage,
      @NonNull EditText custFeedbackQuestion, @NonNull Button submit) {
    this.rootView = rootView;
    this.custFeedbackAnswer = custFeedbackAnswer;
    this.custFeedbackMessage = custFeedbackMessage;
    this.custFeedbackQuestion = custFeedbackQuestion;
    this.submit = submit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustFeedbackDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root is built without layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustFeedbackDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here keeps the return value the inflated root; addView below does the attach, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.cust_feedback_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustFeedbackDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Checks run answer, message, question, submit; with two views missing, only the earlier one
    // in this order is named.
    missingId: {
      id = R.id.cust_feedback_answer;
      EditText custFeedbackAnswer = ViewBindings.findChildViewById(rootView, id);
      if (custFeedbackAnswer == null) {
        break missingId;
      }

      id = R.id.cust_feedback_message;
      EditText custFeedbackMessage = ViewBindings.findChildViewById(rootView, id);
      if (custFeedbackMessage == null) {
        break missingId;
      }

      id = R.id.cust_feedback_question;
      EditText custFeedbackQuestion = ViewBindings.findChildViewById(rootView, id);
      if (custFeedbackQuestion == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      // The root cast to FrameLayout throws ClassCastException if the layout's top view is another
      // type.
      return new CustFeedbackDialogBinding((FrameLayout) rootView, custFeedbackAnswer,
          custFeedbackMessage, custFeedbackQuestion, submit);
    }
    // id holds whichever lookup broke out of the block, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
