/*
 * Holds the views of the search_school_toolbar layout: two image buttons and a title text inside a
 * RelativeLayout root. inflate creates the hierarchy and passes the root to bind. bind resolves
 * each child by id in turn and returns the holder only if all three exist. Otherwise it stops at
 * the first gap and throws.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class SearchSchoolToolbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView favoritSchoolButton;

  @NonNull
  public final ImageView mainSchoolButton;

  @NonNull
  public final TextView title;

  private SearchSchoolToolbarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView favoritSchoolButton, @NonNull ImageView mainSchoolButton,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.favoritSchoolButton = favoritSchoolButton;
    this.mainSchoolButton = mainSchoolButton;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSchoolToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the toolbar standalone, with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchSchoolToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout params for that
    // parent. The explicit addView then attaches the view, so attachToParent with a null parent is
    // not allowed.
    View root = inflater.inflate(R.layout.search_school_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSchoolToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Order is favoritSchoolButton, mainSchoolButton, title. If both buttons exist but title does
    // not, id is R.id.title at the break.
    missingId: {
      id = R.id.favoritSchoolButton;
      ImageView favoritSchoolButton = ViewBindings.findChildViewById(rootView, id);
      if (favoritSchoolButton == null) {
        break missingId;
      }

      id = R.id.mainSchoolButton;
      ImageView mainSchoolButton = ViewBindings.findChildViewById(rootView, id);
      if (mainSchoolButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout unchecked, so the layout's top element must be one or
      // this throws ClassCastException.
      return new SearchSchoolToolbarBinding((RelativeLayout) rootView, favoritSchoolButton,
          mainSchoolButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
