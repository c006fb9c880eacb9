/*
 * Binds the sync2_home_no_items section, a LinearLayout root with three text views, to typed
 * fields. Besides the inflate path, Sync2HomeBinding.bind calls bind on the container it finds in
 * the home layout. Renaming an ID or changing the root type here therefore also breaks binding of
 * the home screen.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2HomeNoItemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addCards;

  @NonNull
  public final TextView btnDictionary;

  @NonNull
  public final TextView buyContent;

  private Sync2HomeNoItemsBinding(@NonNull LinearLayout rootView, @NonNull TextView addCards,
      @NonNull TextView btnDictionary, @NonNull TextView buyContent) {
    this.rootView = rootView;
    this.addCards = addCards;
    this.btnDictionary = btnDictionary;
    this.buyContent = buyContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2HomeNoItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2HomeNoItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so bind receives the LinearLayout, not the parent. A null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.sync2_home_no_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2HomeNoItemsBinding bind(@NonNull View rootView) {
    // Holds the ID being checked so the error names the first missing view.
    int id;
    missingId: {
      id = R.id.add_cards;
      TextView addCards = ViewBindings.findChildViewById(rootView, id);
      if (addCards == null) {
        break missingId;
      }

      id = R.id.btn_dictionary;
      TextView btnDictionary = ViewBindings.findChildViewById(rootView, id);
      if (btnDictionary == null) {
        break missingId;
      }

      id = R.id.buy_content;
      TextView buyContent = ViewBindings.findChildViewById(rootView, id);
      if (buyContent == null) {
        break missingId;
      }

      return new Sync2HomeNoItemsBinding((LinearLayout) rootView, addCards, btnDictionary,
          buyContent);
    }
    // Example: with add_cards and btn_dictionary present but buy_content absent, id holds
    // R.id.buy_content, and that ID's resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
