/*
 * Subclass of SideMenuFragment that wires up the side-menu layout. It supplies the root view,
 * looks up each menu widget by id into the parent's fields, and sends every menu click to a
 * matching handler in the parent. The steps run in a fixed order. onCreate registers this fragment
 * as a listener on its own OnViewChangedNotifier, and onCreateView keeps the root view.
 * onViewCreated then fires the notifier, so onViewChanged binds the fields and listeners and calls
 * init(). onDestroyView clears the bindings again. The nested builder creates instances with
 * arguments attached, and the bean map holds one object per class.
 */
package de.obviza.sync2.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.obviza.freeversion.beta.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SideMenuFragment_
    extends SideMenuFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Belongs to this instance alone. Only listeners registered while it is installed as the
     * current notifier in onCreate are told when the view is ready.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view searched by internalFindViewById. It is null before onCreateView and after
     * onDestroyView, so lookups made then return null.
     */
    private View contentView_;
    /**
     * Backs getBean and putBean, keyed by class, so each class maps to at most one object.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one so that the registration in init_
        // lands on it. The previous notifier is kept so it can be restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run before super.onCreate and while the swap is in effect. Otherwise this fragment
        // would register with whatever notifier happened to be current.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that later registrations elsewhere are not routed to
        // this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence. The side-menu layout is inflated only
        // when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment system adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.sync2_side_menu, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and every bound widget lets the destroyed view hierarchy be released.
        // onViewChanged binds them again when a new view is created, so these fields are null
        // between the two.
        contentView_ = null;
        mDevBtn = null;
        mMigrateToKmmAppBtn = null;
        challengeDot = null;
        kmmShopButton = null;
        mPremium = null;
        mPremiumStatus = null;
        marketText = null;
        mUserName = null;
        userIcon = null;
        advancedMode = null;
        grammarTutorItem = null;
        libraryItem = null;
        ponsItem = null;
        leaderboard = null;
        mUserLastSync = null;
        mGameItem = null;
        shareButton = null;
        premiumStatusContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier that onCreate installed, which is this fragment's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so the widget fields are still unbound while that
        // method runs. This call is what triggers onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Creates the fragment with arguments; see FragmentBuilder_.build.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever was stored for beanClass. Returns null when nothing was put
        // for that class.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the first.
        beans_.put(beanClass, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only under contentView_, so ids outside the inflated menu are not found.
        return (contentView_ == null)? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup may return null when the layout lacks the id. The casts pass null through,
        // and each listener below is attached only if its view exists.
        mDevBtn = hasViews.internalFindViewById(R.id.sync_menu_dev_act);
        mMigrateToKmmAppBtn = hasViews.internalFindViewById(R.id.menu_migrate_to_kmm_app);
        challengeDot = hasViews.internalFindViewById(R.id.challengeDot);
        kmmShopButton = hasViews.internalFindViewById(R.id.kmmShop);
        mPremium = (TextView) hasViews.internalFindViewById(R.id.premium);
        mPremiumStatus = (TextView) hasViews.internalFindViewById(R.id.premiumStatus);
        marketText = (TextView) hasViews.internalFindViewById(R.id.market_menu_item);
        mUserName = (TextView) hasViews.internalFindViewById(R.id.signed_user_name);
        userIcon = (ImageView) hasViews.internalFindViewById(R.id.user_pic);
        advancedMode = hasViews.internalFindViewById(R.id.advanced_mode_menu_item);
        grammarTutorItem = hasViews.internalFindViewById(R.id.grammarTutorItem);
        libraryItem = (TextView) hasViews.internalFindViewById(R.id.library_management_menu_item);
        ponsItem = (TextView) hasViews.internalFindViewById(R.id.pons_menu_item);
        leaderboard = (TextView) hasViews.internalFindViewById(R.id.leaderboard);
        mUserLastSync = (TextView) hasViews.internalFindViewById(R.id.last_sync);
        mGameItem = (TextView) hasViews.internalFindViewById(R.id.game_menu_item);
        shareButton = (TextView) hasViews.internalFindViewById(R.id.share_app_button);
        premiumStatusContainer = hasViews.internalFindViewById(R.id.premiumStatusContainer);
        // These views only receive click listeners and are not kept in fields.
        View userMenuItem = hasViews.internalFindViewById(R.id.user_menu_item);
        View homeMenuItem = hasViews.internalFindViewById(R.id.home_menu_item);
        View addItem = hasViews.internalFindViewById(R.id.add_cards_menu_item);
        View advancedModeText = hasViews.internalFindViewById(R.id.advanced_mode_menu_text);
        View preferencesItem = hasViews.internalFindViewById(R.id.preferences_menu_item);
        View aboutItem = hasViews.internalFindViewById(R.id.about_menu_item);
        View surveyItem = hasViews.internalFindViewById(R.id.survey_menu_item);
        if (userMenuItem != null) {
            userMenuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SideMenuFragment_.this.onUserClick();
                }
            });
        }
        if (homeMenuItem != null) {
            homeMenuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SideMenuFragment_.this.onHomeClick();
                }
            });
        }
        if (mGameItem != null) {
            mGameItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SideMenuFragment_.this.onGameClick();
                }
            });
        }
        if (leaderboard != null) {
            leaderboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SideMenuFragment_.this.onLeaderBoardClick();
                }
            });
        }
        if (grammarTutorItem != null) {
            grammarTutorItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SideMenuFragment_.this.onGrammarTutorClick();
                }
            });
        }
        if (libraryItem != null) {
            libraryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SideMenuFragment_.this.onLibraryClick();
                }
            });
        }
        if (addItem != null) {
            addItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SideMenuFragment_.this.onAddClick();
                }
            });
        }
        if (ponsItem != null) {
            ponsItem.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   SideMenuFragment_.this.onPonsClick();
               }
            });
        }
        if (marketText != null) {
            marketText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SideMenuFragment_.this.onMarketClick();
                }
            });
        }
        if (mMigrateToKmmAppBtn != null) {
            mMigrateToKmmAppBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SideMenuFragment_.this.onMigrateToKmmAppClick();
                }
            });
        }
        if (mDevBtn != null) {
            mDevBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SideMenuFragment_.this.onDevClick();
                }
            });
        }
        // Clicks for advanced mode are taken on its text view, not on the view held in the
        // advancedMode field.
        if (advancedModeText != null) {
            advancedModeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SideMenuFragment_.this.onAdvancedModeClick();
                }
            });
        }
        if (preferencesItem != null) {
            preferencesItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SideMenuFragment_.this.onPreferencesClick();
                }
            });
        }
        if (aboutItem != null) {
            aboutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SideMenuFragment_.this.onAboutClick();
                }
            });
        }
        if (surveyItem != null) {
            surveyItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SideMenuFragment_.this.onSurveyClick();
                }
            });
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SideMenuFragment_.this.onShareClick();
                }
            });
        }
        // Tapping the last-sync text calls onShopClick.
        if (mUserLastSync != null) {
            mUserLastSync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SideMenuFragment_.this.onShopClick();
                }
            });
        }
        // Called last, once every field is bound and every listener is attached, so init() can use
        // every widget the layout contains.
        init();
    }

    /**
     * Its args bundle, filled through the FragmentBuilder base, becomes the fragment's arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SideMenuFragment>
    {
        @Override
        public SideMenuFragment build() {
            // Instantiates this subclass rather than SideMenuFragment, so the view wiring above
            // takes effect. The declared return type is still the parent.
            SideMenuFragment_ fragment_ = new SideMenuFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
