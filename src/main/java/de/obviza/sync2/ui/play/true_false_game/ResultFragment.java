/*
 * Shows the end screen of the true/false game by comparing the score in its arguments with a
 * per-user best score kept in shared preferences, saving any new best, and drawing a two-bar chart
 * whose tooltips show the current score and the best. When the network is up it starts
 * TrueFalseResultsLoader, which sends the score and returns the weekly top score. That value is
 * stored in preferences, and the weekly text is redrawn from there. The host must implement
 * OnPlayMoreClikListnener, which receives the play-more button press.
 */
package de.obviza.sync2.ui.play.true_false_game;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.db.chart.animation.Animation;
import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.renderer.AxisRenderer;
import com.db.chart.tooltip.Tooltip;
import com.db.chart.util.Tools;
import com.db.chart.view.BarChartView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.ui.play.GameTypeActivity;
import de.obviza.sync2.ui.play.true_false_game.model.TrueFalseGameResult;
import de.obviza.sync2.util.deeplinks.DeepLinkShareHelper;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.theme.ThemeUtil;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.util.ArrayList;

public class ResultFragment extends Fragment {

    public static final String TAG = "ResultFragment";
    public static final String SCORE_KEY = "score";
    /**
     * Argument flag that is set once the score has been saved as the new best. A recreated view
     * then still shows the new-record texts, even though the stored best now equals the score.
     */
    private static final String NEW_RECORD_KEY = "new_record";

    private TextView resultTitle;
    private TextView personalRecordText;
    private TextView weeklyRecord;
    private Button removeLimitButton;
    private Button playMoreButton;
    private View shareResultButton;

    private BarChartView chart;

    /**
     * Best score for this user after saveRecord runs, including the current score when it beat the
     * old best. The second tooltip shows it.
     */
    private int record;
    /**
     * Score read from the arguments. It also feeds the results loader, the share text and the
     * first tooltip.
     */
    private int currentScore;
    private OnPlayMoreClikListnener moreClikListnener;

