package de.obviza.sync2.ui.widgets;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.util.SystemDate;
import de.obviza.sync2.util.theme.ThemeUtil;
import de.obviza.util.AnimationUtils;

import java.lang.ref.WeakReference;

/**
 * Shows learning progress for a card set: a progress bar animated in steps scaled by MULTIPLIER,
 * count texts, and a phase label kept in two overlapping TextViews. updatePhase writes the new
 * phase into the hidden view and shows it in place of the current one. setNextPhase later, through
 * a static handler, makes the current view visible again with the next phase. Phase 0 is displayed
 * as "A", and the handler reaches the widget through a static weak reference to the most recently
 * constructed widget.
 */
public class LearnProgressWidget extends FrameLayout {

	/**
	 * Progress bar values are scaled by 100 so the animation moves in small steps. For example, 20
	 * cards give a maximum of 2000, and progress 5 animates to 500.
	 */
	private static final int MULTIPLIER = 100;
	private int mTotalCardsCount;
	private TextView mCurrentPhase;
	private TextView mMaxPhase;
	private TextView curdCount;
	private TextView mCurrentPhaseHidden;
	private ProgressBar mProgressBar;

	public static final int NEXT_CARD_DELAY = 500;
	/**
	 * Set in init, so each new widget replaces the handler's previous target; the weak reference
	 * still lets a discarded widget be collected.
	 */
	private static WeakReference<LearnProgressWidget> instance;

	private static Animation.AnimationListener animationListener = new AnimationUtils.SimpleAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			// Clears fillAfter once an animation ends; this listener is shared by every widget's
			// progress animations.
			animation.setFillAfter(false);
		}
	};
	private static Handler handler = new Handler() {
		private long lastExecutionTime = 0;

		@Override
		public void handleMessage(Message msg) {
			LearnProgressWidget widget = instance.get();
			// ignore phase updates arriving less than 1200 ms after the previous one
			if (widget != null && SystemDate.getCurrentDate().getTime() - lastExecutionTime > 1200L) {
				// Reverts the swap done by updatePhase: the current view reappears and the hidden
				// view is hidden again.
				widget.mCurrentPhase.setVisibility(View.VISIBLE);
				widget.mCurrentPhaseHidden.setVisibility(View.INVISIBLE);
				lastExecutionTime = SystemDate.getCurrentDate().getTime();
				// The message's what field carries the phase number sent by setNextPhase.
				if (msg.what == 0)
					widget.mCurrentPhase.setText("A");
				else
					widget.mCurrentPhase.setText(String.valueOf(msg.what));
			}
		}
	};

	private AnimatorSet animatorSet;
	public LearnProgressWidget(Context context) {
		super(context);
		init();
	}

	public LearnProgressWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LearnProgressWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setCardsCount(int cardsCount) {
		mTotalCardsCount = cardsCount;
		mProgressBar.setMax(mTotalCardsCount * MULTIPLIER);
		mMaxPhase.setText(String.valueOf(cardsCount));
	}

	public void updatePhase(int oldPhase, int newPhase){
		// Nothing changes when the phase is unchanged.
		if (oldPhase != newPhase) {

			mCurrentPhaseHidden.setTextColor(ThemeUtil.getAttributeColor(getContext(), R.attr.mainActionTextColor));
			if (newPhase == 0){
				mCurrentPhaseHidden.setText("A");
			} else {
				mCurrentPhaseHidden.setText(String.valueOf(newPhase));
			}
			mCurrentPhase.setVisibility(View.INVISIBLE);
			mCurrentPhaseHidden.setVisibility(View.VISIBLE);
		}
	}

	public void setCardProgress (int cardsCount, int progress){
		mTotalCardsCount = cardsCount;
		mProgressBar.setMax(cardsCount * MULTIPLIER);
		// Animates from the bar's present value to the scaled target over 400 ms, so repeated
		// calls continue from wherever the bar currently is.
		AnimationUtils.ProgressBarAnimation progressBarAnimation = new AnimationUtils.ProgressBarAnimation(mProgressBar, mProgressBar.getProgress(), progress * MULTIPLIER);
		progressBarAnimation.setDuration(400L);
		progressBarAnimation.setAnimationListener(animationListener);
		mProgressBar.startAnimation(progressBarAnimation );
		// progress fills mMaxPhase and the card count fills curdCount, shown for example as "5"
		// and "/20".
		mMaxPhase.setText(progress+"");
		curdCount.setText("/"+cardsCount);
	}

	public void updatePhase(int phaseInt){
		// -1 clears the label. Unlike the two-argument form, this one always swaps the views.
		if (phaseInt == -1){
			mCurrentPhaseHidden.setText("");
		} else if (phaseInt == 0){
			mCurrentPhaseHidden.setText("A");
		} else {
			mCurrentPhaseHidden.setText(String.valueOf(phaseInt));
		}
		mCurrentPhase.setVisibility(View.INVISIBLE);
		mCurrentPhaseHidden.setVisibility(View.VISIBLE);
	}

	public void setNextPhase(int phaseInt){
		// The message arrives after 500 ms, and the handler then drops it if the previous update
		// was less than 1200 ms earlier.
		handler.sendEmptyMessageDelayed(phaseInt, NEXT_CARD_DELAY);
	}

	private void init(){
		instance = new WeakReference<LearnProgressWidget>(this);
		// The layout is inflated into this view and its children are looked up once; every setter
		// needs init to have run first.
		LayoutInflater.from(getContext()).inflate(R.layout.sync2_learn_progress_widget, this, true);
		mMaxPhase = (TextView) findViewById(R.id.max_phase);
		curdCount = (TextView) findViewById(R.id.curdCount);
		mCurrentPhase = (TextView) findViewById(R.id.current_phase);
		mCurrentPhaseHidden = (TextView) findViewById(R.id.current_phase_hidden);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
	}
}
