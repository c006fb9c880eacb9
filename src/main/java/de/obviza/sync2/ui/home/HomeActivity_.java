/*
 * Subclass of HomeActivity that reads the link extra into marketingLink and binds the header,
 * achievement, leaderboard and toolbar views once the layout is set. It also attaches click
 * handlers to the dictionary, shop and add-cards buttons. onCreate makes this instance's
 * OnViewChangedNotifier current while init_ registers the activity and reads the extras, then
 * restores the previous notifier and sets the layout. Each setContentView overload notifies the
 * listener, whose onViewChanged assigns every view field and only then calls init(). A nested
 * builder starts the activity from a context or a fragment and writes the link extra under the key
 * injectExtras_ reads.
 */
package de.obviza.sync2.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import de.obviza.freeversion.beta.R;

public final class HomeActivity_
        extends HomeActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key used both by IntentBuilder_.marketingLink and by injectExtras_.
     */
    public static final String MARKETING_LINK_EXTRA = "link";

    /**
     * Receives listeners while it is the current notifier and fires them from the setContentView
     * overrides.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * One bean per class: putBean for a class already present replaces its bean, and getBean
     * returns null for an unknown class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers init_ and super.onCreate, so the registration in init_ lands in this
        // instance's notifier; restoring the old one afterwards keeps the swap local to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so the view fields stay unset during super.onCreate and are
        // filled by onViewChanged only at this point.
        setContentView(R.layout.sync2_home);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for ids that the current layout does not contain, and the fields in
        // onViewChanged then hold null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after the content is in place, so every layout change triggers a fresh lookup
        // and another init() call.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        userHeader = hasViews.internalFindViewById(R.id.userHeader);
        challengeDot = hasViews.internalFindViewById(R.id.challengeDot);
        // Casts are used where the field type is narrower than View; an id that points to another
        // view type fails here with a ClassCastException.
        headerBackground = ((ImageView) hasViews.internalFindViewById(R.id.headerBackground));
        userAvatar = ((ImageView) hasViews.internalFindViewById(R.id.userAvatar));
        achievementsView = hasViews.internalFindViewById(R.id.achievementsView);
        cupImage = ((ImageView) hasViews.internalFindViewById(R.id.cupImage));
        leaderboardImage = ((ImageView) hasViews.internalFindViewById(R.id.leaderboardImage));
        leaderBoardView = hasViews.internalFindViewById(R.id.leaderBoardView);
        dictionaryButton = hasViews.internalFindViewById(R.id.btn_dictionary);
        shopButton = hasViews.internalFindViewById(R.id.buy_content);
        addCardsButton = hasViews.internalFindViewById(R.id.add_cards);
        achievementCountNew = ((TextView) hasViews.internalFindViewById(R.id.achievementCountNew));
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar));
        collapsingToolbarLayout = ((CollapsingToolbarLayout) hasViews.internalFindViewById(R.id.collapsing_toolbar));
        // The null checks let layouts without one of these buttons bind without failing; a missing
        // button simply gets no handler.
        if (dictionaryButton != null) {
            dictionaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    HomeActivity_.this.onDictionaryClick(view);
                }
            });
        }
        if (shopButton != null) {
            shopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    HomeActivity_.this.onShopClick(view);
                }
            });
        }
        if (addCardsButton != null) {
            addCardsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    HomeActivity_.this.onAddCardsClick(view);
                }
            });
        }
        // Called after every field and listener is set, so init() can rely on the views found
        // above.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id_ = item.getItemId();
        // Both home ids are handled here and return their handler's result; any other item goes to
        // the superclass.
        if (id_ == android.R.id.home) {
            return onHomeClicked_v11();
        } else if (item.getItemId() == R.id.home_menu_item) {
            return onHomeClicked();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * marketingLink changes only when the extras hold the link key; otherwise it keeps its earlier
     * value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(MARKETING_LINK_EXTRA)) {
                marketingLink = extras_.getString(MARKETING_LINK_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent updates marketingLink, but onViewChanged and init() do not run again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HomeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context; the fragment is kept so that a result
            // is delivered back to it.
            super(fragment.getActivity(), HomeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment is tried first, then an Activity context with lastOptions; any other
            // context uses a plain startActivity and ignores requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under the key that injectExtras_ reads into marketingLink.
         */
        public IntentBuilder_ marketingLink(String extraValue) {
            return super.extra(MARKETING_LINK_EXTRA, extraValue);
        }

    }

}
