/*
 * Binds the sync2_activity_language layout: a LinearLayoutCompat root with three TextViews, a
 * LinearLayout, two plain Views and an included toolbar that is wrapped in its own ToolbarBinding.
 * inflate builds the tree and calls bind. bind finds each child by id in field order, binds the
 * include through ToolbarBinding.bind, and throws naming the first missing id.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView englishLang;

  @NonNull
  public final TextView germanLang;

  /**
   * Holds the nested binding built from the view with id include, not that view itself.
   */
  @NonNull
  public final ToolbarBinding include;

  @NonNull
  public final LinearLayout skinView;

  @NonNull
  public final TextView spanishLang;

  @NonNull
  public final View view12;

  @NonNull
  public final View view13;

  private Sync2ActivityLanguageBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView englishLang, @NonNull TextView germanLang, @NonNull ToolbarBinding include,
      @NonNull LinearLayout skinView, @NonNull TextView spanishLang, @NonNull View view12,
      @NonNull View view13) {
    this.rootView = rootView;
    this.englishLang = englishLang;
    this.germanLang = germanLang;
    this.include = include;
    this.skinView = skinView;
    this.spanishLang = spanishLang;
    this.view12 = view12;
    this.view13 = view13;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the addView call below does the attaching and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.sync2_activity_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityLanguageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.englishLang;
      TextView englishLang = ViewBindings.findChildViewById(rootView, id);
      if (englishLang == null) {
        break missingId;
      }

      id = R.id.germanLang;
      TextView germanLang = ViewBindings.findChildViewById(rootView, id);
      if (germanLang == null) {
        break missingId;
      }

      id = R.id.include;
      // Fetched as a plain View because it is handed to ToolbarBinding.bind to build the nested
      // binding. The null check comes first, so that call never receives null.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Any exception thrown inside ToolbarBinding.bind propagates out of this method before
      // skinView is looked up.
      ToolbarBinding binding_include = ToolbarBinding.bind(include);

      id = R.id.skinView;
      LinearLayout skinView = ViewBindings.findChildViewById(rootView, id);
      if (skinView == null) {
        break missingId;
      }

      id = R.id.spanishLang;
      TextView spanishLang = ViewBindings.findChildViewById(rootView, id);
      if (spanishLang == null) {
        break missingId;
      }

      // view12 and view13 are required like the rest, even though they are typed only as View.
      id = R.id.view12;
      View view12 = ViewBindings.findChildViewById(rootView, id);
      if (view12 == null) {
        break missingId;
      }

      id = R.id.view13;
      View view13 = ViewBindings.findChildViewById(rootView, id);
      if (view13 == null) {
        break missingId;
      }

      // The root is cast without a check; a root of another type throws ClassCastException.
      return new Sync2ActivityLanguageBinding((LinearLayoutCompat) rootView, englishLang, germanLang,
          binding_include, skinView, spanishLang, view12, view13);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
