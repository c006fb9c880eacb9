/*
 * Onboarding screen for when no user is signed in: a ViewPager2 pages through three slide layouts,
 * with a worm dots indicator tracking the page. The register button opens group selection and the
 * login button opens LoginActivity, and each logs an Amplitude event first. On creation it sets
 * the "noUsers" preference, asks once for notification permission on API 33 and above, and in
 * debuggable builds adds a long press on register that opens the dev screen.
 */
package de.obviza.sync2.ui.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.dev.DevActivity;
import de.obviza.sync2.ui.login.select_profile.SelectGroupActivity;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

public class IntroActivity extends BaseSync2Activity {

    /**
     * Holds layout resource ids that the adapter uses both as page count and as view types.
     */
    private int[] layouts;
    private WormDotsIndicator dotsIndicator;
    private ViewPager2 viewPager;
    private Button registreButton;
    private View loginButton;
    private static final int POST_NOTIFICATIONS_REQUEST_CODE = 10;


    @Override
    public void onStart() {
        super.onStart();
        // The fullscreen flag is set again on every start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.sync2_activity_intro);


        dotsIndicator = (WormDotsIndicator) findViewById(R.id.dots_indicator);
        viewPager = (ViewPager2)  findViewById(R.id.viewPager);
        registreButton = (Button) findViewById(R.id.register_user_btn);
        loginButton = findViewById(R.id.loginButton);

        // layouts of all the screens
        layouts = new int[]{
                R.layout.intro_slide_1,
                R.layout.intro_slide_2,
                R.layout.intro_slide_3};

        // The layouts array must be assigned before this, since the adapter reads it for the
        // count; the indicator is attached afterwards so that it sees the adapter's pages.
        viewPager.setAdapter(new ViewsSliderAdapter() );
        dotsIndicator.setViewPager2(viewPager);

        registreButton.setOnClickListener( v -> {
            onRegisterClick();
        });
        loginButton.setOnClickListener( v -> {
            onLoginClick();
        });

        // Written on every creation of this screen, not only the first.
        SharedPreferencesUtils.setBoolean(getApplicationContext(), "noUsers", true);

        // request notification permission for API level 33 and above and do not request it again
        if (android.os.Build.VERSION.SDK_INT >= 33) { // 33:android TIRAMISU version code
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // The preference defaults to true and is cleared right after the request, so the
                // dialog is asked for at most once whatever the user answers; later launches skip
                // it even if the permission is still missing.
                if(SharedPreferencesUtils.getBoolean(getApplicationContext(), "REQUEST_POST_NOTIFICATION", true)){
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, POST_NOTIFICATIONS_REQUEST_CODE);
                    SharedPreferencesUtils.setBoolean(getApplicationContext(), "REQUEST_POST_NOTIFICATION", false);
                }
            }
        }
        openDevMenu();
    }

    public class ViewsSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent,  int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // viewType is the layout id from getItemViewType, so each page inflates its own
            // layout; for example position 1 inflates intro_slide_2.
            View view = inflater.inflate(viewType, parent, false);
            return new SliderViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the layout id as the view type gives every slide a distinct type, so
            // holders are never reused across different slides.
            return layouts[position];
        }

        public class SliderViewHolder extends RecyclerView.ViewHolder{
            public SliderViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        @Override
        public int getItemCount() {
            return layouts.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }
    }

    private void openDevMenu() {
        // Debuggable builds only; other builds get no long-press handler.
        if (ApplicationTrainer.isDebuggable()) {
            registreButton.setOnLongClickListener(v -> {
                startActivity(new Intent(this, DevActivity.class));
                // Returning true consumes the long press, so releasing the button does not
                // also run the register click.
                return true;
            });
        }
    }

    private void onRegisterClick(){
        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_click_registration_no_user), null, null);
        // The analytics event is logged before the navigation starts, so it is recorded even if
        // the next screen fails to open.
        startActivity(new Intent(this, SelectGroupActivity.class));
    }

    private void onLoginClick(){
        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_click_login_no_user), null, null);
        startActivity(LoginActivity.getIntent(true,this));
    }
}
