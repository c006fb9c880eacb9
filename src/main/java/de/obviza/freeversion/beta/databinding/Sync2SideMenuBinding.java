/*
 * Binds the side navigation menu: a ScrollView root with a column of menu entries, a user area
 * with name and picture, premium status views, a last-sync label and a small challenge indicator.
 * inflate turns the layout into views and passes the root to bind. bind resolves thirty children
 * by id in a fixed order and constructs the binding only when all are present, otherwise throwing
 * with the first missing id. Most entries are TextViews, some are LinearLayout or RelativeLayout
 * containers, and bind enforces each declared type through its assignment.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

/**
 * A view binding helper class for the {@link R.layout.sync2_side_menu} xml file.
 */
public final class Sync2SideMenuBinding implements ViewBinding {
  /**
   * The ScrollView is the layout root itself, so it is never looked up by id and is reachable only
   * through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView aboutMenuItem;

  @NonNull
  public final TextView addCardsMenuItem;

  /**
   * Typed as LinearLayout, not TextView, so setText is not available on it; advancedModeMenuText
   * is the TextView bound next to it.
   */
  @NonNull
  public final LinearLayout advancedModeMenuItem;

  @NonNull
  public final TextView advancedModeMenuText;

  @NonNull
  public final TextView buyContentMenuItem;

  /**
   * Only a plain View, so bind accepts any view class at this id, and no text or image methods are
   * available through this field.
   */
  @NonNull
  public final View challengeDot;

  @NonNull
  public final TextView gameMenuItem;

  @NonNull
  public final TextView grammarTutor;

  /**
   * Like advancedModeMenuItem, a LinearLayout bound alongside a separate TextView, grammarTutor.
   */
  @NonNull
  public final LinearLayout grammarTutorItem;

  @NonNull
  public final TextView homeMenuItem;

  @NonNull
  public final TextView homeMenuTasks;

  @NonNull
  public final TextView kmmShop;

  @NonNull
  public final TextView lastSync;

  @NonNull
  public final TextView leaderboard;

  @NonNull
  public final TextView libraryManagementMenuItem;

  @NonNull
  public final TextView marketMenuItem;

  /**
   * Found below the root, so this LinearLayout is distinct from the ScrollView returned by
   * getRoot.
   */
  @NonNull
  public final LinearLayout menu;

  @NonNull
  public final LinearLayout menuMigrateToKmmApp;

  @NonNull
  public final TextView ponsMenuItem;

  @NonNull
  public final TextView preferencesMenuItem;

  @NonNull
  public final TextView premium;

  @NonNull
  public final TextView premiumStatus;

  /**
   * A LinearLayout bound in addition to the premiumStatus TextView; bind requires both.
   */
  @NonNull
  public final LinearLayout premiumStatusContainer;

  @NonNull
  public final TextView shareAppButton;

  @NonNull
  public final TextView signedUserName;

  @NonNull
  public final TextView surveyMenuItem;

  @NonNull
  public final TextView syncMenuDevAct;

  @NonNull
  public final TextView textView3;

  /**
   * The only RelativeLayout field; bind throws ClassCastException if the view at user_menu_item is
   * another layout class.
   */
  @NonNull
  public final RelativeLayout userMenuItem;

  @NonNull
  public final ImageView userPic;

