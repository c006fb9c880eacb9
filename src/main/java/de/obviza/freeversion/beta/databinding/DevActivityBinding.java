/*
 * Binds the dev_activity layout, a scrolling screen of buttons, a spinner, a text field, a text
 * view, images and plain views, to typed fields so screen code can reach each one directly. Layout
 * creation goes through inflate, which always ends in bind; bind can also be called on a tree
 * inflated elsewhere. bind resolves the twenty-eight child views one by one in a fixed order, and
 * the first one it cannot find ends the method with a NullPointerException that names it. Only
 * when every view is present does it cast the root to ScrollView and build the binding, so each
 * field of a returned instance is non-null.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

/**
 * The type Dev activity binding.
 */
public final class DevActivityBinding implements ViewBinding {
  /**
   * Typed as ScrollView; bind casts the incoming root to this class, so the layout's top element
   * must be a ScrollView or bind throws ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView acceptInput;

  /**
   * Declared as plain View, so bind accepts any widget class carrying this ID; callers needing a
   * specific type must cast it themselves.
   */
  @NonNull
  public final View batmanTheme;

  @NonNull
  public final Button btnOneWeekPurchase;

  @NonNull
  public final Button changeMode;

  @NonNull
  public final Button composeMain;

  @NonNull
  public final Button copyDictionary;

  @NonNull
  public final Button createTestContent;

  /**
   * Plain View like the other theme fields; only View methods are usable without a cast.
   */
  @NonNull
  public final View defaultTheme;

  @NonNull
  public final Button devAddCloudRole;

  @NonNull
  public final Button devCopyToSdcard;

  @NonNull
  public final Button devRemoveCloudRole;

  /**
   * The only Spinner in the binding; its adapter and selection are not set here, so the screen
   * code has to supply them.
   */
  @NonNull
  public final Spinner devServers;

  @NonNull
  public final Button devShowLocalUserInfo;

  @NonNull
  public final Button devShowUserInfoFromServer;

  @NonNull
  public final Button devTestNotif;

  @NonNull
  public final Button devUploadToInternalMemory;

  @NonNull
  public final Button devZipData;

  @NonNull
  public final Button erasePSMDate;

  @NonNull
  public final TextView gdprStatus;

  @NonNull
  public final ImageView homeIcon;

  /**
   * An EditText, unlike the buttons around it, so callers read text input from it.
   */
  @NonNull
  public final EditText inputAnswer;

  @NonNull
  public final Button kmm;

  @NonNull
  public final Button leaderboard;

  @NonNull
  public final Button oldAppMain;

  @NonNull
  public final View orangeTheme;

  @NonNull
  public final Button removePracticeWarnings;

  @NonNull
  public final Button testLink;

  @NonNull
  public final View unicornTheme;

  private DevActivityBinding(@NonNull ScrollView rootView, @NonNull ImageView acceptInput,
      @NonNull View batmanTheme, @NonNull Button btnOneWeekPurchase, @NonNull Button changeMode,
      @NonNull Button composeMain, @NonNull Button copyDictionary,
      @NonNull Button createTestContent, @NonNull View defaultTheme,
      @NonNull Button devAddCloudRole, @NonNull Button devCopyToSdcard,
      @NonNull Button devRemoveCloudRole, @NonNull Spinner devServers,
      @NonNull Button devShowLocalUserInfo, @NonNull Button devShowUserInfoFromServer,
      @NonNull Button devTestNotif, @NonNull Button devUploadToInternalMemory,
      @NonNull Button devZipData, @NonNull Button erasePSMDate, @NonNull TextView gdprStatus,
      @NonNull ImageView homeIcon, @NonNull EditText inputAnswer, @NonNull Button kmm,
      @NonNull Button leaderboard, @NonNull Button oldAppMain, @NonNull View orangeTheme,
      @NonNull Button removePracticeWarnings, @NonNull Button testLink,
      @NonNull View unicornTheme) {
    this.rootView = rootView;
    this.acceptInput = acceptInput;
    this.batmanTheme = batmanTheme;
    this.btnOneWeekPurchase = btnOneWeekPurchase;
    this.changeMode = changeMode;
    this.composeMain = composeMain;
    this.copyDictionary = copyDictionary;
    this.createTestContent = createTestContent;
    this.defaultTheme = defaultTheme;
    this.devAddCloudRole = devAddCloudRole;
    this.devCopyToSdcard = devCopyToSdcard;
    this.devRemoveCloudRole = devRemoveCloudRole;
    this.devServers = devServers;
    this.devShowLocalUserInfo = devShowLocalUserInfo;
    this.devShowUserInfoFromServer = devShowUserInfoFromServer;
    this.devTestNotif = devTestNotif;
    this.devUploadToInternalMemory = devUploadToInternalMemory;
    this.devZipData = devZipData;
    this.erasePSMDate = erasePSMDate;
    this.gdprStatus = gdprStatus;
    this.homeIcon = homeIcon;
    this.inputAnswer = inputAnswer;
    this.kmm = kmm;
    this.leaderboard = leaderboard;
    this.oldAppMain = oldAppMain;
    this.orangeTheme = orangeTheme;
    this.removePracticeWarnings = removePracticeWarnings;
    this.testLink = testLink;
    this.unicornTheme = unicornTheme;
  }

