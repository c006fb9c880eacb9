/*
 * Binds the card-list layout, whose root is a RelativeLayout, to typed references for a header, a
 * list, a next button and a select-all checkbox. Inflating and binding share one path through
 * bind. bind checks the four ids in order and throws on the first absent one, so every field of a
 * built instance is non-null.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2CardListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ListView list;

  @NonNull
  public final Button next;

  @NonNull
  public final CheckBox selectAll;

  private Sync2CardListBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout header,
      @NonNull ListView list, @NonNull Button next, @NonNull CheckBox selectAll) {
    this.rootView = rootView;
    this.header = header;
    this.list = list;
    this.next = next;
    this.selectAll = selectAll;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2CardListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToRoot false, the only combination of the three-argument
    // overload that works without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2CardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // attachToRoot is false here so the inflater returns the new root. Attaching, if requested,
    // happens next through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.sync2_card_list, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2CardListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The order of checks decides which id is reported. If both list and select_all are absent,
    // the block breaks at list, and the message names list.
    missingId: {
      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.select_all;
      CheckBox selectAll = ViewBindings.findChildViewById(rootView, id);
      if (selectAll == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout; a different root type throws ClassCastException even
      // after all four views were found.
      return new Sync2CardListBinding((RelativeLayout) rootView, header, list, next, selectAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
