/*
 * Declares the data-binding holder for R.layout.fragment_local_web_view, which exposes one
 * WebView. Its inflate and bind overloads fill in DataBindingUtil's default component when none is
 * passed and delegate to ViewDataBinding. ViewDataBinding then creates the concrete subclass that
 * the data-binding mapper associates with this layout.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.obviza.freeversion.beta.R;

public abstract class FragmentLocalWebViewBinding extends ViewDataBinding {
  @NonNull
  public final WebView webView;

  /**
   * Called by the concrete subclass with the view found for webView. _localFieldCount is the
   * number of observable fields the subclass tracks.
   */
  protected FragmentLocalWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
  }

  @NonNull
  public static FragmentLocalWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLocalWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it. Attaching
    // follows attachToRoot, as with LayoutInflater.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_local_web_view, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLocalWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLocalWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching; the explicit type argument fixes the generic
    // return type.
    return ViewDataBinding.<FragmentLocalWebViewBinding>inflateInternal(inflater, R.layout.fragment_local_web_view, null, false, component);
  }

  public static FragmentLocalWebViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLocalWebViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind picks the binding class from the layout id, and the cast
    // relies on the mapper returning this type for that layout.
    return (FragmentLocalWebViewBinding)bind(component, view, R.layout.fragment_local_web_view);
  }
}
