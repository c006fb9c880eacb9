/*
 * Wraps the search_school_list_item layout: a liked-status image, two text views for a school's
 * name and address, and the root row itself. inflate builds the views and defers to bind, which
 * checks the three children. bind then records the root twice, once as rootView and once as
 * selectSchoolItem.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class SearchSchoolListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView likedStatus;

  @NonNull
  public final TextView schoolAdress;

  @NonNull
  public final TextView schoolName;

  /**
   * Same object as rootView. bind sets it from the root instead of a child lookup, so it is never
   * null once bind returns.
   */
  @NonNull
  public final LinearLayout selectSchoolItem;

  private SearchSchoolListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView likedStatus, @NonNull TextView schoolAdress, @NonNull TextView schoolName,
      @NonNull LinearLayout selectSchoolItem) {
    this.rootView = rootView;
    this.likedStatus = likedStatus;
    this.schoolAdress = schoolAdress;
    this.schoolName = schoolName;
    this.selectSchoolItem = selectSchoolItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSchoolListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchSchoolListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attachment happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.search_school_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSchoolListItemBinding bind(@NonNull View rootView) {
    int id;
    // Only the three child views are checked. id keeps the last one tried, so a missing view is
    // reported by its name; for example, a row lacking schoolName fails with R.id.schoolName.
    missingId: {
      id = R.id.likedStatus;
      ImageView likedStatus = ViewBindings.findChildViewById(rootView, id);
      if (likedStatus == null) {
        break missingId;
      }

      id = R.id.schoolAdress;
      TextView schoolAdress = ViewBindings.findChildViewById(rootView, id);
      if (schoolAdress == null) {
        break missingId;
      }

      id = R.id.schoolName;
      TextView schoolName = ViewBindings.findChildViewById(rootView, id);
      if (schoolName == null) {
        break missingId;
      }

      // No lookup here: the root is cast, so a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-view error.
      LinearLayout selectSchoolItem = (LinearLayout) rootView;

      return new SearchSchoolListItemBinding((LinearLayout) rootView, likedStatus, schoolAdress,
          schoolName, selectSchoolItem);
    }
    // Reached only by a break; the message carries the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
