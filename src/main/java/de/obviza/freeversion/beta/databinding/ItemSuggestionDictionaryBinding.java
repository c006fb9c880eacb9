/*
 * Binds the item_suggestion_dictionary layout to typed references for an ImageView and a TextView
 * under a LinearLayout root. Inflation through either inflate overload always ends in bind, which
 * callers may also call directly on an inflated view. bind looks up the image first and the text
 * second. It throws NullPointerException with the first missing ID, so a returned object carries
 * both children and the root.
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

public final class ItemSuggestionDictionaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivWordLanguage;

  @NonNull
  public final TextView tvWord;

  private ItemSuggestionDictionaryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivWordLanguage, @NonNull TextView tvWord) {
    this.rootView = rootView;
    this.ivWordLanguage = ivWordLanguage;
    this.tvWord = tvWord;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSuggestionDictionaryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSuggestionDictionaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only; attaching is done by addView, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_suggestion_dictionary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSuggestionDictionaryBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      // If both IDs are absent, only iv_word_language is reported, since the lookup order decides
      // which failure ends the search.
      id = R.id.iv_word_language;
      ImageView ivWordLanguage = ViewBindings.findChildViewById(rootView, id);
      if (ivWordLanguage == null) {
        break missingId;
      }

      id = R.id.tv_word;
      TextView tvWord = ViewBindings.findChildViewById(rootView, id);
      if (tvWord == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; other root types throw ClassCastException after
      // both children were found.
      return new ItemSuggestionDictionaryBinding((LinearLayout) rootView, ivWordLanguage, tvWord);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
