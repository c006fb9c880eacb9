/*
 * Subclass of SupportActivity that copies the "title" and "url" extras into its fields and runs
 * init after the layout is set, using OnViewChangedNotifier. It also routes home menu items, keeps
 * a class-keyed bean map, and provides IntentBuilder_ for building launch intents.
 */
package de.obviza.sync2.ui.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import de.obviza.freeversion.beta.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SupportActivity_ extends SupportActivity implements BeanHolder, HasViews, OnViewChangedListener {

  public static final String TITLE_EXTRA = "title";
  public static final String URL_EXTRA = "url";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?> ,Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Order matters here. This instance's notifier is installed so init_ registers the listener on
    // it. Extras are injected before super.onCreate. The previous notifier is then restored, and
    // setContentView fires onViewChanged, so init sees the filled fields.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.sync2_activity_support);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    injectExtras_();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * Every setContentView overload notifies listeners, so each call runs init again.
   */
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static SupportActivity_.IntentBuilder_ intent(Context context) {
    return new SupportActivity_.IntentBuilder_(context);
  }

  public static SupportActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new SupportActivity_.IntentBuilder_(fragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T>T getBean(Class<T> clazz) {
    // Beans are keyed by class; an unregistered class returns null.
    return ((T) beans_.get(clazz));
  }

  @Override
  public <T>void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    // The up button and the home menu item go to their own handlers, whose return value is passed
    // on. Other items go to super.
    if (itemId == android.R.id.home) {
      return onHomeClicked_v11();
    }
    if (itemId == R.id.home_menu_item) {
      return onHomeClicked();
    }
    return super.onOptionsItemSelected(item);
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // Only keys that are present overwrite a field; absent keys leave the previous value, which is
    // null on first creation.
    if (extras_!= null) {
      if (extras_.containsKey(TITLE_EXTRA)) {
        title = extras_.getString(TITLE_EXTRA);
      }
      if (extras_.containsKey(URL_EXTRA)) {
        url = extras_.getString(URL_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    init();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<SupportActivity_.IntentBuilder_>
  {

    private Fragment fragment;

    public IntentBuilder_(Context context) {
      super(context, SupportActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), SupportActivity_.class);
      this.fragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragment!= null) {
        fragment.startActivityForResult(intent, requestCode);
      }  else {
        if (context instanceof Activity) {
          Activity activity = ((Activity) context);
          ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

    /**
     * Writes under TITLE_EXTRA, the key that injectExtras_ reads back.
     */
    public SupportActivity_.IntentBuilder_ title(String title) {
      return ((SupportActivity_.IntentBuilder_) super.extra(TITLE_EXTRA, title));
    }

    public SupportActivity_.IntentBuilder_ url(String url) {
      return ((SupportActivity_.IntentBuilder_) super.extra(URL_EXTRA, url));
    }

  }

}