  /**
   * Returns the ScrollView root, e.g. for setContentView when this layout backs a whole screen.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflate dev activity binding.
   *
   * @param inflater the inflater
   * @return the dev activity binding
   */
  @NonNull
  public static DevActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and false, so the root gets no layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate dev activity binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   * @param attachToParent the attach to parent
   * @return the dev activity binding
   */
  @NonNull
  public static DevActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is passed only so the inflater can derive layout parameters for the
    // root; attachToRoot stays false so the root view, not the parent, is returned.
    View root = inflater.inflate(R.layout.dev_activity, parent, false);
    if (attachToParent) {
      // parent has to be non-null when attachToParent is true, since addView is called on it
      // unconditionally in that case.
      parent.addView(root);
    }
    // Runs the full set of ID checks on the new tree before any caller sees it.
    return bind(root);
  }

  /**
   * Bind dev activity binding.
   *
   * @param rootView the root view
   * @return the dev activity binding
   */
  @NonNull
  public static DevActivityBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so its last assigned value is still available after a
    // break.
    int id;
    // Every failed lookup breaks out here; the return at the end of the block is reached only when
    // none of them did.
    missingId: {
      id = R.id.acceptInput;
      // findChildViewById searches within rootView; each lookup below follows the same pattern of
      // setting id first, then checking for null.
      ImageView acceptInput = ViewBindings.findChildViewById(rootView, id);
      if (acceptInput == null) {
        break missingId;
      }

      id = R.id.batmanTheme;
      View batmanTheme = ViewBindings.findChildViewById(rootView, id);
      if (batmanTheme == null) {
        break missingId;
      }

      id = R.id.btn_one_week_purchase;
      Button btnOneWeekPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnOneWeekPurchase == null) {
        break missingId;
      }

      id = R.id.changeMode;
      Button changeMode = ViewBindings.findChildViewById(rootView, id);
      if (changeMode == null) {
        break missingId;
      }

      id = R.id.composeMain;
      Button composeMain = ViewBindings.findChildViewById(rootView, id);
      if (composeMain == null) {
        break missingId;
      }

      id = R.id.copyDictionary;
      Button copyDictionary = ViewBindings.findChildViewById(rootView, id);
      if (copyDictionary == null) {
        break missingId;
      }

      id = R.id.createTestContent;
      Button createTestContent = ViewBindings.findChildViewById(rootView, id);
      if (createTestContent == null) {
        break missingId;
      }

      id = R.id.defaultTheme;
      View defaultTheme = ViewBindings.findChildViewById(rootView, id);
      if (defaultTheme == null) {
        break missingId;
      }

      id = R.id.dev_add_cloud_role;
      Button devAddCloudRole = ViewBindings.findChildViewById(rootView, id);
      if (devAddCloudRole == null) {
        break missingId;
      }

      id = R.id.dev_copy_to_sdcard;
      Button devCopyToSdcard = ViewBindings.findChildViewById(rootView, id);
      if (devCopyToSdcard == null) {
        break missingId;
      }

      id = R.id.dev_remove_cloud_role;
      Button devRemoveCloudRole = ViewBindings.findChildViewById(rootView, id);
      if (devRemoveCloudRole == null) {
        break missingId;
      }

      id = R.id.dev_servers;
      // Looked up with the same null check as the buttons; the generic lookup returns whatever
      // type the variable declares.
      Spinner devServers = ViewBindings.findChildViewById(rootView, id);
      if (devServers == null) {
        break missingId;
      }

      id = R.id.dev_show_local_user_info;
      Button devShowLocalUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (devShowLocalUserInfo == null) {
        break missingId;
      }

      id = R.id.dev_show_user_info_from_server;
      Button devShowUserInfoFromServer = ViewBindings.findChildViewById(rootView, id);
      if (devShowUserInfoFromServer == null) {
        break missingId;
      }

      id = R.id.dev_test_notif;
      Button devTestNotif = ViewBindings.findChildViewById(rootView, id);
      if (devTestNotif == null) {
        break missingId;
      }

      id = R.id.dev_upload_to_internal_memory;
      Button devUploadToInternalMemory = ViewBindings.findChildViewById(rootView, id);
      if (devUploadToInternalMemory == null) {
        break missingId;
      }

      id = R.id.dev_zip_data;
      Button devZipData = ViewBindings.findChildViewById(rootView, id);
      if (devZipData == null) {
        break missingId;
      }

      id = R.id.erase_p_s_m_date;
      Button erasePSMDate = ViewBindings.findChildViewById(rootView, id);
      if (erasePSMDate == null) {
        break missingId;
      }

      id = R.id.gdprStatus;
      TextView gdprStatus = ViewBindings.findChildViewById(rootView, id);
      if (gdprStatus == null) {
        break missingId;
      }

      id = R.id.homeIcon;
      ImageView homeIcon = ViewBindings.findChildViewById(rootView, id);
      if (homeIcon == null) {
        break missingId;
      }

      id = R.id.input_answer;
      EditText inputAnswer = ViewBindings.findChildViewById(rootView, id);
      if (inputAnswer == null) {
        break missingId;
      }

      id = R.id.kmm;
      Button kmm = ViewBindings.findChildViewById(rootView, id);
      if (kmm == null) {
        break missingId;
      }

      id = R.id.leaderboard;
      Button leaderboard = ViewBindings.findChildViewById(rootView, id);
      if (leaderboard == null) {
        break missingId;
      }

      id = R.id.oldAppMain;
      Button oldAppMain = ViewBindings.findChildViewById(rootView, id);
      if (oldAppMain == null) {
        break missingId;
      }

      id = R.id.orangeTheme;
      View orangeTheme = ViewBindings.findChildViewById(rootView, id);
      if (orangeTheme == null) {
        break missingId;
      }

      id = R.id.removePracticeWarnings;
      Button removePracticeWarnings = ViewBindings.findChildViewById(rootView, id);
      if (removePracticeWarnings == null) {
        break missingId;
      }

      id = R.id.testLink;
      Button testLink = ViewBindings.findChildViewById(rootView, id);
      if (testLink == null) {
        break missingId;
      }

      // Last of the twenty-eight checks; if it fails, every earlier view was found and the error
      // names unicornTheme.
      id = R.id.unicornTheme;
      View unicornTheme = ViewBindings.findChildViewById(rootView, id);
      if (unicornTheme == null) {
        break missingId;
      }

      // Constructor arguments follow the same order as the fields and lookups, with the root cast
      // to ScrollView at this point.
      return new DevActivityBinding((ScrollView) rootView, acceptInput, batmanTheme,
          btnOneWeekPurchase, changeMode, composeMain, copyDictionary, createTestContent,
          defaultTheme, devAddCloudRole, devCopyToSdcard, devRemoveCloudRole, devServers,
          devShowLocalUserInfo, devShowUserInfoFromServer, devTestNotif, devUploadToInternalMemory,
          devZipData, erasePSMDate, gdprStatus, homeIcon, inputAnswer, kmm, leaderboard, oldAppMain,
          orangeTheme, removePracticeWarnings, testLink, unicornTheme);
    }
    // Converts the integer ID left in id into its resource entry name. For example, if only
    // dev_servers is missing, the first eleven lookups pass, the twelfth breaks, and the name for
    // R.id.dev_servers goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning a partly filled binding, so a layout
    // missing a view fails as soon as bind is called.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