  /**
   * Takes the root and thirty views in the alphabetical order bind resolves them. Keep parameter,
   * field and argument orders aligned: most arguments share the type TextView, so a swapped pair
   * still compiles and silently binds the wrong views.
   */
  private Sync2SideMenuBinding(@NonNull ScrollView rootView, @NonNull TextView aboutMenuItem,
      @NonNull TextView addCardsMenuItem, @NonNull LinearLayout advancedModeMenuItem,
      @NonNull TextView advancedModeMenuText, @NonNull TextView buyContentMenuItem,
      @NonNull View challengeDot, @NonNull TextView gameMenuItem, @NonNull TextView grammarTutor,
      @NonNull LinearLayout grammarTutorItem, @NonNull TextView homeMenuItem,
      @NonNull TextView homeMenuTasks, @NonNull TextView kmmShop, @NonNull TextView lastSync,
      @NonNull TextView leaderboard, @NonNull TextView libraryManagementMenuItem,
      @NonNull TextView marketMenuItem, @NonNull LinearLayout menu,
      @NonNull LinearLayout menuMigrateToKmmApp, @NonNull TextView ponsMenuItem,
      @NonNull TextView preferencesMenuItem, @NonNull TextView premium,
      @NonNull TextView premiumStatus, @NonNull LinearLayout premiumStatusContainer,
      @NonNull TextView shareAppButton, @NonNull TextView signedUserName,
      @NonNull TextView surveyMenuItem, @NonNull TextView syncMenuDevAct,
      @NonNull TextView textView3, @NonNull RelativeLayout userMenuItem,
      @NonNull ImageView userPic) {
    this.rootView = rootView;
    this.aboutMenuItem = aboutMenuItem;
    this.addCardsMenuItem = addCardsMenuItem;
    this.advancedModeMenuItem = advancedModeMenuItem;
    this.advancedModeMenuText = advancedModeMenuText;
    this.buyContentMenuItem = buyContentMenuItem;
    this.challengeDot = challengeDot;
    this.gameMenuItem = gameMenuItem;
    this.grammarTutor = grammarTutor;
    this.grammarTutorItem = grammarTutorItem;
    this.homeMenuItem = homeMenuItem;
    this.homeMenuTasks = homeMenuTasks;
    this.kmmShop = kmmShop;
    this.lastSync = lastSync;
    this.leaderboard = leaderboard;
    this.libraryManagementMenuItem = libraryManagementMenuItem;
    this.marketMenuItem = marketMenuItem;
    this.menu = menu;
    this.menuMigrateToKmmApp = menuMigrateToKmmApp;
    this.ponsMenuItem = ponsMenuItem;
    this.preferencesMenuItem = preferencesMenuItem;
    this.premium = premium;
    this.premiumStatus = premiumStatus;
    this.premiumStatusContainer = premiumStatusContainer;
    this.shareAppButton = shareAppButton;
    this.signedUserName = signedUserName;
    this.surveyMenuItem = surveyMenuItem;
    this.syncMenuDevAct = syncMenuDevAct;
    this.textView3 = textView3;
    this.userMenuItem = userMenuItem;
    this.userPic = userPic;
  }

