/*
 * Binds the item_language_dictionary layout to typed references for two ImageViews and one
 * TextView under a LinearLayout root. Both inflate overloads inflate the layout and pass the
 * result to bind, which looks up each child by ID in a fixed order. The holder is constructed only
 * after all three lookups succeed. A missing child stops the lookups and raises
 * NullPointerException naming that ID, so a returned object has every field set.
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

public final class ItemLanguageDictionaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPrimaryLang;

  @NonNull
  public final ImageView ivSecondaryLang;

  @NonNull
  public final TextView tvLanguages;

  private ItemLanguageDictionaryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivPrimaryLang, @NonNull ImageView ivSecondaryLang,
      @NonNull TextView tvLanguages) {
    this.rootView = rootView;
    this.ivPrimaryLang = ivPrimaryLang;
    this.ivSecondaryLang = ivSecondaryLang;
    this.tvLanguages = tvLanguages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageDictionaryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageDictionaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching is left to addView, so
    // attachToParent set to true with a null parent fails there with NullPointerException.
    View root = inflater.inflate(R.layout.item_language_dictionary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageDictionaryBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      // Lookups run in this order, so if several IDs are absent only the first one, starting with
      // iv_primary_lang, appears in the exception.
      id = R.id.iv_primary_lang;
      // findChildViewById searches the root's descendants, not the root itself; if the view with
      // this ID is not an ImageView, the assignment throws ClassCastException instead of yielding
      // null.
      ImageView ivPrimaryLang = ViewBindings.findChildViewById(rootView, id);
      if (ivPrimaryLang == null) {
        break missingId;
      }

      id = R.id.iv_secondary_lang;
      ImageView ivSecondaryLang = ViewBindings.findChildViewById(rootView, id);
      if (ivSecondaryLang == null) {
        break missingId;
      }

      id = R.id.tv_languages;
      TextView tvLanguages = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguages == null) {
        break missingId;
      }

      return new ItemLanguageDictionaryBinding((LinearLayout) rootView, ivPrimaryLang,
          ivSecondaryLang, tvLanguages);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
