/*
 * Binds the card-edit layout. bind looks up nine views by id below the root. One of them, the
 * loader container, is wrapped in a nested LoaderLayoutBinding that is built during this bind. The
 * inflate overloads and bind share one path, so every instance carries non-null references to the
 * two Sync2RichTextEditor_ views, the viewer, the containers, the progress bar and the nested
 * binding. The root is stored twice: as the private rootView_ returned by getRoot and as the
 * public field rootView. Both fields refer to the same FrameLayout.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.practice.views.QuestionAnswerView_;
import de.obviza.sync2.ui.widgets.richtexteditor.Sync2RichTextEditor_;

public final class Sync2CardEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView_;

  @NonNull
  public final Sync2RichTextEditor_ answer;

  @NonNull
  public final LinearLayout cardEditEditor;

  @NonNull
  public final QuestionAnswerView_ cardEditViewer;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final View hintDirectionAnchor;

  /**
   * Not a view but a binding over the loader_container subtree, built by LoaderLayoutBinding.bind
   * while this class's bind runs.
   */
  @NonNull
  public final LoaderLayoutBinding loaderContainer;

  @NonNull
  public final View next;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Sync2RichTextEditor_ question;

  /**
   * Public field for the root. It refers to the same object as rootView_.
   */
  @NonNull
  public final FrameLayout rootView;

  private Sync2CardEditBinding(@NonNull FrameLayout rootView_,
      @NonNull Sync2RichTextEditor_ answer, @NonNull LinearLayout cardEditEditor,
      @NonNull QuestionAnswerView_ cardEditViewer, @NonNull LinearLayout contentContainer,
      @NonNull View hintDirectionAnchor, @NonNull LoaderLayoutBinding loaderContainer,
      @NonNull View next, @NonNull ProgressBar progress, @NonNull Sync2RichTextEditor_ question,
      @NonNull FrameLayout rootView) {
    this.rootView_ = rootView_;
    this.answer = answer;
    this.cardEditEditor = cardEditEditor;
    this.cardEditViewer = cardEditViewer;
    this.contentContainer = contentContainer;
    this.hintDirectionAnchor = hintDirectionAnchor;
    this.loaderContainer = loaderContainer;
    this.next = next;
    this.progress = progress;
    this.question = question;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static Sync2CardEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2CardEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Inflates unattached so that bind receives the layout's own root and not the parent.
    // Attaching, if requested, happens next.
    View root = inflater.inflate(R.layout.sync2_card_edit, parent, false);
    // parent must be non-null whenever attachToRoot is true.
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2CardEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.answer;
      Sync2RichTextEditor_ answer = ViewBindings.findChildViewById(rootView, id);
      if (answer == null) {
        break missingId;
      }

      id = R.id.card_edit_editor;
      LinearLayout cardEditEditor = ViewBindings.findChildViewById(rootView, id);
      if (cardEditEditor == null) {
        break missingId;
      }

      id = R.id.card_edit_viewer;
      QuestionAnswerView_ cardEditViewer = ViewBindings.findChildViewById(rootView, id);
      if (cardEditViewer == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.hint_direction_anchor;
      View hintDirectionAnchor = ViewBindings.findChildViewById(rootView, id);
      if (hintDirectionAnchor == null) {
        break missingId;
      }

      id = R.id.loader_container;
      // Found as a plain View first, so its absence is reported with this layout's id before it is
      // handed to LoaderLayoutBinding.bind.
      View loaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (loaderContainer == null) {
        break missingId;
      }
      // Built right after the lookup, so the nested binding exists before next, progress and
      // question are searched.
      LoaderLayoutBinding binding_loaderContainer = LoaderLayoutBinding.bind(loaderContainer);

      id = R.id.next;
      View next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.question;
      Sync2RichTextEditor_ question = ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      // Same cast as the first constructor argument; the result is stored as the public rootView
      // field.
      FrameLayout rootView_ = (FrameLayout) rootView;

      // rootView is cast to FrameLayout for both root fields. A root of another type throws
      // ClassCastException here, after all nine lookups have succeeded.
      return new Sync2CardEditBinding((FrameLayout) rootView, answer, cardEditEditor, cardEditViewer,
          contentContainer, hintDirectionAnchor, binding_loaderContainer, next, progress, question,
          rootView_);
    }
    // id still holds the last id assigned, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