    /**
     * The score is kept in the arguments bundle, so saveRecord can read it again when the fragment
     * is recreated.
     */
    public static ResultFragment newInstance(int score) {
        Bundle args = new Bundle();
        args.putInt(SCORE_KEY, score);
        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host to implement OnPlayMoreClikListnener; any other host throws
        // ClassCastException here.
        moreClikListnener = (OnPlayMoreClikListnener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tru_false_result_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        initViews(view);
    }

    private void initViews(View view) {
        resultTitle = view.findViewById(R.id.resultTitle);
        personalRecordText = view.findViewById(R.id.personalRecordText);
        weeklyRecord = view.findViewById(R.id.weeklyRecord);
        removeLimitButton = view.findViewById(R.id.buyPremiumButton);
        playMoreButton = view.findViewById(R.id.playMoreButton);
        shareResultButton = view.findViewById(R.id.shareResultButton);
        chart = view.findViewById(R.id.chart);

        // saveRecord must run before the loader starts, because onCreateLoader reads currentScore
        // and only saveRecord sets it.
        saveRecord();
        setupButtons();
        // Shows the last stored weekly top score at once; a later loader result overwrites it.
        updateWeeklyRecord();

        // Without network the loader is not started, so the score is not sent and the weekly text
        // keeps the stored value.
        if (NetworkStateReceiver.isNetworkAvailable(getContext())) {
            getLoaderManager().restartLoader(R.id.true_false_game_result_loader, null, gameResultLoaderCallbacks);
        }
    }

    @Override
    public void onResume() {
        // The chart is rebuilt and animated each time the fragment resumes, not only when the view
        // is first created.
        setupChart();
        super.onResume();
    }

    private void setupButtons() {
        // Both buttons become clickable only 500 ms after setup.
        new Handler().postDelayed(() -> {
            playMoreButton.setEnabled(true);
            removeLimitButton.setEnabled(true);
        }, 500);

        playMoreButton.setOnClickListener(view -> {
            // Falls back to opening the game type screen directly when no listener is attached.
            if (moreClikListnener != null){
                moreClikListnener.onPlayMoreClicked();
            }else {
                startActivity(new Intent(getActivity(), GameTypeActivity.class));
            }
        });

        shareResultButton.setOnClickListener(view -> {
            // Users in strict mode only get a toast. Everyone else has the share logged through
            // the analytics helper, and the shared text includes currentScore.
            if (UserManager.getInstance().getUser().isInStrictMode()) {
                Toast.makeText(getContext(), R.string.strict_mode_locked_message, Toast.LENGTH_LONG).show();
            } else {
                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_share_app), null, AmplitudeEventHelper.setShareParam(DeepLinkShareHelper.SHARED_SCREEN_TRUE_FALSE_GAME));
                DeepLinkShareHelper.shareTrueFalseResult(getActivity(),
                        getString(R.string.txt_share_result_true_false_game, currentScore),
                        DeepLinkShareHelper.SHARED_SCREEN_TRUE_FALSE_GAME);
            }
        });

    }

    private void showRemoveLimitButton() {
        boolean isTrialUser = SharedPreferencesUtils.getBoolean(ApplicationTrainer.getAppContext(), "trial_user" + UserManager.getInstance().getUser().getUserDnsId(), true);
        if (UserManager.getInstance().getUser().hasPremiumAccount() && !isTrialUser) {
            removeLimitButton.setVisibility(View.GONE);
        } else {

            removeLimitButton.setVisibility(View.VISIBLE);
            removeLimitButton.setOnClickListener(view -> {
                getActivity().finish();
                startActivity(new Intent(getActivity(), RemoveLimitTrueFalseGameActivity.class));
            });
        }
    }

    private void saveRecord() {

        // The key is suffixed with the user's id, so each user on the device keeps a separate
        // best. The value is 0 when nothing is stored yet.
        record = SharedPreferencesUtils.getInt(getContext(), "true_false_score" + UserManager.getInstance().getUser().getUserDnsId(), 0);
        currentScore = getArguments().getInt(SCORE_KEY);
        // Example: a stored best of 10 and a score of 12 give the "higher" texts, and the best
        // becomes 12. If the view is rebuilt, 12 < 12 is false, but the flag set below keeps the
        // "higher" texts.
        boolean isNewRecord = record < currentScore || getArguments().getBoolean(NEW_RECORD_KEY, false);
        personalRecordText.setText(isNewRecord ? R.string.txt_score_higher_than_personal_record : R.string.txt_score_less_than_personal_record);
        resultTitle.setText(isNewRecord ? R.string.title_score_higher_than_personal_record : R.string.title_score_less_than_personal_record);

        // Only a strictly higher score is saved. An equal score keeps the old best and shows the
        // "less than" texts.
        if (record < currentScore) {
            record = currentScore;
            SharedPreferencesUtils.setInt(getContext(), "true_false_score" + UserManager.getInstance().getUser().getUserDnsId(), currentScore);
            getArguments().putBoolean(NEW_RECORD_KEY, true);
        }
    }

    /**
     * Callbacks for the results loader; the only loader id used is true_false_game_result_loader.
     */
    LoaderManager.LoaderCallbacks<TrueFalseGameResult> gameResultLoaderCallbacks = new LoaderManager.LoaderCallbacks<TrueFalseGameResult>() {

        @Override
        public Loader<TrueFalseGameResult> onCreateLoader(int id, @Nullable Bundle args) {
            // restartLoader in initViews drops any earlier loader for this id, so a new one is
            // built with the current score.
            return new TrueFalseResultsLoader(getContext(), currentScore);
        }

        @Override
        public void onLoadFinished(Loader<TrueFalseGameResult> loader, TrueFalseGameResult data) {
            // A null result means the request failed before any result arrived; the stored weekly
            // score is then left as it was.
            if (data != null) {
                // Unlike the best score key, this key has no user id suffix.
                SharedPreferencesUtils.setInt(getContext(), "true_false_week_record", data.getWeekTopScore());
                updateWeeklyRecord();
            }
        }

        @Override
        public void onLoaderReset(Loader<TrueFalseGameResult> loader) {
        }
    };


    private void updateWeeklyRecord() {
        int currentWeeklyRecord = SharedPreferencesUtils.getInt(getContext(), "true_false_week_record", 0);
        // Zero, which includes the default for a missing key, shows "-" instead of a number.
        if (currentWeeklyRecord > 0) {
            weeklyRecord.setText(getString(R.string.txt_new_weekly_record, currentWeeklyRecord + ""));
        } else {
            weeklyRecord.setText(getString(R.string.txt_new_weekly_record, "-"));
        }
    }


    private void setupChart() {

        ArrayList<String> labels = new ArrayList<>();
        BarSet barSet = new BarSet();

        // Both bars have value 1, so they are drawn at equal height and only their colours and
        // tooltips tell them apart. The empty labels leave the x axis blank.
        Bar bar = new Bar("", 1f);
        bar.setColor(getResources().getColor(R.color.main_background));
        barSet.addBar(bar);
        Bar bar1 = new Bar("", 1f);
        bar1.setColor(ThemeUtil.getAttributeColor(getContext(), R.attr.mainActionTextColor));
        barSet.addBar(bar1);

        // Clearing the data and child views first stops a repeated onResume from stacking bars or
        // tooltips on the old ones.
        chart.reset();
        chart.removeAllViews();
        chart.addData(barSet);

        // Tooltips are added when the animation ends, after the bar rectangles are laid out. Any
        // exception thrown while adding them is discarded.
        Runnable endAction = () -> {
            try {
                showTooltip();
            } catch (Exception exception) {
            }
        };
        int[] order = {1, 1};
        // Animation
        Animation anim = new Animation().inSequence(0.6f, order).withEndAction(endAction);
        chart.setXLabels(AxisRenderer.LabelPosition.OUTSIDE)
                .setYLabels(AxisRenderer.LabelPosition.NONE)
                .show(anim);

    }

    private void showTooltip() {

        // Gives one rectangle per bar of the first set, so the loop creates two tooltips.
        ArrayList<Rect> entriesArea = chart.getEntriesArea(0);
        for (int i = 0; i < entriesArea.size(); i++) {

            Tooltip tip = new Tooltip(getContext(), R.layout.true_false_result_tool_tip);

            tip.setVerticalAlignment(Tooltip.Alignment.CENTER);
            // Each tooltip is 100 by 60 dp, centred vertically on its bar and set 2 dp down from
            // the top.
            tip.setDimensions((int) Tools.fromDpToPx(100), (int) Tools.fromDpToPx(60));
            tip.setMargins(0, (int) Tools.fromDpToPx(2), 0, 0);

            tip.prepare(entriesArea.get(i), 0);

            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.ALPHA, 1);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_X, 1);
            PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1);
            // Tooltips fade and scale in from nothing over 200 ms, and the exit animation reverses
            // this.
            tip.setEnterAnimation(pvhX, pvhY, pvhZ).setDuration(200);

            PropertyValuesHolder pvhXX = PropertyValuesHolder.ofFloat(View.ALPHA, 0);
            PropertyValuesHolder pvhYY = PropertyValuesHolder.ofFloat(View.SCALE_X, 0);
            PropertyValuesHolder pvhZZ = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0);
            tip.setExitAnimation(pvhXX, pvhYY, pvhZZ).setDuration(200);

            // The first bar carries the current score in the layout's default text colour.
            if (i == 0) {
                ((TextView) tip.findViewById(R.id.score)).setText(currentScore + "");
                ((TextView) tip.findViewById(R.id.score_desk)).setText(R.string.txt_current_score);
            }

            // The second bar carries the personal best in white text, set against the themed
            // colour of that bar.
            if (i == 1) {
                ((TextView) tip.findViewById(R.id.score)).setText(record + "");
                ((TextView) tip.findViewById(R.id.score)).setTextColor(Color.WHITE);

                ((TextView) tip.findViewById(R.id.score_desk)).setText(R.string.txt_personal_record);
                ((TextView) tip.findViewById(R.id.score_desk)).setTextColor(Color.WHITE);
            }

            chart.showTooltip(tip, true);
        }
    }

}
