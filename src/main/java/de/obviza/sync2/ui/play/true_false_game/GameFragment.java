/*
 * Runs one timed true-or-false round over a subject's cards. Cards come from a loader and are
 * shown as a swipeable stack; each swipe or button press goes through CardsAdapter.removeTopItem,
 * which calls back onUserAnswered to score the answer, play a sound and update the three streak
 * icons. A three-second countdown comes before a thirty-second game timer, and the round ends when
 * that timer finishes or the last card is swiped, sending the score to the host through
 * OnGameFinishCalback. Timers and sound players are created with the view and are cancelled or
 * released in onDestroyView.
 */
package de.obviza.sync2.ui.play.true_false_game;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.base.OnBackPressedFragment;
import de.obviza.sync2.ui.play.game_2048.GameHelper;
import de.obviza.sync2.ui.play.true_false_game.model.CardTruFalseModel;
import de.obviza.sync2.ui.play.true_false_game.model.TrueFalseGame;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.SharedPreferencesUtils;

import java.util.List;

import swipeable.com.layoutmanager.OnItemSwiped;
import swipeable.com.layoutmanager.SwipeableLayoutManager;
import swipeable.com.layoutmanager.SwipeableTouchHelperCallback;
import swipeable.com.layoutmanager.touchelper.ItemTouchHelper;

public class GameFragment extends Fragment implements UserAnswerCallback, OnBackPressedFragment {

    public static final String TAG = GameFragment.class.getSimpleName();
    public static final String SUBJECT_ID_KEY = "subject_id";
    private String subjectId;
    private RecyclerView cardsList;
    private Button falseButton;
    private Button trueButton;
    private CardsAdapter cardsAdapter;
    private View gameView;
    private CircleProgressView circleProgressView;
    private TextView preparationTimerText;
    private TextView getReadyTextView;
    private CountDownTimer beforeGameTimer;
    private TextView currentScore;
    private TextView nextPointsText;
    private CountDownTimer gameTimer;
    private TextView gameTimerText;
    private TrueFalseGame game;
    private ImageView question1;
    private ImageView question2;
    private ImageView question3;
    private ItemTouchHelper itemTouchHelper;
    private ImageView playAudioButton;
    private boolean playAudio;
    private MediaPlayer correctMediaPlayer;
    private MediaPlayer incorrectMediaPlayer;

    OnGameFinishCalback gameFinishCalback;

