/*
 * Wraps the migration_pager_frg layout, a LinearLayout root with a ViewPager and two buttons,
 * next_page and start_now. inflate creates the tree and passes the root to bind. bind looks up the
 * two buttons and then the pager by ID and returns a binding holding all three, or throws naming
 * the first one it could not find.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import de.obviza.freeversion.beta.R;

public final class MigrationPagerFrgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button nextPage;

  @NonNull
  public final Button startNow;

  @NonNull
  public final ViewPager viewPager;

  private MigrationPagerFrgBinding(@NonNull LinearLayout rootView, @NonNull Button nextPage,
      @NonNull Button startNow, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.nextPage = nextPage;
    this.startNow = startNow;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MigrationPagerFrgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MigrationPagerFrgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false always returns the layout's root view, so bind gets a
    // LinearLayout and not the parent.
    View root = inflater.inflate(R.layout.migration_pager_frg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MigrationPagerFrgBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves this block early with id naming that view; for example, if only
    // view_pager is missing, both buttons are found first and the message names view_pager.
    missingId: {
      id = R.id.next_page;
      Button nextPage = ViewBindings.findChildViewById(rootView, id);
      if (nextPage == null) {
        break missingId;
      }

      id = R.id.start_now;
      Button startNow = ViewBindings.findChildViewById(rootView, id);
      if (startNow == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new MigrationPagerFrgBinding((LinearLayout) rootView, nextPage, startNow, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
