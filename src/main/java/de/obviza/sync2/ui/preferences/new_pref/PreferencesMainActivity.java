/*
 * Main settings screen: shows the signed-in user's name, email and avatar, and sends each settings
 * row to its own activity. onCreate binds views and click handlers, loads the user from
 * UserManager and prepares the image loader. onResume then redraws the avatar, so a change made in
 * AvatarActivity shows on return. One click handler serves every row by switching on the view id.
 * Strict mode greys out the account row and blocks it with a toast.
 */
package de.obviza.sync2.ui.preferences.new_pref;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.AvatarDao;
import de.obviza.sync2.db.content.dao.AvatarGroupDao;
import de.obviza.sync2.db.content.entity.AvatarEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.login.ProfileActivity;
import de.obviza.sync2.ui.preferences.new_pref.avatar.AvatarActivity;
import de.obviza.sync2.ui.shop.ImageLoader;
import de.obviza.sync2.util.theme.ThemeUtil;

import static de.obviza.sync2.preferences.Preferences.CURRENT_THEME_ID;
import static de.obviza.sync2.preferences.Preferences.USER_AVATAR_ID;

public class PreferencesMainActivity extends BaseSync2Activity implements View.OnClickListener {

    private TextView userName;
    private TextView userMail;
    private View logOutButton;
    private View myAccountSettings;
    private View appereanceSettings;
    private View langSettings;
    private View practiceSettings;
    private View generalSettings;
    private ImageView userAvatar;
    /**
     * May be null when UserManager has no user; onCreate and onClick both check before use.
     */
    UserEntity userEntity;
    ImageLoader imageLoader;
    AvatarDao avatarDao;
    AvatarGroupDao avatarGroupDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_preferences_main);
        initViews();
        initToolBar();
        userEntity = UserManager.getInstance().getUser();
        // With no user, the name and email fields keep their layout text and the account row stays
        // enabled.
        if (userEntity != null) {
            userName.setText(userEntity.getDisplayName());
            userMail.setText(userEntity.getEmail());

            if (userEntity.isInStrictMode()) {
                myAccountSettings.setBackgroundResource(R.drawable.btn_white_disabled_rounded);
            }
        }
        // Created in onCreate, so it exists before the first onResume calls updateAvatar.
        imageLoader = new ImageLoader();
        avatarDao = ContentDAOFactory.getAvatarDao();
        userAvatar.setOnClickListener(v -> startActivity(new Intent(PreferencesMainActivity.this, AvatarActivity.class)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void initViews() {
        userName = (TextView) findViewById(R.id.userName);
        userMail = (TextView) findViewById(R.id.userMail);
        logOutButton = findViewById(R.id.logOutButton);
        practiceSettings = findViewById(R.id.practiceSettings);

        generalSettings = findViewById(R.id.generalSettings);
        myAccountSettings = findViewById(R.id.myAccountSettings);
        appereanceSettings = findViewById(R.id.appearanceSettings);
        langSettings = findViewById(R.id.langSettings);
        userAvatar = (ImageView) findViewById(R.id.userAvatar);

        // The activity is the one click handler for all six rows; onClick tells them apart by view
        // id.
        logOutButton.setOnClickListener(this);
        practiceSettings.setOnClickListener(this);

        myAccountSettings.setOnClickListener(this);
        appereanceSettings.setOnClickListener(this);
        langSettings.setOnClickListener(this);
        generalSettings.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateAvatar();
    }

    private void updateAvatar() {
        String avatarId = (String) USER_AVATAR_ID.getValue(this);
        // With no stored avatar id, a default avatar is chosen from the current theme position.
        if (TextUtils.isEmpty(avatarId)) {
            int colorPos = (Integer) CURRENT_THEME_ID.getValue(this);
            userAvatar.setImageResource(ThemeUtil.getDefaultAvatar(colorPos));
        } else {
            AvatarEntity currentAvatar = ContentDAOFactory.getAvatarDao().getAvatarById(avatarId);
            // If the stored id matches no avatar, the image is left as it was.
            if (currentAvatar != null) {
                imageLoader.displayAvatar(currentAvatar.getAvatarMediaId(), userAvatar);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logOutButton:
                // This ProfileActivity comes from the login package. REORDER_TO_FRONT brings an
                // existing instance of it to the front of the task instead of starting a new one.
                startActivity(ProfileActivity.getIntent(this)
                        .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.practiceSettings:
                startActivity(new Intent(this, PracticeSettingsActivity.class));
                break;
            case R.id.myAccountSettings:
                // The strict-mode check is repeated here because the row's changed background
                // alone does not block clicks.
                if (userEntity != null && userEntity.isInStrictMode()) {
                    Toast.makeText(this, R.string.strict_mode_locked_message, Toast.LENGTH_LONG).show();
                } else {
                    // Fully qualified to tell this profile screen apart from the login
                    // ProfileActivity imported above.
                    startActivity(new Intent(this, de.obviza.sync2.ui.profile.ProfileActivity.class));
                }
                break;
            case R.id.appearanceSettings:
                startActivity(new Intent(this, AppearanceActivity.class));
                break;
            case R.id.langSettings:
                startActivity(new Intent(this, LangActivity.class));
                break;

            case R.id.generalSettings:
                startActivity(new Intent(this, GeneralSettingsActivity.class));
                break;
        }
    }
}
