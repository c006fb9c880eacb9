/*
 * Shows the screen reached on a phase change. The extras give the current phase, total card count
 * and progress, and these fill the progress widget at once. A loader then fetches the phase list,
 * which drives a bar chart of all phases and the texts about the next phase. The generated
 * subclass binds the views and calls init() once the layout is set. The chart's end action reveals
 * the texts, draws tooltips and only then enables the got-it button.
 */
package de.obviza.sync2.ui.practice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.renderer.AxisRenderer;
import com.db.chart.tooltip.Tooltip;
import com.db.chart.util.Tools;
import com.db.chart.view.BarChartView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.PhaseEntity;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.practice.phase_tutorial.PhaseLoader;
import de.obviza.sync2.ui.widgets.LearnProgressWidget;
import de.obviza.sync2.util.ViewUtils;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class PhaseProgressActivity extends BaseSync2Activity implements View.OnClickListener {

	/**
	 * Values must match the *_EXTRA constants of the generated subclass, which reads the extras
	 * back under these same strings.
	 */
	private final static String CURENT_PAHSE = "CURENT_PAHSE";
	private final static String ALL_CARDS_COUNT = "ALL_CARDS_COUNT";
	private final static String PROGRESS = "PROGRESS";

	public static final int ON_NEW_PHASE_CODE = 1001;

	// Views and extras are injected by PhaseProgressActivity_
	ImageButton closePracticeButton;

	Button gotItButton;

	BarChartView mChart;

	LearnProgressWidget phaseBar;

	TextView phaseNumberText;

	TextView phaseProgressTitle;

	TextView daysUntilNextPhase;

	ImageView timeImage;

	TextView titleNextPhaseIn;

	TextView textNextPhaseIn;

	TextView subTextNextPhaseIn;

	/**
	 * Set from the extra and used both as a phase number and, in the chart and description, as an
	 * index into the loaded phase list.
	 */
	int curentPhase;

	int allCardsCount;

	int progress;

	Animation fromtopbottom800;
	Animation fromtopbottom400;
	Animation fromtopbottom600;

	/**
	 * Puts the three values under the keys the subclass injects from; the caller starts the
	 * returned intent.
	 */
	public static Intent getIntent(Context context, int curentPhase, int allCardsCount, int progress) {
		return PhaseProgressActivity_
						.intent(context)
						.get()
						.putExtra(CURENT_PAHSE, curentPhase)
						.putExtra(ALL_CARDS_COUNT, allCardsCount)
						.putExtra(PROGRESS, progress)
						;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		// The DAO write runs off the main thread; curentPhase is already set here because the
		// subclass injects extras before calling this onCreate.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ContentDAOFactory.getPhaseTourDao().setTourComplited(curentPhase);
			}
		}).start();
		AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_phase_screen), null, AmplitudeEventHelper.setPhaseParam(curentPhase));
	}

	public void init() {
		closePracticeButton.setOnClickListener(this);
		gotItButton.setOnClickListener(this);

		phaseBar.updatePhase(curentPhase);
		phaseBar.setCardProgress(allCardsCount, progress);

		// These drive the three next-phase texts in setUpChart's end action, so they must be
		// loaded before the loader can deliver.
		fromtopbottom800 = AnimationUtils.loadAnimation(this, R.anim.from_buttom_to_top_500);
		fromtopbottom600 = AnimationUtils.loadAnimation(this, R.anim.from_buttom_to_top_400);
		fromtopbottom400 = AnimationUtils.loadAnimation(this, R.anim.from_buttom_to_top_300);

		int PHASE_LOADER_ID = R.id.phase_tour_loader;
		// restartLoader discards any earlier load with this id, so each init() fetches the phase
		// list anew.
		getSupportLoaderManager().restartLoader(PHASE_LOADER_ID, null, phaseLoaderCallbacks);
		// Enabled again only by the end action in setUpChart.
		gotItButton.setEnabled(false);
	}

	/**
	 * A null or empty list leaves the chart empty, the texts at their layout defaults and the
	 * got-it button disabled.
	 */
	LoaderManager.LoaderCallbacks<List<PhaseEntity>> phaseLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<PhaseEntity>>() {
		@NonNull
		@Override
		public Loader<List<PhaseEntity>> onCreateLoader(int id, @Nullable Bundle args) {
			return new PhaseLoader(PhaseProgressActivity.this, ContentDAOFactory.getPhaseDAO(), true);
		}

		@Override
		public void onLoadFinished(@NonNull Loader<List<PhaseEntity>> loader, List<PhaseEntity> data) {
			if(data != null && !data.isEmpty()) {
				setUpChart(data, curentPhase);
				setupViews(data, curentPhase);
			}
		}

		@Override
		public void onLoaderReset(@NonNull Loader<List<PhaseEntity>> loader) {

		}
	};

	/**
	 * Compares phase with the number of the final entry; with entries numbered up to 7, phase 7
	 * gets the last-phase strings and phase 5 the numbered ones.
	 */
	private void setupViews(List<PhaseEntity> data, int phase) {
		if (phase == data.get(data.size() - 1).getNumber()) {
			phaseNumberText.setText(R.string.phase_number_last);
			phaseProgressTitle.setText(R.string.title_phase_progress_last);
			titleNextPhaseIn.setText(R.string.title_last_phase_in);
			textNextPhaseIn.setText(R.string.text_last_phase_in);
			subTextNextPhaseIn.setText(R.string.subtext_last_phase_in);
		} else {
			phaseNumberText.setText(getString(R.string.title_phase_number, phase));
			phaseProgressTitle.setText(R.string.title_phase_progress);
			titleNextPhaseIn.setText(R.string.title_next_phase_in);
			setDescriptionForPhase(data, phase);
		}


		// Logged at most once: only for phases from 4 up to, but not including, the last, and only
		// while the preference flag is true, which is cleared right after.
		if (phase >= 4 && phase < data.get(data.size() - 1).getNumber()) {
			Boolean sendWordMemorizedEvent = (Boolean) Preferences.SEND_WORD_WELL_MEMORIZED_EVENT.getValue(this);
			if(sendWordMemorizedEvent) {
				AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_word_well_memorized), null, null);
				Preferences.SEND_WORD_WELL_MEMORIZED_EVENT.setValue(this, false);
			}
		}

		if (isDarkMode()) {
			timeImage.setImageResource(R.drawable.ic_icon_time_period_dark);
		} else {
			timeImage.setImageResource(R.drawable.ic_icon_time_period);
		}
	}

	private void setDescriptionForPhase(List<PhaseEntity> data, int phase) {
		String titleText = "";
		String subTextTemplate = "";

		// Uses the entry at list index phase; past the end the exception is swallowed, so the
		// title stays empty and daysUntilNextPhase keeps its old text.
		try {
			int durationDays = data.get(phase).getDurationDays();
			titleText = getString(R.string.text_next_phase_in, durationDays);
			daysUntilNextPhase.setText(getResources().getQuantityString(R.plurals.msg_days_to_next_phase, durationDays, durationDays));
		} catch (IndexOutOfBoundsException ignored) {
		}

		// Phase 2 replaces the duration title. Other phases only pick a subtext, and phase 6
		// shares its string with any unlisted phase.
		switch (phase) {
			case 2:
				titleText = getString(R.string.text_next_phase_2);
				subTextTemplate = getString(R.string.subtext_next_phase_2);
				break;
			case 3:
				subTextTemplate = getString(R.string.subtext_next_phase_3);
				break;
			case 4:
				subTextTemplate = getString(R.string.subtext_next_phase_4);
				break;
			case 5:
				// With 8 entries and phase 5 the string gets 8 - 5 - 1 = 2.
				subTextTemplate = getString(R.string.subtext_next_phase_5, data.size() - phase - 1);
				break;
			case 6:
				subTextTemplate = getString(R.string.subtext_next_phase_6);
				break;
			default:
				subTextTemplate = getString(R.string.subtext_next_phase_6);
		}

		textNextPhaseIn.setText(titleText);
		subTextNextPhaseIn.setText(Html.fromHtml(subTextTemplate));
	}

	/**
	 * One bar per entry from index 1 on. With 8 entries there are 7 bars: the first is labelled
	 * start, the last goal, and the rest '+' and their days.
	 */
	private void setUpChart(List<PhaseEntity> data, int currentPhase) {
		BarSet phases = new BarSet();
		for (int i = 1; i < data.size(); i++) {
			PhaseEntity phase = data.get(i);

			String phaseText = "+" + phase.getDurationDays();
			// A phase numbered 3 gets height 3.6; even a phase numbered 0 gets 0.6.
			float phaseNumber = (float) (phase.getNumber() + .6);
			if (i == 1) {
				phaseText = getString(R.string.phase_start);
			} else if (i == data.size() - 1) {
				phaseText = getString(R.string.phase_goal);
			}
			Bar phaseBar = new Bar(phaseText, phaseNumber);
			// Matches list index to the current phase; showTooltip whitens entry curentPhase - 1,
			// the same bar, since bars start at index 1.
			if(i == currentPhase )
				phaseBar.setColor(ThemeUtil.getAttributeColor(this, R.attr.mainActionIconColor));
			else
				phaseBar.setColor(getResources().getColor(R.color.main_background));

			phases.addBar(phaseBar);
		}

		mChart.addData(phases);
		// Runs after the show animation, so tooltips are placed from the drawn bar areas.
		Runnable action = () -> {
			showTooltip(data);
			titleNextPhaseIn.setVisibility(View.VISIBLE);
			textNextPhaseIn.setVisibility(View.VISIBLE);
			subTextNextPhaseIn.setVisibility(View.VISIBLE);
			titleNextPhaseIn.startAnimation(fromtopbottom400);
			textNextPhaseIn.startAnimation(fromtopbottom600);
			subTextNextPhaseIn.startAnimation(fromtopbottom800);
			gotItButton.setEnabled(true);
		};
		int[] order = new int[data.size()];
		for (int i = 0; i < data.size(); i++)
			order[i] = i;
		mChart.setXLabels(AxisRenderer.LabelPosition.OUTSIDE)
						.setYLabels(AxisRenderer.LabelPosition.NONE)
						.show(new com.db.chart.animation.Animation()
										.inSequence(.6f, order)
										.withEndAction(action));
	}

	/**
	 * Bar i shows the number of list entry i + 1. The last bar shows a school icon instead: tinted
	 * orange in light mode unless on the last phase, otherwise white.
	 */
	private void showTooltip(List<PhaseEntity> data) {
		ArrayList<Rect> entriesArea = mChart.getEntriesArea(0);
		for (int i = 0; i < entriesArea.size(); i++) {
			Tooltip tip = new Tooltip(this, R.layout.square_tooltip);
			tip.setVerticalAlignment(Tooltip.Alignment.TOP_TOP);
			tip.setDimensions((int) Tools.fromDpToPx(20), (int) Tools.fromDpToPx(20));
			tip.setMargins(0, (int) Tools.fromDpToPx(2), 0, 0);
			tip.prepare(entriesArea.get(i), 0);
			if (i == entriesArea.size()-1) {
				if(!isDarkMode() && curentPhase != data.get(data.size() - 1).getNumber()) {
					((TextView)tip.findViewById(R.id.chart_tip)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_school_orange, 0, 0);
					ViewUtils.setTextViewDrawableColor(((TextView)tip.findViewById(R.id.chart_tip)), ThemeUtil.getAttributeColor(this, R.attr.mainActionIconColor));
				} else
					((TextView)tip.findViewById(R.id.chart_tip)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_school_white, 0, 0);
			}else
				((TextView) tip.findViewById(R.id.chart_tip)).setText("" + data.get(i + 1).getNumber());
			if (i == curentPhase - 1)
				((TextView) tip.findViewById(R.id.chart_tip)).setTextColor(Color.WHITE);
			mChart.showTooltip(tip, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.closePracticeButton:
				onBackPressed();
				break;
			case R.id.gotItButton:
				onBackPressed();
				break;
		}
	}
}
