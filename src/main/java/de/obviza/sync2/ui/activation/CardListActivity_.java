/*
 * Subclass that wires CardListActivity to AndroidAnnotations: it reads the intent extras and the
 * saved state, finds the views, sets the click listeners and starts init. In onCreate the extras
 * and state are loaded before super.onCreate, and setContentView then notifies the view listener,
 * which runs onViewChanged. Its IntentBuilder_ builds the launch intent for the activity and can
 * start it from an activity, a fragment or a plain context. The selection and the mode flags
 * outlive recreation through onSaveInstanceState and restoreSavedInstanceState_.
 */
package de.obviza.sync2.ui.activation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import de.obviza.freeversion.beta.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CardListActivity_ extends de.obviza.sync2.ui.activation.CardListActivity implements BeanHolder, HasViews, OnViewChangedListener {

	/** The Constant IS_RELENTLESS_EXTRA. */
	public final static String IS_RELENTLESS_EXTRA = "relentless";

	/** The Constant IS_TEST_EXTRA. */
	public final static String IS_TEST_EXTRA = "start_for_test";

	/** The Constant SUBJECT_ID_EXTRA. */
	public final static String SUBJECT_ID_EXTRA = "subject_id";

	/** The Constant UNIT_LIST_EXTRA. */
	public final static String UNIT_LIST_EXTRA = "units";

	/** The on view changed notifier_. */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	/** The beans_. */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	/**
	 * Swaps in this activity's notifier so that the registration in init_ attaches to it, then
	 * restores the previous notifier once super.onCreate has run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout fires onViewChanged, which binds the views and calls init.
		setContentView(R.layout.sync2_card_list);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	/**
	 * Extras are injected before the saved state is applied, so a saved isRelentless overrides the
	 * value from the intent.
	 */
	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
		restoreSavedInstanceState_(savedInstanceState);
	}

	/**
	 * Each setContentView variant notifies the listeners after the view changes, so the view
	 * fields are looked up again whichever variant is used.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	/**
	 * Intent.
	 *
	 * @param context the context
	 * @return the intent builder_
	 */
	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	/**
	 * Intent.
	 *
	 * @param fragment the fragment
	 * @return the intent builder_
	 */
	public static IntentBuilder_ intent(Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.androidannotations.api.bean.BeanHolder#getBean(java.lang .Class)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T getBean(Class<T> beanClass) {
		return (T) beans_.get(beanClass);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.androidannotations.api.bean.BeanHolder#putBean(java.lang.Class
	 * , java.lang.Object)
	 */
	@Override
	public <T> void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.androidannotations.api.view.
	 * OnViewChangedListener#onViewChanged(org.androidannotations.api.
	 * view.HasViews)
	 */
	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup returns null when the layout lacks that id; the checks below then skip the
		// listener, but init still uses nextButton.
		nextButton = (Button) hasViews.internalFindViewById(R.id.next);
		listView = (ListView) hasViews.internalFindViewById(R.id.list);
		selectAllCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.select_all);
		if (selectAllCheckBox != null) {
			selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CardListActivity_.this.onSelectAllClicked();
				}
			});
		}
		if (nextButton != null) {
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CardListActivity_.this.onNextClicked();
				}
			});
		}
		// Runs after the listeners are set, so init finds the views bound.
		init();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Routes the up button and the home menu item to their handlers; any other item falls
		// through to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				return onHomeClicked_v11();
			case R.id.home_menu_item:
				return onHomeClicked();
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Inject extras_.
	 */
	private void injectExtras_() {
		// A key that is missing from the extras leaves its field at its current value.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(UNIT_LIST_EXTRA)) {
				unitList = ((java.util.ArrayList<String>) extras_.getStringArrayList(UNIT_LIST_EXTRA));
			}
			if (extras_.containsKey(SUBJECT_ID_EXTRA)) {
				subjectId = extras_.getString(SUBJECT_ID_EXTRA);
			}
			if (extras_.containsKey(IS_TEST_EXTRA)) {
				isTest = extras_.getBoolean(IS_TEST_EXTRA);
			}
			if (extras_.containsKey(IS_RELENTLESS_EXTRA)) {
				isRelentless = extras_.getBoolean(IS_RELENTLESS_EXTRA);
			}
		}
	}

	/**
	 * Re-reads the extras so the fields follow the new intent.
	 */
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// unitList, subjectId and isTest are not saved here; they are read again from the intent's
		// extras on recreation.
		outState.putBoolean("isRelentless", isRelentless);
		outState.putSerializable("selectedCards", selectedCards);
		outState.putBoolean("selectAll", selectAll);
		outState.putBoolean("hintWasShown", hintWasShown);
	}

	/**
	 * Restore saved instance state_.
	 *
	 * @param savedInstanceState the saved instance state
	 */
	private void restoreSavedInstanceState_(Bundle savedInstanceState) {
		// A first start has no saved bundle, so the fields keep what the extras gave them.
		if (savedInstanceState == null) {
			return;
		}

		isRelentless = savedInstanceState.getBoolean("isRelentless");
		// The HashMap was stored as a Serializable, so it is cast back here.
		selectedCards = ((HashMap<String, String>) savedInstanceState.getSerializable("selectedCards"));
		selectAll = savedInstanceState.getBoolean("selectAll");
		hintWasShown = savedInstanceState.getBoolean("hintWasShown");
	}

	/**
	 * The Class IntentBuilder_.
	 *
	 */
	public static class IntentBuilder_ extends ActivityIntentBuilder<CardListActivity_.IntentBuilder_> {

		/** The fragment support_. */
		private Fragment fragmentSupport_;

		/**
		 * Instantiates a new intent builder_.
		 *
		 * @param context the context
		 */
		public IntentBuilder_(Context context) {
			super(context, CardListActivity_.class);
		}

		/**
		 * Instantiates a new intent builder_.
		 *
		 * @param fragment the fragment
		 */
		public IntentBuilder_(Fragment fragment) {
			// Builds the intent from the fragment's activity and keeps the fragment, so a result
			// is delivered to the fragment.
			super(fragment.getActivity(), CardListActivity_.class);
			fragmentSupport_ = fragment;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see org.androidannotations.api.builder.ActivityIntentBuilder
		 *
		 * #startForResult(int)
		 */
		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// A fragment starts the activity itself; an Activity context uses ActivityCompat with
			// the last options; any other context can only start the activity, and no result comes
			// back.
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (context instanceof Activity) {
					Activity activity = (Activity) context;
					ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
				} else {
					context.startActivity(intent);
				}
			}
			return new PostActivityStarter(context);
		}

		/**
		 * Unit list.
		 *
		 * @param unitList the unit list
		 * @return the intent builder_
		 */
		public CardListActivity_.IntentBuilder_ unitList(ArrayList<String> unitList) {
			// Each builder method writes the literal key that matches the constant of the same
			// name above.
			return super.extra("units", unitList);
		}

		/**
		 * Subject id.
		 *
		 * @param subjectId the subject id
		 * @return the intent builder_
		 */
		public CardListActivity_.IntentBuilder_ subjectId(String subjectId) {
			return super.extra("subject_id", subjectId);
		}

		public CardListActivity_.IntentBuilder_ isTest(boolean istest) {
			return super.extra("start_for_test", istest);
		}

		public CardListActivity_.IntentBuilder_ isRelentless(boolean isRelentless) {
			return super.extra("relentless", isRelentless);
		}
	}
}
