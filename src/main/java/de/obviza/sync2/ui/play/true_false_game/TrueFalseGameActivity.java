/*
 * Runs the true/false game for an optional subject id taken from the launching intent.
 * GameFragment fills the container first; when it reports the end through onGameFinish, the
 * container is swapped for ResultFragment with the score. ResultFragment's play-more button calls
 * onPlayMoreClicked, which either opens the remove-limit screen or starts a new game and closes
 * this one. Back and the toolbar home button both lead to the game type screen.
 */
package de.obviza.sync2.ui.play.true_false_game;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.play.GameTypeActivity;
import de.obviza.sync2.ui.play.game_2048.GameHelper;

/**
 * Hosts the true/false game and, once it is finished, its result screen.
 */
public class TrueFalseGameActivity extends BaseSync2Activity  implements OnGameFinishCalback, OnPlayMoreClikListnener {
    public static final String SUBJECT_ID_KEY = "subject_id";
    private String subjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_true_false_game);

        getWindow().setBackgroundDrawable(null);

        // The intent must carry an extras bundle, because getExtras is dereferenced here. Without
        // a subject id, subjectId stays null and GameFragment gets null.
        if (!getIntent().getExtras().isEmpty()) {
            subjectId = getIntent().getExtras().getString(SUBJECT_ID_KEY);
        }

        initToolBar();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.gameContainer, GameFragment.newInstance(subjectId), GameFragment.TAG)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            // The home button routes through onBackPressed, so it also leaves for the game type
            // screen.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGameFinish(int score) {

        // commitAllowingStateLoss lets the swap go through even when the finish arrives after the
        // activity state was saved, where commit would throw.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.gameContainer, ResultFragment.newInstance(score), ResultFragment.TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Each GameFragment hears about the back press before the activity finishes.
        // super.onBackPressed is not called.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment!= null && fragment instanceof GameFragment) {
                ((GameFragment) fragment).onBackPressed();
            }
        }
        finish();
        startActivity(new Intent(this, GameTypeActivity.class));
    }

    @Override
    public void onPlayMoreClicked() {
        UserEntity userEntity = UserManager.getInstance().getUser();
        // When stars apply to this user and none are left (0 or fewer), the remove-limit screen
        // opens and this activity stays open.
        if (GameHelper.shouldDecreaseStar(this, userEntity) && (GameHelper.getStars(this, userEntity.getUserDnsId()) <= 0)) {
            startActivity(new Intent(this, RemoveLimitTrueFalseGameActivity.class));
        } else {
            // A new game keeps the same subject. Without one, the user goes back to choosing a
            // game type.
            if (!TextUtils.isEmpty(subjectId)) {
                startActivity(new Intent(this, TrueFalseGameActivity.class).putExtra(SUBJECT_ID_KEY, subjectId));
            } else {
                startActivity(new Intent(this, GameTypeActivity.class));
            }
            finish();
        }
    }
}
