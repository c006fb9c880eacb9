/*
 * Binds the list fragment's view fields from its inflated layout and moves each of its UI-changing
 * calls onto the main thread. During onCreate it makes its own OnViewChangedNotifier the current
 * one, registers itself and loads the fade animations, then puts the earlier notifier back. After
 * onViewCreated, that notifier calls onViewChanged, which looks up the container, list, progress
 * and empty views inside the root view kept by onCreateView. onDestroyView sets those references
 * back to null, so the base class's null checks turn later view calls into no-ops until a new view
 * is bound.
 */
package de.obviza.vtrainer.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.obviza.freeversion.beta.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({"rawtypes", "TryFinallyCanBeTryWithResources", "CanBeFinal"})
public final class P6ListFragment_ extends P6ListFragment
		implements BeanHolder, HasViews, OnViewChangedListener {
	// Collects the listeners registered while onCreate runs and calls them from onViewCreated.
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	// Backs BeanHolder with one bean per class key: putBean with a class already present replaces
	// the old bean, and getBean returns null for a class never put.
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	// Null before onCreateView and after onDestroyView, so internalFindViewById gives null in
	// those periods.
	private View contentView_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// replaceNotifier returns the notifier that was current before, so it can be restored once
		// super.onCreate is done; the registration in init_ therefore goes to this fragment's own
		// notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
				onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (contentView_ == null ? null : (T) contentView_.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container,
	                         Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared after super.onDestroyView so the base class's teardown can still see the views;
		// the nulled fields make the base methods skip their work.
		contentView_ = null;
		contentContainer = null;
		listView = null;
		progressContainer = null;
		progressBar = null;
		progressMessage = null;
		empty = null;
	}

	private void init_(Bundle savedInstanceState) {
		// Registers with whichever notifier is current, which is this fragment's only because
		// onCreate swapped it in first.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		fadeInAnimation = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_out);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the base onViewCreated and passes this fragment as the HasViews source, which
		// triggers onViewChanged.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getBean(Class<T> beanClass) {
		return (T) beans_.get(beanClass);
	}

	@Override
	public <T> void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Every id is resolved inside contentView_; an id missing from the layout leaves its field
		// null.
		contentContainer = hasViews.internalFindViewById(R.id.content_container);
		listView = (ListView) hasViews.internalFindViewById(R.id.list);
		progressContainer = hasViews.internalFindViewById(R.id.progress_container);
		progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progress_bar);
		progressMessage = (TextView) hasViews.internalFindViewById(R.id.progress_message);
		empty = (TextView) hasViews.internalFindViewById(R.id.empty);
	}

	@Override
	public void showProgress(final int title, final int message) {
		// Posted to the main thread; if the fragment has been detached by the time the task runs,
		// getActivity is null and the call is dropped.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				if (getActivity()!=null) {
					P6ListFragment_.super.showProgress(title,message);
				}
			}
		}, 0L);
	}

	@Override
	public void showProgress(final int title, final int message, final boolean cancelable) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				if (getActivity()!=null) {
					P6ListFragment_.super.showProgress(title,message,cancelable);
				}
			}
		}, 0L);
	}

	@Override
	public void hideProgress() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				if (getActivity()!=null) {
					P6ListFragment_.super.hideProgress();
				}
			}
		}, 0L);
	}

	// Posted without the activity check; the base method still does nothing while the empty view
	// is null.
	@Override
	protected void setEmptyText(final CharSequence text) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				P6ListFragment_.super.setEmptyText(text);
			}
		}, 0L);
	}

	@Override
	protected void setEmptyText(final int resId) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				P6ListFragment_.super.setEmptyText(resId);
			}
		}, 0L);
	}

	@Override
	protected void showProgress(final boolean show, final int resId) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				P6ListFragment_.super.showProgress(show, resId);
			}
		}, 0L);
	}

	@Override
	protected void showProgress(final boolean show) {
		// The base method checks isVisible when the posted task runs, not when showProgress is
		// called, so a call made before the fragment is shown changes nothing.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				P6ListFragment_.super.showProgress(show);
			}
		}, 0L);
	}

	@Override
	void showProgress(final boolean show, final CharSequence message) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				P6ListFragment_.super.showProgress(show, message);
			}
		}, 0L);
	}

	// Builds the subclass so the view binding and thread handling apply, and attaches the
	// arguments gathered by the builder.
	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, P6ListFragment> {
		@Override
		public P6ListFragment build() {
			P6ListFragment_ fragment_ = new P6ListFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
