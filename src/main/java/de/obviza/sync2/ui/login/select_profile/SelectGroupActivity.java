/*
 * Lets the user pick one of four groups, highlights the choice, and shows it in the continue
 * button's label. The one piece of state is selectedGroup. It defaults to student, is restored
 * after recreation through the saved instance state, and changes only through updateUI. onClick
 * calls updateUI for each container. The continue button calls continueRegistration, which stores
 * the group in shared preferences and logs an Amplitude event. It then opens
 * ParentSelectionActivity for parents, or MarketActivity for every other group.
 */
package de.obviza.sync2.ui.login.select_profile;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.login.ParentSelectionActivity;
import de.obviza.sync2.ui.market.MarketActivity;
import de.obviza.sync2.util.GdprStatusHelper;
import de.obviza.sync2.util.KeyboardUtil;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

public class SelectGroupActivity extends BaseSync2Activity implements View.OnClickListener {

    /**
     * The same key serves both the instance-state bundle and the shared preferences entry.
     */
    public static final String SELECTED_GROUP = "selected_group";

    private TextView studentTextView, selfStudyTextView, parentTextView, teacherTextView;

    private ImageView studentImageView, selfStudyImageView, parentImageView, teacherImageView;

    private View studentContainer, adultContainer, parentContainer, teacherContainer;

    private Button continueButton;

    private String selectedGroup;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_group_profile);
        getWindow().setBackgroundDrawable(null);
        // initView must run first, because setUpSelectedType calls updateUI, which uses the views
        // and continueButton that initView looks up.
        initView();
        setUpSelectedType(savedInstanceState);
        // Reads the stored GDPR status, falling back to an empty string, and passes it to the
        // analytics setup.
        GdprStatusHelper.configureAnalytics(SharedPreferencesUtils.getString(ApplicationTrainer.getAppContext(), "global_gdpr_status", ""));
    }

    private void initView() {
        initToolBar();

        studentContainer = findViewById(R.id.studentContainer);
        adultContainer = findViewById(R.id.adultContainer);
        parentContainer = findViewById(R.id.parentContainer);
        teacherContainer = findViewById(R.id.teacherContainer);

        studentTextView = (TextView) findViewById(R.id.studentText);
        selfStudyTextView = (TextView) findViewById(R.id.adultText);
        parentTextView = (TextView) findViewById(R.id.parentText);
        teacherTextView = (TextView) findViewById(R.id.teacherText);

        studentImageView = (ImageView) findViewById(R.id.studentImage);
        selfStudyImageView = (ImageView) findViewById(R.id.adultImage);
        parentImageView = (ImageView) findViewById(R.id.parentImage);
        teacherImageView = (ImageView) findViewById(R.id.teacherImage);

        continueButton = (Button) findViewById(R.id.continueButton);

        // All four containers and the button share this one listener; onClick tells them apart by
        // view id.
        studentContainer.setOnClickListener(this);
        adultContainer.setOnClickListener(this);
        parentContainer.setOnClickListener(this);
        teacherContainer.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        KeyboardUtil.hideKeyboard(this, studentImageView);

    }

    private void setUpSelectedType(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(SELECTED_GROUP)) {
            // Bundle.getString with a default also returns STUDENT when the stored value is null.
            selectedGroup = savedInstanceState.getString(SELECTED_GROUP, GroupConstants.STUDENT);
        } else {
            selectedGroup = GroupConstants.STUDENT;
        }
        // Runs on a fresh start too, so the default student choice is highlighted and labelled
        // right away.
        updateUI(selectedGroup);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored before calling super so the group is in the bundle the framework saves.
        outState.putString(SELECTED_GROUP, selectedGroup);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts like back; the call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void continueRegistration() {
        // Written before navigating so the next screens can read the chosen group from
        // preferences.
        SharedPreferencesUtils.setString(this, SELECTED_GROUP, selectedGroup);
        Intent intent;
        //If user chose parent, open the parent selection screen
        if (TextUtils.equals(GroupConstants.PARENT, selectedGroup)) {
            intent = new Intent(SelectGroupActivity.this, ParentSelectionActivity.class);
        } else {
            intent = new Intent(SelectGroupActivity.this, MarketActivity.class);
            // REORDER_TO_FRONT brings an existing MarketActivity to the front instead of stacking
            // a new one; the parent path sets no flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        // The selected group is sent as the user-type parameter of the event.
        AmplitudeEventHelper.logAmplitudeEvent(
                getString(R.string.amplitude_continue_registration),
                null,
                AmplitudeEventHelper.setUserTypeParam(selectedGroup)
        );
        startActivity(intent);
    }


    /**
     * Resets all four labels and icons before highlighting one, so switching the choice never
     * leaves two groups marked.
     */
    public void updateUI(String selectedGroup) {

        this.selectedGroup = selectedGroup;
        Resources resources = getResources();
        studentTextView.setTextColor(resources.getColor(R.color.mainTextColorDefault));
        selfStudyTextView.setTextColor(resources.getColor(R.color.mainTextColorDefault));
        parentTextView.setTextColor(resources.getColor(R.color.mainTextColorDefault));
        teacherTextView.setTextColor(resources.getColor(R.color.mainTextColorDefault));

        studentImageView.clearColorFilter();
        selfStudyImageView.clearColorFilter();
        parentImageView.clearColorFilter();
        teacherImageView.clearColorFilter();
        // A String switch throws on null; an unknown value leaves every group unhighlighted and
        // the button text unchanged.
        switch (selectedGroup) {
            case GroupConstants.STUDENT:
                studentTextView.setTextColor(resources.getColor(R.color.orange));
                studentImageView.setColorFilter(resources.getColor(R.color.orange));
                // The button label inserts the group's display name into one shared format string,
                // for example the student label for STUDENT.
                continueButton.setText(getString(R.string.btn_continue_goal_page, getString(R.string.txt_student)));
                break;
            case GroupConstants.SELF_STUDENT:
                selfStudyTextView.setTextColor(resources.getColor(R.color.orange));
                selfStudyImageView.setColorFilter(resources.getColor(R.color.orange));
                continueButton.setText(getString(R.string.btn_continue_goal_page, getString(R.string.txt_selfstudy)));
                break;
            case GroupConstants.TEACHER:
                teacherTextView.setTextColor(resources.getColor(R.color.orange));
                teacherImageView.setColorFilter(resources.getColor(R.color.orange));
                continueButton.setText(getString(R.string.btn_continue_goal_page, getString(R.string.txt_teacher)));
                break;

            case GroupConstants.PARENT:
                parentTextView.setTextColor(resources.getColor(R.color.orange));
                parentImageView.setColorFilter(resources.getColor(R.color.orange));
                continueButton.setText(getString(R.string.btn_continue_goal_page, getString(R.string.txt_parent)));
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adultContainer:
                updateUI(GroupConstants.SELF_STUDENT);
                break;
            case R.id.studentContainer:
                updateUI(GroupConstants.STUDENT);
                break;
            case R.id.parentContainer:
                updateUI(GroupConstants.PARENT);
                break;
            case R.id.teacherContainer:
                updateUI(GroupConstants.TEACHER);
                break;
            case R.id.continueButton:
                continueRegistration();
                break;
            // Clicks on any other view are ignored.
            default:
                break;
        }
    }
}
