/*
 * Game picker that shows the user's star count in a custom toolbar, the best scores for 2048 and
 * true/false, and opens either game. The true/false limit is loaded off the main thread by
 * GameLimitLoader into gameLimit. Taps on the true/false tile are ignored until that value
 * arrives, and a limit of 0 shows a snackbar leading to the remove-limit screen instead of subject
 * selection. Opening a game finishes this activity; GameSelectSubjectActivity starts it again on
 * back.
 */
package de.obviza.sync2.ui.play;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.snackbar.Snackbar;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.ui.play.game_2048.GameActivity;
import de.obviza.sync2.ui.play.game_2048.GameHelper;
import de.obviza.sync2.ui.play.true_false_game.RemoveLimitTrueFalseGameActivity;
import de.obviza.util.SharedPreferencesUtils;

public class GameTypeActivity extends BaseSync2Activity implements View.OnClickListener {
    private View stars;
    private TextView bestScore2048;
    private TextView bestScoreTrueFalse;
    private Button backToLearnCentre;
    private TextView starCount;
    private View game2048;
    private View trueFalseGame;
    private ProgressBar progress;
    /**
     * Null until the loader delivers; trueFalseGameClick depends on that.
     */
    private GameLimit gameLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_game_type);
        getWindow().setBackgroundDrawable(null);
        initView();
        // Loader ids are scoped to each activity's own LoaderManager, so sharing this id with the
        // subject screen causes no clash.
        getSupportLoaderManager().initLoader(R.id.game_subject_loader, null, gameLimitCallback);
    }

    private void initView() {
        initToolBar();

        trueFalseGame = findViewById(R.id.trueFalseGame);
        game2048 = findViewById(R.id.game2048);
        progress = findViewById(R.id.progress);
        bestScore2048 = findViewById(R.id.bestScore2048);
        bestScoreTrueFalse = findViewById(R.id.bestScoreTrueFalse);
        backToLearnCentre = findViewById(R.id.backToLearnCentre);


        game2048.setOnClickListener(this);
        trueFalseGame.setOnClickListener(this);
        backToLearnCentre.setOnClickListener(this);

        setupStars();
        setupBestScore();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupStars() {
        ActionBar actionBar = getSupportActionBar();
        // Inflated without a parent because the action bar attaches it through setCustomView.
        View customActionBarView = LayoutInflater.from(this).inflate(
                R.layout.game_toolbar, null);
        stars = customActionBarView.findViewById(R.id.stars);
        TextView title = customActionBarView.findViewById(R.id.title);
        title.setText(R.string.title_select_game);
        stars.setOnClickListener(this);
        starCount = customActionBarView.findViewById(R.id.starCount);
        // Concatenating with "" turns the count into text; passing the int to setText would be
        // read as a string resource id. The count is only read once, at creation.
        starCount.setText("" + GameHelper.getStars(this, UserManager.getInstance().getCurrentUserDnsId(this)));
        actionBar.setCustomView(customActionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void setupBestScore() {

        // The 2048 score is read from default shared preferences under the user's email plus "
        // high score temp", while the true/false score uses "true_false_score" plus the user's DNS
        // id; both fall back to 0.
        long highScore = PreferenceManager
                .getDefaultSharedPreferences(this)
                .getLong(UserManager.getInstance().getUser().getEmail() + "high score temp", 0);

        int trueFalseBestScore = SharedPreferencesUtils.getInt(this, "true_false_score" + UserManager.getInstance().getUser().getUserDnsId(), 0);

        bestScore2048.setText(getString(R.string.txt_best_score, highScore));
        bestScoreTrueFalse.setText(getString(R.string.txt_best_score, trueFalseBestScore));
    }

    @Override
    public void onClick(View v) {
        // R.id.stars belongs to the custom toolbar view, the others to the activity layout; all
        // share this one listener.
        switch (v.getId()) {
            case R.id.stars:
                new StarsDialogFragment().show(getSupportFragmentManager(), null);
                break;
            case R.id.game2048:
                // 2048 opens without any limit check.
                startActivity(new Intent(this, GameActivity.class));
                finish();
                break;
            case R.id.trueFalseGame:
                trueFalseGameClick();
                break;
            case R.id.backToLearnCentre:
                // Reorder-to-front reuses an existing home screen, and this activity is not
                // finished.
                startActivity(HomeActivity.getIntent(this).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            default:
                break;
        }
    }

    LoaderManager.LoaderCallbacks<GameLimit> gameLimitCallback =
            new LoaderManager.LoaderCallbacks<GameLimit>() {

                @NonNull
                @Override
                public Loader<GameLimit> onCreateLoader(int id, @Nullable Bundle bundle) {
                    progress.setVisibility(View.VISIBLE);
                    return new GameLimitLoader(GameTypeActivity.this, UserManager.getInstance().getUser());
                }

                @Override
                public void onLoadFinished(@NonNull Loader<GameLimit> loader, GameLimit data) {
                    progress.setVisibility(View.GONE);
                    GameTypeActivity.this.gameLimit = data;
                }

                @Override
                public void onLoaderReset(@NonNull Loader<GameLimit> loader) {
                }
            };

    private void trueFalseGameClick() {
        // Before the loader delivers, a tap does nothing.
        if (gameLimit == null) {
            return;
        }
        // Only exactly 0 blocks the game; -1 or any positive count, for example 3 stars, goes to
        // subject selection.
        if (gameLimit.getLimitTrueFalse() == 0) {
            // The snackbar stays for 5000 ms, and its action finishes this screen before opening
            // the remove-limit screen.
            Snackbar snackbar = Snackbar.make(trueFalseGame, R.string.msg_unlock_game_limit, 5000);
            snackbar.setAction(R.string.btn_game_remove_limit, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    startActivity(new Intent(GameTypeActivity.this, RemoveLimitTrueFalseGameActivity.class));
                }
            });
            snackbar.setActionTextColor(getResources().getColor(R.color.orange));
            // snackbar_text is the Material library's message view, restyled white and allowed
            // three lines so a longer message is not cut short.
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            textView.setMaxLines(3);
            snackbar.show();
        } else {
            // Passing TRUE_FALSE is what makes taps on the subject screen launch this game.
            startActivity(new Intent(this, GameSelectSubjectActivity.class).putExtra(GameSelectSubjectActivity.KEY_GAME_TYPE, GameType.TRUE_FALSE));
            finish();
        }
    }
}
