/*
 * Hosts the remove-limit screen with a custom toolbar showing a title and the current user's star
 * count, whose star icon opens StarsDialogFragment. The back key and the toolbar home item both
 * lead to game selection.
 */
package de.obviza.sync2.ui.play.true_false_game;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.play.GameTypeActivity;
import de.obviza.sync2.ui.play.StarsDialogFragment;
import de.obviza.sync2.ui.play.game_2048.GameHelper;

public class RemoveLimitTrueFalseGameActivity extends BaseSync2Activity {

    private View stars;
    private TextView starCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_remove_limit);
        // The window background is cleared, leaving the layout to draw its own.
        getWindow().setBackgroundDrawable(null);
        initToolBar();
        ActionBar actionBar = getSupportActionBar();
        View actionBarLayout = LayoutInflater.from(this).inflate(R.layout.game_toolbar, null);
        stars = actionBarLayout.findViewById(R.id.stars);
        stars.setOnClickListener(view -> {
            StarsDialogFragment starsDialogFragment = new StarsDialogFragment();
            starsDialogFragment.show(getSupportFragmentManager(), null);
        });
        TextView titleTextView = actionBarLayout.findViewById(R.id.title);
        titleTextView.setText(R.string.title_remove_limit);
        starCount = actionBarLayout.findViewById(R.id.starCount);
        // The star count is read once, for the current user's DNS id, when the activity is created
        // and is not refreshed here.
        starCount.setText(GameHelper.getStars(this, UserManager.getInstance().getCurrentUserDnsId(this)) + "");
        actionBar.setCustomView(actionBarLayout);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home is routed through onBackPressed, and the default handling still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // This activity is finished and game selection is started afresh, rather than only
        // returning to the previous screen.
        finish();
        Intent intent = new Intent(this, GameTypeActivity.class);
        startActivity(intent);
    }
}