    /**
     * The subject id travels in the arguments so it survives re-creation; onCreate reads it back
     * for the card loader.
     */
    public static GameFragment newInstance(String subjectId) {
        Bundle args = new Bundle();
        args.putString(SUBJECT_ID_KEY, subjectId);
        GameFragment fragment = new GameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnGameFinishCalback, or this cast throws
        // ClassCastException on attach.
        gameFinishCalback = (OnGameFinishCalback) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments subjectId stays null and the loader is created with null.
        if (getArguments() != null) {
            subjectId = getArguments().getString(SUBJECT_ID_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.true_false_game_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        initPlayers();
        // Views and players are set up before the loader starts, because onLoadFinished builds the
        // card stack and starts the countdown using them.
        getActivity().getSupportLoaderManager().initLoader(R.id.true_false_cards_loader, null, cardsLoader);
    }

    private void initView(View view) {
        trueButton = (Button) view.findViewById(R.id.trueButton);
        falseButton = (Button) view.findViewById(R.id.falseButton);
        cardsList = (RecyclerView) view.findViewById(R.id.cardsList);
        gameView = view.findViewById(R.id.gameView);
        circleProgressView = view.findViewById(R.id.circleProgressView);
        preparationTimerText = view.findViewById(R.id.preparationTimerText);
        gameTimerText = view.findViewById(R.id.gameTimerText);
        getReadyTextView = view.findViewById(R.id.getReadyTextView);
        currentScore = view.findViewById(R.id.currentScore);
        nextPointsText = view.findViewById(R.id.nextPointsText);
        playAudioButton = view.findViewById(R.id.playAudioButton);
        question1 = view.findViewById(R.id.question1);
        question2 = view.findViewById(R.id.question2);
        question3 = view.findViewById(R.id.question3);
        // The touch helper is bound to the card list before any adapter exists; setupGameView adds
        // the adapter once cards arrive.
        itemTouchHelper = new ItemTouchHelper(swipeableTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(cardsList);
        // The sound setting is stored per user, keyed by the prefix plus the user object's string
        // form, and defaults to on.
        playAudio = SharedPreferencesUtils.getBoolean(getContext(), "true_false_play_audio" + UserManager.getInstance().getUser(), true);
        updateAudioIcon();
        // Toggling flips the flag, refreshes the icon and saves it under the same key read above.
        playAudioButton.setOnClickListener(view1 -> {
            playAudio = !playAudio;
            updateAudioIcon();
            SharedPreferencesUtils.setBoolean(getContext(), "true_false_play_audio" + UserManager.getInstance().getUser(), playAudio);
        });
    }

    private void updateAudioIcon() {
        if (playAudio) {
            playAudioButton.setImageResource(R.drawable.ic_volume_up_black);
        } else {
            playAudioButton.setImageResource(R.drawable.ic_volume_off_black);
        }
    }

    private void initPlayers() {
        correctMediaPlayer = MediaPlayer.create(getContext(), R.raw.correct);
        incorrectMediaPlayer = MediaPlayer.create(getContext(), R.raw.incorrect);
    }

    @Override
    public void onDestroyView() {
        // Both timers are cancelled first so no tick or finish callback touches views after this
        // point; the players are then released and nulled.
        if (beforeGameTimer != null) {
            beforeGameTimer.cancel();
        }
        if (gameTimer != null) {
            gameTimer.cancel();
        }
        if (correctMediaPlayer != null) {
            correctMediaPlayer.release();
            correctMediaPlayer = null;
        }
        if (incorrectMediaPlayer != null) {
            incorrectMediaPlayer.release();
            incorrectMediaPlayer = null;
        }
        super.onDestroyView();
    }

    /**
     * Only onLoadFinished does work; an empty card list leaves the preparation screen in place and
     * never starts the countdown.
     */
    LoaderManager.LoaderCallbacks<List<CardTruFalseModel>> cardsLoader = new LoaderManager.LoaderCallbacks<List<CardTruFalseModel>>() {
        @Override
        public Loader<List<CardTruFalseModel>> onCreateLoader(int i, Bundle bundle) {
            return new TrueFalseGameCardsLoader(getActivity(), ContentDAOFactory.getCardDAO(), subjectId);
        }

        @Override
        public void onLoadFinished(Loader<List<CardTruFalseModel>> loader, List<CardTruFalseModel> cards) {
            if (!cards.isEmpty()) {
                setupGameView(cards);
                beforeGame();
            }

        }

        @Override
        public void onLoaderReset(Loader<List<CardTruFalseModel>> loader) {

        }
    };

    /**
     * Scores one answer. updateAnswers runs before the streak counter changes, so the icon slot is
     * the answer's position in the current group of three.
     */
    @Override
    public void onUserAnswered(boolean isCorrect) {
        playAudio(isCorrect);
        // A wrong answer resets the bonus to 10 points and the streak to 0, so the next answer
        // starts a fresh group in the first slot.
        if (!isCorrect) {
            game.setPointsNextQuestion(10);
            updateAnswers(isCorrect, game);
            game.setAnswersInRow(0);
        } else {
            // Example: at 10 points per answer, three correct answers in a row add 10 each; after
            // the third the streak is 3, 3 % 3 == 0, so the next answer is worth 20, and 40 after
            // three more.
            game.setScore(game.getScore() + game.getPointsNextQuestion());
            updateAnswers(isCorrect, game);
            game.setAnswersInRow(game.getAnswersInRow() + 1);
            if (game.getAnswersInRow() == 0) {
                game.setPointsNextQuestion(10);
            } else if (game.getAnswersInRow() % 3 == 0) {
                // every third correct answer in a row doubles the points
                game.setPointsNextQuestion(game.getPointsNextQuestion() * 2);
            }
        }
        updateScores();
    }

    /**
     * Rewinds the chosen player before starting it, so a repeated sound plays from its beginning.
     */
    private void playAudio(boolean isCorrect) {
        if (!playAudio) {
            return;
        }
        if (isCorrect) {
            correctMediaPlayer.seekTo(0);
            correctMediaPlayer.start();
        } else {
            incorrectMediaPlayer.seekTo(0);
            incorrectMediaPlayer.start();
        }
    }

    private void updateAnswers(boolean isCorrect, TrueFalseGame game) {
        // Slot 0 starts a new group of three and clears the other two icons; slots 1 and 2 only
        // set their own icon.
        switch (game.getAnswersInRow() % 3) {
            case 0:
                question1.setImageResource(isCorrect ? R.drawable.ic_answer_correct : R.drawable.ic_answer_incorrect);
                question2.setImageResource(R.drawable.ic_radio_button_unchecked);
                question3.setImageResource(R.drawable.ic_radio_button_unchecked);
                break;
            case 1:
                question2.setImageResource(isCorrect ? R.drawable.ic_answer_correct : R.drawable.ic_answer_incorrect);
                break;
            case 2:
                question3.setImageResource(isCorrect ? R.drawable.ic_answer_correct : R.drawable.ic_answer_incorrect);
                break;
        }
    }

    private void updateScores() {
        // Any exception while writing the texts is swallowed, leaving the old values on screen.
        try {
            currentScore.setText(game.getScore() + "");
            nextPointsText.setText(getString(R.string.txt_points_per_answer, game.getPointsNextQuestion()));
        } catch (Exception e) {
        }
    }

    private void beforeGame() {

        // With 3120 ms and 1000 ms ticks the first tick shows 3120 / 1000 = 3, then 2 and 1; a
        // last tick under one second would read 0, so it is shown as 1.
        beforeGameTimer = new CountDownTimer(3120, 1000) {
            public void onTick(long millisUntilFinished) {
                preparationTimerText.setText(millisUntilFinished / 1000 == 0 ? "1" : String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                circleProgressView.setVisibility(View.GONE);
                preparationTimerText.setVisibility(View.GONE);
                getReadyTextView.setVisibility(View.GONE);
                gameView.setVisibility(View.VISIBLE);
                // The game state is first created here, when the countdown ends and the game view
                // becomes visible.
                game = new TrueFalseGame();
                updateScores();
                startGame();
            }

        };
        beforeGameTimer.start();
        // The progress ring fills over 3000 ms alongside the countdown.
        circleProgressView.setValueAnimated(100, 3000);
    }

    private void startGame() {

        // a limited user pays one star per game
        if (GameHelper.shouldDecreaseStar(getContext(), UserManager.getInstance().getUser())) {
            GameHelper.decreaseStars(getContext(), UserManager.getInstance().getCurrentUserDnsId(getContext()));
        }
        // 30120 ms gives a thirty-second round shown from 30 down to 1 with the same 0-to-1 rule;
        // when it runs out the score is reported.
        gameTimer = new CountDownTimer(30120, 1000) {
            public void onTick(long millisUntilFinished) {
                gameTimerText.setText(millisUntilFinished / 1000 == 0 ? "1" : String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                showResult();
            }

        };
        gameTimer.start();
        try {
            // Analytics failures are ignored so they cannot stop the round from starting.
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_game_played_A), null, AmplitudeEventHelper.setGameTypeParam("true_false"));
        } catch (Exception e) {
        }
    }

    private void showResult() {
        // Reports the current score; with no callback the round ends silently.
        if (gameFinishCalback != null) {
            gameFinishCalback.onGameFinish(game.getScore());
        }
    }


    private void setupGameView(List<CardTruFalseModel> cards) {
        // The adapter works on the loaded list itself and reports each answer back to this
        // fragment.
        cardsAdapter = new CardsAdapter(getContext(), cards, this);
        // Stack settings: a tilt angle of 10, animation duration 0, at most 5 cards shown, a scale
        // gap of 0.1 and no vertical gap.
        cardsList.setLayoutManager(new SwipeableLayoutManager().setAngle(10)
                .setAnimationDuratuion(0)
                .setMaxShowCount(5)
                .setScaleGap(0.1f)
                .setTransYGap(0));
        cardsList.setAdapter(cardsAdapter);
        // The buttons ask the touch helper to swipe the top card at adapter position 0, left for
        // false and right for true; the empty check avoids asking for a missing holder, and any
        // exception from the swipe is ignored.
        falseButton.setOnClickListener(view -> {
            if (cardsAdapter.getItemCount() == 0) {
                return;
            }
            try {
                itemTouchHelper.swipe(cardsList.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
            } catch (Exception e) {
            }
        });
        trueButton.setOnClickListener(view -> {
            if (cardsAdapter.getItemCount() == 0) {
                return;
            }
            try {
                itemTouchHelper.swipe(cardsList.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
            } catch (Exception e) {
            }
        });
    }

    /**
     * Left stands for the answer false and right for true; removeTopItem compares that with the
     * card and calls onUserAnswered.
     */
    SwipeableTouchHelperCallback swipeableTouchHelperCallback = new SwipeableTouchHelperCallback(new OnItemSwiped() {
        @Override
        public void onItemSwipedLeft() {
            if (cardsAdapter.getItemCount() == 0) {
                return;
            }
            cardsAdapter.removeTopItem(false);
        }

        @Override
        public void onItemSwipedRight() {
            if (cardsAdapter.getItemCount() == 0) {
                return;
            }
            cardsAdapter.removeTopItem(true);
        }

        @Override
        public void onItemSwipedUp() {

        }

        @Override
        public void onItemSwipedDown() {

        }

        @Override
        public void onItemSwiped() {
            // With no cards left the round ends early, and the game timer is cancelled so its
            // onFinish does not report the score a second time.
            if (cardsAdapter.getItemCount() == 0) {
                gameTimer.cancel();
                showResult();
            }
        }
    }) {
        @Override
        public int getAllowedSwipeDirectionsMovementFlags(RecyclerView.ViewHolder viewHolder) {
            return (ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }
    };

    @Override
    public void onBackPressed() {
        if (beforeGameTimer != null) {
            beforeGameTimer.cancel();
        }

        if (gameTimer != null) {
            gameTimer.cancel();
        }
    }
}