  /**
   * The covariant ScrollView return type lets callers use scroll methods without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2SideMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflater builds no layout params for the root and the XML
    // root's layout attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2SideMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here; attaching is left to the next lines,
    // so bind always gets the menu root.
    View root = inflater.inflate(R.layout.sync2_side_menu, parent, false);
    // A true attachToParent needs a non-null parent. The view stays added even if bind then
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2SideMenuBinding bind(@NonNull View rootView) {
    // Lookups follow alphabetical field order and set id before each one. Only the first absent
    // view is reported: with both premium and user_pic missing, the message names premium.
    int id = R.id.about_menu_item;
    // Leaving this block means the view with the current id is missing.
    missingId: {
      // findChildViewById searches below rootView and skips rootView itself, so an id carried only
      // by the ScrollView root would not satisfy any lookup.
      TextView aboutMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (aboutMenuItem == null) {
        break missingId;
      }

      id = R.id.add_cards_menu_item;
      TextView addCardsMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (addCardsMenuItem == null) {
        break missingId;
      }

      id = R.id.advanced_mode_menu_item;
      LinearLayout advancedModeMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (advancedModeMenuItem == null) {
        break missingId;
      }

      id = R.id.advanced_mode_menu_text;
      TextView advancedModeMenuText = ViewBindings.findChildViewById(rootView, id);
      if (advancedModeMenuText == null) {
        break missingId;
      }

      id = R.id.buy_content_menu_item;
      TextView buyContentMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (buyContentMenuItem == null) {
        break missingId;
      }

      id = R.id.challengeDot;
      // Assigned to View, so any view class at this id passes. The typed fields instead throw
      // ClassCastException on a mismatch.
      View challengeDot = ViewBindings.findChildViewById(rootView, id);
      if (challengeDot == null) {
        break missingId;
      }

      id = R.id.game_menu_item;
      TextView gameMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (gameMenuItem == null) {
        break missingId;
      }

      id = R.id.grammarTutor;
      TextView grammarTutor = ViewBindings.findChildViewById(rootView, id);
      if (grammarTutor == null) {
        break missingId;
      }

      id = R.id.grammarTutorItem;
      LinearLayout grammarTutorItem = ViewBindings.findChildViewById(rootView, id);
      if (grammarTutorItem == null) {
        break missingId;
      }

      id = R.id.home_menu_item;
      TextView homeMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (homeMenuItem == null) {
        break missingId;
      }

      id = R.id.home_menu_tasks;
      TextView homeMenuTasks = ViewBindings.findChildViewById(rootView, id);
      if (homeMenuTasks == null) {
        break missingId;
      }

      id = R.id.kmmShop;
      TextView kmmShop = ViewBindings.findChildViewById(rootView, id);
      if (kmmShop == null) {
        break missingId;
      }

      id = R.id.last_sync;
      TextView lastSync = ViewBindings.findChildViewById(rootView, id);
      if (lastSync == null) {
        break missingId;
      }

      id = R.id.leaderboard;
      TextView leaderboard = ViewBindings.findChildViewById(rootView, id);
      if (leaderboard == null) {
        break missingId;
      }

      id = R.id.library_management_menu_item;
      TextView libraryManagementMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (libraryManagementMenuItem == null) {
        break missingId;
      }

      id = R.id.market_menu_item;
      TextView marketMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (marketMenuItem == null) {
        break missingId;
      }

      id = R.id.menu;
      // findChildViewById returns the first match it reaches through the children in order, so if
      // the same id appears twice in the menu tree only one of those views is bound.
      LinearLayout menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.menu_migrate_to_kmm_app;
      LinearLayout menuMigrateToKmmApp = ViewBindings.findChildViewById(rootView, id);
      if (menuMigrateToKmmApp == null) {
        break missingId;
      }

      id = R.id.pons_menu_item;
      TextView ponsMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (ponsMenuItem == null) {
        break missingId;
      }

      id = R.id.preferences_menu_item;
      TextView preferencesMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (preferencesMenuItem == null) {
        break missingId;
      }

      id = R.id.premium;
      TextView premium = ViewBindings.findChildViewById(rootView, id);
      if (premium == null) {
        break missingId;
      }

      id = R.id.premiumStatus;
      TextView premiumStatus = ViewBindings.findChildViewById(rootView, id);
      if (premiumStatus == null) {
        break missingId;
      }

      id = R.id.premiumStatusContainer;
      LinearLayout premiumStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (premiumStatusContainer == null) {
        break missingId;
      }

      id = R.id.share_app_button;
      TextView shareAppButton = ViewBindings.findChildViewById(rootView, id);
      if (shareAppButton == null) {
        break missingId;
      }

      id = R.id.signed_user_name;
      TextView signedUserName = ViewBindings.findChildViewById(rootView, id);
      if (signedUserName == null) {
        break missingId;
      }

      id = R.id.survey_menu_item;
      TextView surveyMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (surveyMenuItem == null) {
        break missingId;
      }

      id = R.id.sync_menu_dev_act;
      TextView syncMenuDevAct = ViewBindings.findChildViewById(rootView, id);
      if (syncMenuDevAct == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.user_menu_item;
      RelativeLayout userMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (userMenuItem == null) {
        break missingId;
      }

      id = R.id.user_pic;
      ImageView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      // The root cast happens only here, after all thirty lookups, so a non-ScrollView root passes
      // every id check and then throws ClassCastException.
      return new Sync2SideMenuBinding((ScrollView) rootView, aboutMenuItem, addCardsMenuItem,
          advancedModeMenuItem, advancedModeMenuText, buyContentMenuItem, challengeDot, gameMenuItem,
          grammarTutor, grammarTutorItem, homeMenuItem, homeMenuTasks, kmmShop, lastSync, leaderboard,
          libraryManagementMenuItem, marketMenuItem, menu, menuMigrateToKmmApp, ponsMenuItem,
          preferencesMenuItem, premium, premiumStatus, premiumStatusContainer, shareAppButton,
          signedUserName, surveyMenuItem, syncMenuDevAct, textView3, userMenuItem, userPic);
    }
    // id holds the failed lookup's resource id; getResourceName expands it to a package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown, not a resource exception, so callers that want to catch a
    // missing view must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
