/*
 * Maps the richtexteditor layout to a holder of its editor controls: three toggle buttons, four
 * plain image buttons, the toolbar container, a CustomEditText content view, a flag image and a
 * label. inflate creates the view tree from the layout and passes its root to bind. bind must find
 * all eleven child views before it builds the object and throws on the first one it cannot find.
 * The root must be a LinearLayout, since bind casts it without checking.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;
import de.obviza.vtrainer.custom.richtexteditor.CustomEditText;
import de.obviza.vtrainer.custom.richtexteditor.ToggleImageButton;

public final class RichtexteditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton align;

  @NonNull
  public final ToggleImageButton bold;

  @NonNull
  public final ImageButton color;

  @NonNull
  public final CustomEditText content;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final ToggleImageButton italic;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageButton more;

  @NonNull
  public final ImageButton size;

  /**
   * The container for the formatting buttons; it is looked up by its own id like the other
   * children rather than taken from the root.
   */
  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final ToggleImageButton underline;

  private RichtexteditorBinding(@NonNull LinearLayout rootView, @NonNull ImageButton align,
      @NonNull ToggleImageButton bold, @NonNull ImageButton color,
      @NonNull CustomEditText content, @NonNull ImageView flag,
      @NonNull ToggleImageButton italic, @NonNull TextView label, @NonNull ImageButton more,
      @NonNull ImageButton size, @NonNull LinearLayout toolbar,
      @NonNull ToggleImageButton underline) {
    this.rootView = rootView;
    this.align = align;
    this.bold = bold;
    this.color = color;
    this.content = content;
    this.flag = flag;
    this.italic = italic;
    this.label = label;
    this.more = more;
    this.size = size;
    this.toolbar = toolbar;
    this.underline = underline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RichtexteditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RichtexteditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. The parent only
    // supplies layout params and the explicit addView below attaches the view, so parent must not
    // be null in that case.
    View root = inflater.inflate(R.layout.richtexteditor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RichtexteditorBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss, so later views are never checked. id
    // always holds the id just tried, so the exception names exactly that view. For example, if
    // align and bold are found but color is not, id equals R.id.color when the block is left.
    missingId: {
      id = R.id.align;
      ImageButton align = ViewBindings.findChildViewById(rootView, id);
      if (align == null) {
        break missingId;
      }

      id = R.id.bold;
      ToggleImageButton bold = ViewBindings.findChildViewById(rootView, id);
      if (bold == null) {
        break missingId;
      }

      id = R.id.color;
      ImageButton color = ViewBindings.findChildViewById(rootView, id);
      if (color == null) {
        break missingId;
      }

      id = R.id.content;
      // The generic lookup returns whatever type the variable expects. If the view with this id is
      // not a CustomEditText, the assignment fails with a ClassCastException rather than producing
      // a null.
      CustomEditText content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.italic;
      ToggleImageButton italic = ViewBindings.findChildViewById(rootView, id);
      if (italic == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.more;
      ImageButton more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.size;
      ImageButton size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.underline;
      ToggleImageButton underline = ViewBindings.findChildViewById(rootView, id);
      if (underline == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast assumes the layout's root is a
      // LinearLayout.
      return new RichtexteditorBinding((LinearLayout) rootView, align, bold, color, content, flag,
          italic, label, more, size, toolbar, underline);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for a readable
    // message. The failure is raised as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
