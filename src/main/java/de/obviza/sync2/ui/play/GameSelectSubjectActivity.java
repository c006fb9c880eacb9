/*
 * Lists the current user's subjects for a chosen game type and launches the true/false game for
 * the subject picked. The game type comes in as an int intent extra and is read before the loader
 * starts, because SubjectGameLoader receives it on creation. A LoaderManager callback switches
 * between progress bar, list and empty view. A tap stores the subject id in a field and then
 * either shows the how-to-play dialog or starts the game; the dialog's dismiss callback starts it
 * with the stored id. Back always opens a new GameTypeActivity instead of returning through the
 * stack.
 */
package de.obviza.sync2.ui.play;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.SubjectEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.market.MarketActivity;
import de.obviza.sync2.ui.play.true_false_game.HowToPlayDialogFragment;
import de.obviza.sync2.ui.play.true_false_game.TrueFalseGameActivity;
import de.obviza.util.SharedPreferencesUtils;

import java.util.List;

public class GameSelectSubjectActivity extends BaseSync2Activity implements OnSubjectClickListener, HowToPlayDialogFragment.HowToPlayDialogCallback {

    public static final String KEY_GAME_TYPE = "game_type";

    private RecyclerView.LayoutManager mLayoutManager;
    private GameSubjectListAdapter gameSubjectListAdapter;
    private RecyclerView subjectList;
    private int gameType;
    private ProgressBar progress;
    private View emptyView;
    private View selectBook;
    /**
     * Set in onSubjectClick and read by startTrueFalseGame, which may run later when the dialog
     * closes; empty until a subject is picked.
     */
    private String subjectId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sync2_activity_game_select_subject);
        getWindow().setBackgroundDrawable(null);

        // If the extra is absent, gameType stays 0, which matches no GameType constant (100 to
        // 102), so subject taps do nothing.
        if (!getIntent().getExtras().isEmpty()) {
            gameType = getIntent().getExtras().getInt(KEY_GAME_TYPE);
        }
        initViews();

        // initLoader reuses an existing loader with this id across configuration changes, so
        // subjects are not queried again on rotation.
        getSupportLoaderManager().initLoader(R.id.game_subject_loader, null, subjectLoader);
    }

    private void initViews() {
        progress = findViewById(R.id.progress);
        subjectList = findViewById(R.id.subjectList);
        emptyView = findViewById(R.id.emptyView);

        selectBook = findViewById(R.id.selectBook);
        // Reorder-to-front brings an existing MarketActivity forward instead of stacking a new
        // one, and this screen closes.
        selectBook.setOnClickListener(view -> {
            Intent intent = new Intent(this, MarketActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });

        initToolBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through onBackPressed, so it also lands on GameTypeActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    LoaderManager.LoaderCallbacks<List<SubjectEntity>> subjectLoader =
            new LoaderManager.LoaderCallbacks<List<SubjectEntity>>() {

                @NonNull
                @Override
                public Loader<List<SubjectEntity>> onCreateLoader(int id, @Nullable Bundle bundle) {
                    // The progress bar is only shown when a new loader is created, not when an
                    // existing one is reused.
                    progress.setVisibility(View.VISIBLE);
                    return new SubjectGameLoader(GameSelectSubjectActivity.this, gameType, UserManager.getInstance().getUser().getUserDnsId(), ContentDAOFactory.getSubjectDAO());
                }

                @Override
                public void onLoadFinished(@NonNull Loader<List<SubjectEntity>> loader,
                                           List<SubjectEntity> data) {
                    progress.setVisibility(View.GONE);
                    // A new layout manager and adapter are built on each delivery, so a
                    // redelivered result replaces the list; an empty result hides the list and
                    // shows the empty view.
                    if (!data.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                        mLayoutManager = new LinearLayoutManager(GameSelectSubjectActivity.this);
                        subjectList.setLayoutManager(mLayoutManager);
                        gameSubjectListAdapter = new GameSubjectListAdapter(GameSelectSubjectActivity.this, data, GameSelectSubjectActivity.this::onSubjectClick);
                        subjectList.setAdapter(gameSubjectListAdapter);
                    } else {
                        subjectList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoaderReset(@NonNull Loader<List<SubjectEntity>> loader) {
                }
            };

    @Override
    public void onSubjectClick(String subjectId) {
        // Only the true/false game acts on a tap; any other game type ignores it.
        if (gameType == GameType.TRUE_FALSE){
            this.subjectId = subjectId;
            // The flag key ends with the user's id, so each user has their own setting, and its
            // default of true shows the dialog when nothing is stored.
            if (SharedPreferencesUtils.getBoolean(this, "true_false_how_to_play" + UserManager.getInstance().getUser().getUserDnsId(), true)){
                HowToPlayDialogFragment dialogFragment = new HowToPlayDialogFragment();
                dialogFragment.show(getSupportFragmentManager(), HowToPlayDialogFragment.TAG);
            }else{
                startTrueFalseGame();
            }
        }
    }

    @Override
    public void onHowToPlayDialogDismissed() {
        startTrueFalseGame();
    }

    /**
     * The activity finishes before the game starts, so it is not left in the back stack; the
     * subject travels as the "subject_id" extra.
     */
    private void startTrueFalseGame(){
        finish();
        startActivity(new Intent(GameSelectSubjectActivity.this, TrueFalseGameActivity.class).putExtra("subject_id", subjectId));
    }

    @Override
    public void onBackPressed() {
        // GameTypeActivity finishes itself when it opens this screen, so going back has to start
        // it again.
        finish();
        startActivity(new Intent(this, GameTypeActivity.class));
    }
}
