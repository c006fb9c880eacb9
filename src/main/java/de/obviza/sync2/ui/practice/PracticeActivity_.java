/*
 * Wraps PracticeActivity with the wiring it relies on. It fills subjectId, dueCardsCount and
 * advancedMode from the launch intent, restores the practice fields from a saved bundle and
 * inflates the practice layout. It then looks up the views and attaches click handlers that
 * forward to the parent's methods, and calls init() last. Saved state goes out through
 * onSaveInstanceState and comes back through restoreSavedInstanceState_ under matching keys.
 * IntentBuilder_ starts the activity and writes the same extra keys that injectExtras_ reads.
 */
package de.obviza.sync2.ui.practice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.dto.LearnDirection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PracticeActivity_
    extends PracticeActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{
	/**
	 * Notifier owned by this instance; each setContentView fires it, so onViewChanged runs once
	 * the layout exists.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Per-activity bean store keyed by class; getBean returns null for a class that was never put.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	/**
	 * Extra keys read by injectExtras_. IntentBuilder_ writes the same strings as literals, so
	 * renaming a key means changing it in both places.
	 */
	public static final String ADVANCED_MODE_EXTRA = "advanced_mode";
	public static final String SUBJECT_ID_EXTRA = "subject_id";
	public static final String DUE_CARDS_COUNT_EXTRA = "dueCardsCount";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes this instance's notifier current while init_ runs, so
		// registerOnViewChangedListener binds to it and not to another component's notifier. The
		// previous notifier is put back after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate so the parent's onCreate already sees the extras and the
		// restored fields.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Inflating here triggers onViewChanged, so views are bound and init() is called only
		// after super.onCreate has returned.
		setContentView(R.layout.sync2_practice);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// The cast is unchecked, so asking for the wrong view type fails with ClassCastException
		// at the caller's assignment; an id not in the layout yields null.
		return (T) findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Extras are injected first and saved state second, so on recreation the restored
		// subjectId, dueCardsCount and advancedMode override the values from the intent.
		injectExtras_();
		restoreSavedInstanceState_(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView overload notifies, so replacing the layout rebinds every view field
		// and runs init() again.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static PracticeActivity_.IntentBuilder_ intent(Context context) {
		return new PracticeActivity_.IntentBuilder_(context);
	}

	public static PracticeActivity_.IntentBuilder_ intent(Fragment fragment) {
		return new PracticeActivity_.IntentBuilder_(fragment);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getBean(Class<T> beanName) {
		return (T) beans_.get(beanName);
	}

	@Override
	public <T> void putBean(Class<T> beanName, T bean) {
		beans_.put(beanName, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Fields are reassigned on each notification; an id absent from the current layout leaves
		// its field null.
		questionView = hasViews.internalFindViewById(R.id.question_view);
		questionAnswerView = hasViews.internalFindViewById(R.id.question_answer_view);
		phaseBar = hasViews.internalFindViewById(R.id.phase_bar);
		progressBar = hasViews.internalFindViewById(R.id.progress);
		nextButton = hasViews.internalFindViewById(R.id.next_card_if_user_correct);
		rootView = hasViews.internalFindViewById(R.id.root);
		View view_closePracticeButton = hasViews.internalFindViewById(R.id.closePracticeButton);
		View view_acceptInput = hasViews.internalFindViewById(R.id.acceptInput);
		View view_enableInput = hasViews.internalFindViewById(R.id.enableInput);
		View view_see_answer = hasViews.internalFindViewById(R.id.btn_see_answer);
		View view_send_back = hasViews.internalFindViewById(R.id.btn_send_back);
		View view_mark_as_correct = hasViews.internalFindViewById(R.id.mark_as_correct);
		View view_retypeIncorrect = hasViews.internalFindViewById(R.id.btnRetype);
		View view_acceptAsCorrect = hasViews.internalFindViewById(R.id.btnAcceptAsCorrect);
		View view_retype = hasViews.internalFindViewById(R.id.retype);
		View view_yes = hasViews.internalFindViewById(R.id.btn_yes);
		View view_next_card = hasViews.internalFindViewById(R.id.next_card);
		View view_edit = hasViews.internalFindViewById(R.id.editCard);
		View view_putToLastPhase = hasViews.internalFindViewById(R.id.putToLastPhase);
		View view_practiceMoreOptions = hasViews.internalFindViewById(R.id.practiceMoreOptions);
		View view_no = hasViews.internalFindViewById(R.id.btn_no);
		View view_undo = hasViews.internalFindViewById(R.id.btn_undo);
		// Each listener is attached only if its view exists in the current layout. Handlers
		// forward to the parent, some passing the clicked view and some not.
		if (view_closePracticeButton != null) {
			view_closePracticeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PracticeActivity_.this.onClosePractice(view);
				}
			});
		}
		if (view_acceptInput != null) {
			view_acceptInput.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PracticeActivity_.this.onAcceptInputClick(view);
				}
			});
		}
		// phaseBar and nextButton are fields, so their listeners go on the references assigned
		// just above.
		if (phaseBar != null) {
			phaseBar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PracticeActivity_.this.onPhaseBarClick(view);
				}
			});
		}
		if (view_enableInput != null) {
			view_enableInput.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PracticeActivity_.this.onEnableInputClick(view);
				}
			});
		}
		if (view_see_answer != null) {
			view_see_answer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PracticeActivity_.this.onSeeAnswerClick();
				}
			});
		}
		if (view_send_back != null) {
			view_send_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PracticeActivity_.this.onPostponeClick();
				}
			});
		}
		if (view_mark_as_correct != null) {
			view_mark_as_correct.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PracticeActivity_.this.onMarkAsCorrect();
				}
			});
		}
		if (view_retypeIncorrect != null) {
			view_retypeIncorrect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PracticeActivity_.this.onRetypeIncorrectClick();
				}
			});
		}
		if (view_acceptAsCorrect != null) {
			view_acceptAsCorrect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PracticeActivity_.this.onAccepAnswerIncorrectClick();
				}
			});
		}
		if (view_retype != null) {
			view_retype.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PracticeActivity_.this.onRetypeClick();
				}
			});
		}
		if (view_yes != null) {
			view_yes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PracticeActivity_.this.onYesClick();
				}
			});
		}
		if (view_next_card != null) {
			view_next_card.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PracticeActivity_.this.onNextCardClick();
				}
			});
		}
		if (view_edit != null) {
			view_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PracticeActivity_.this.onEditCardClick();
				}
			});
		}
		if (view_putToLastPhase != null) {
			view_putToLastPhase.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PracticeActivity_.this.putTolastPhaseClick();
				}
			});
		}
		if (view_practiceMoreOptions != null) {
			view_practiceMoreOptions.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PracticeActivity_.this.onMoreOptionsClick();
				}
			});
		}
		if (view_no != null) {
			view_no.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PracticeActivity_.this.onNoClick();
				}
			});
		}
		if (nextButton != null) {
			nextButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PracticeActivity_.this.answerWasCorrect();
				}
			});
		}
		if (view_undo != null) {
			view_undo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PracticeActivity_.this.onUndoClick();
				}
			});
		}
		// init() runs last, after every view field is set and every click handler is attached.
		init();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow (android.R.id.home) goes to onHomeClicked_v11 and the menu's home item goes
		// to onHomeClicked. Any other id falls through to the parent, and the handler's boolean is
		// returned as the consumed flag.
		int itemId_ = item.getItemId();
		if (itemId_ == android.R.id.home) {
			return onHomeClicked_v11();
		} else {
			if (itemId_ == R.id.home_menu_item) {
				return onHomeClicked();
			}
			if (itemId_ == R.id.home_menu_item) {
				return onHomeClicked();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void injectExtras_() {
		// With no extras bundle, all three fields keep their current values. A key that is present
		// with a null value still overwrites its field.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(SUBJECT_ID_EXTRA)) {
				subjectId = extras_.getString(SUBJECT_ID_EXTRA);
			}
			if (extras_.containsKey(DUE_CARDS_COUNT_EXTRA)) {
				// Read as Serializable and cast, so the value must be stored as an Integer, which
				// the builder's dueCardsCount method does; a stored null stays null.
				dueCardsCount = ((Integer) extras_.getSerializable(DUE_CARDS_COUNT_EXTRA));
			}
			if (extras_.containsKey(ADVANCED_MODE_EXTRA)) {
				advancedMode = (extras_.getBoolean(ADVANCED_MODE_EXTRA));
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// A replacement intent re-reads the extras and overwrites subjectId, dueCardsCount and
		// advancedMode when the new intent carries them; saved state is not consulted here.
		injectExtras_();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Every key written here must match the key read in restoreSavedInstanceState_. The
		// collections and currentCard are stored as Serializable or Parcelable, so their contents
		// must be so too.
		outState.putSerializable("alreadyDecreasedPhaseMap", alreadyDecreasedPhaseMap);
		outState.putSerializable("wrongCards", wrongCards);
		outState.putParcelableArrayList("phaseTour", phaseTour);
		outState.putString("subjectId", subjectId);
		outState.putSerializable("dueCardsCount", dueCardsCount);
		outState.putInt("totalItemsCount", totalItemsCount);
		outState.putSerializable("practiceState", practiceState);
		outState.putSerializable("currentCard", currentCard);
		outState.putString("previousCardId", previousCardId);
		outState.putSerializable("previousCardLearnDirection", previousCardLearnDirection);
		outState.putInt("previousCardPhase", previousCardPhase);
		outState.putString("practiceSessionId", practiceSessionId);
		outState.putBoolean("mRetype", mRetype);
		outState.putString("userInputString", userInputString);
		outState.putInt("countOfWrongAnswers", countOfWrongAnswers);
		outState.putBoolean("advancedMode", advancedMode);
	}

	private void restoreSavedInstanceState_(Bundle savedInstanceState) {
		// On a first launch there is nothing to restore, and the fields keep their injected or
		// default values.
		if (savedInstanceState == null) {
			return ;
		}
		alreadyDecreasedPhaseMap = ((HashMap) savedInstanceState.getSerializable("alreadyDecreasedPhaseMap"));
		wrongCards = ((HashSet) savedInstanceState.getSerializable("wrongCards"));
		phaseTour = savedInstanceState.getParcelableArrayList("phaseTour");
		subjectId = savedInstanceState.getString("subjectId");
		dueCardsCount = ((Integer) savedInstanceState.getSerializable("dueCardsCount"));
		// Primitive getters return 0 or false for an absent key, while the object fields become
		// null.
		totalItemsCount = savedInstanceState.getInt("totalItemsCount");
		practiceState = ((PracticeState) savedInstanceState.getSerializable("practiceState"));
		currentCard = ((CardEntity) savedInstanceState.getSerializable("currentCard"));
		previousCardId = savedInstanceState.getString("previousCardId");
		previousCardLearnDirection = ((LearnDirection) savedInstanceState.getSerializable("previousCardLearnDirection"));
		previousCardPhase = savedInstanceState.getInt("previousCardPhase");
		practiceSessionId = savedInstanceState.getString("practiceSessionId");
		mRetype = savedInstanceState.getBoolean("mRetype");
		userInputString = savedInstanceState.getString("userInputString");
		countOfWrongAnswers = savedInstanceState.getInt("countOfWrongAnswers");
		advancedMode = savedInstanceState.getBoolean("advancedMode");
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<PracticeActivity_.IntentBuilder_> {

		/**
		 * Set only by the fragment constructor; when present, the result is delivered to the
		 * fragment rather than to its activity.
		 */
		private Fragment fragment_;

		public IntentBuilder_(Context context) {
			super(context, PracticeActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// Takes its context from the fragment's activity, so the fragment must be attached
			// when the builder is created.
			super(fragment.getActivity(), PracticeActivity_.class);
			fragment_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Tries the fragment first, then an Activity context along with any stored options. A
			// plain Context has no result channel, so in that case the activity starts without a
			// request code and no result comes back.
			if (fragment_!= null) {
				fragment_.startActivityForResult(intent, requestCode);
			} else {
				if (context instanceof Activity) {
					ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
				} else {
					context.startActivity(intent);
				}
			}
			return new PostActivityStarter(context);
		}

		public PracticeActivity_.IntentBuilder_ subjectId(String subjectId) {
			// Uses the same key strings as the constants above, so extras set here are the ones
			// injectExtras_ finds.
			return super.extra("subject_id", subjectId);
		}

		public PracticeActivity_.IntentBuilder_ dueCardsCount(Integer dueCardsCount) {
			return super.extra("dueCardsCount", dueCardsCount);
		}

		public PracticeActivity_.IntentBuilder_ advancedMode(boolean advancedMode) {
			return super.extra("advanced_mode", advancedMode);
		}
	}

}
