/*
 * Binds the sync2_activity_intro layout, whose ConstraintLayout root holds a ViewPager2, a
 * WormDotsIndicator from the dots-indicator library, an ImageView, a Button and a ConstraintLayout
 * stored as loginButton. inflate creates the tree and passes it to bind. bind resolves all five
 * children by id and returns an instance only when none is missing.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityIntroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WormDotsIndicator dotsIndicator;

  @NonNull
  public final ImageView imgLogo;

  /**
   * A ConstraintLayout despite its name; bind fetches it with that type.
   */
  @NonNull
  public final ConstraintLayout loginButton;

  @NonNull
  public final Button registerUserBtn;

  @NonNull
  public final ViewPager2 viewPager;

  private Sync2ActivityIntroBinding(@NonNull ConstraintLayout rootView,
      @NonNull WormDotsIndicator dotsIndicator, @NonNull ImageView imgLogo,
      @NonNull ConstraintLayout loginButton, @NonNull Button registerUserBtn,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.dotsIndicator = dotsIndicator;
    this.imgLogo = imgLogo;
    this.loginButton = loginButton;
    this.registerUserBtn = registerUserBtn;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. With attachToParent true the parent must be non-null, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.sync2_activity_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityIntroBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The ids mix naming styles (dots_indicator, img_logo and register_user_btn versus
      // loginButton and viewPager), and each field is tied to its id exactly as written here.
      // Renaming an id in the layout requires changing the matching line.
      id = R.id.dots_indicator;
      WormDotsIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.loginButton;
      ConstraintLayout loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.register_user_btn;
      Button registerUserBtn = ViewBindings.findChildViewById(rootView, id);
      if (registerUserBtn == null) {
        break missingId;
      }

      // viewPager is checked last, so a missing pager is only reported when the four views before
      // it exist.
      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The unchecked cast fails with ClassCastException if the root is not a ConstraintLayout.
      return new Sync2ActivityIntroBinding((ConstraintLayout) rootView, dotsIndicator, imgLogo,
          loginButton, registerUserBtn, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
