/*
 * Builds the settings screen at runtime from Setting descriptions, one inflated row per setting
 * with a divider line after each. The rows go into three containers: phase, practice and app
 * settings. Each onStart clears and rebuilds the rows from current stored values. Checkbox rows
 * write their value back to shared preferences as soon as they change. The phase picker inserts or
 * deletes phase records and passes each change to ContentManager. A restore-purchases button shows
 * a progress dialog. The dialog is hidden when a local broadcast reports success or failure; the
 * receiver for it is registered only between onResume and onPause.
 */
package de.obviza.vtrainer.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.user.DAOFactory;
import de.obviza.db.user.entity.PhaseEntity;
import de.obviza.freeversion.beta.R;
import de.obviza.receiver.TimerBroadcastReceiver;
import de.obviza.sync.manager.ContentManager;
import de.obviza.sync.manager.Sync1UserInfoManager;
import de.obviza.sync.serialization.OperationType;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.base.BaseSync1Activity;
import de.obviza.vtrainer.custom.numberpicker.NumberPicker;
import de.obviza.vtrainer.custom.numberpicker.OnNumberPickerChangeListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EventObject;
import java.util.UUID;

public class SettingsActivity extends BaseSync1Activity {
	
	/**
	 * Keys for the stored settings; each checkbox row also uses its key as the tag of its switch.
	 */
	public final static String PHASE_NUMBER = "phaseNumber";
	public final static String GIVE_ME_SOME_TIME = "giveMeSomeTime";
	public final static String SWIPE_FOR_ANSWER = "swipeForAnswer";
	public final static String REVERT_PHASE_TO_FIRST = "revertPhaseToFirst";
	public final static String SHUFFLE = "shuffle";
	public final static String SHOW_CLOUD_INFO = "showCloudInfo";
	public final static String SYNC_ONLY_VIA_WIFI = "syncOnlyViaWiFi";
	public final static String AUTOSTART = "autostart";
	public final static String NOTIFICATION_TIME = "notification_time";
	public final static String ADVANCED_LOGIN = "advanced_login";
	
	
	
	
	private UserInfoEntity userInfo;
	private LinearLayout configPracticeContainer;
	private LinearLayout appSettingsContainer;
	private LinearLayout phaseSettingsContainer;
	private View timerView;
	
	protected Button mTimePickerView;
	
	

	public static Intent getIntent(Context context) {
		return new Intent(context, SettingsActivity.class);
	}
	
	/**
	 * Returns today's date at 12:01 in the default time zone. Seconds and milliseconds are not
	 * reset, so they keep the values of the moment of the call.
	 */
	public static long getDefaultTime(){
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 12);
		cal.set(Calendar.MINUTE, 1);
		return cal.getTimeInMillis();
	}

	public View getTimerView() {
		return timerView;
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings);
		
		userInfo = Sync1UserInfoManager.getInstance().getUserInfo();
		
		
		
		phaseSettingsContainer = (LinearLayout) findViewById(R.id.phase_settings_container);
		appSettingsContainer = (LinearLayout) findViewById(R.id.app_settings_container);
		configPracticeContainer = (LinearLayout) findViewById(R.id.configure_practice_container);
		
		
		// The restore row is shown only to a logged-in user. When the package name contains
		// "compendio", its visibility is left as the layout defines it.
		View rfp = findViewById(R.id.restore_former_purchases);
		if (rfp != null) {

			if (!getApplicationContext().getPackageName().contains("compendio")){
				rfp.setVisibility(userInfo == null || !userInfo.isLoggedIn() ? View.GONE : View.VISIBLE);
			}
		}
		
		// Locks the side drawer closed on this screen while still marking the settings entry as
		// selected in the side menu.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		getSideMenuFragment().setSelectedView(R.id.btn_settings);
	}
	
	

	@Override
	public void onResume() {
	    super.onResume();
	 
	    // The receiver is registered here and removed in onPause, so restore results arrive only
	    // while the screen is in the foreground.
	    IntentFilter itf = new IntentFilter();
	    itf.addAction("restorePurchasesFailed");
	    itf.addAction("restorePurchasesOk");
	    LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, itf);
	}
 
	@Override
	public void onPause() {
	    super.onPause();
	    LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// onStart runs again after every stop, so the containers are emptied first; otherwise each
		// return to the screen would append a second copy of every row.
		phaseSettingsContainer.removeAllViews();
		appSettingsContainer.removeAllViews();
		configPracticeContainer.removeAllViews();
		
		Setting setting;
		
		// The picker starts at the highest stored phase number and is bounded to the range 6 to 8
		// by the arguments bundle.
		int maxPhaseNumber = DAOFactory.getPhaseDAO().getMaxPhaseNumber();
		Bundle bundle = new Bundle();
		bundle.putInt("max", 8);
		bundle.putInt("min", 6);
		
		setting = new Setting(PHASE_NUMBER, R.string.phase_number, maxPhaseNumber,  Setting.Type.PICKER, new OnNumberPickerChangeListener() {
			
			@Override
			public void onNumberPickerChange(EventObject eventObject, Object value) {
				// Compares against the current highest phase in the database, not the previous
				// picker value. Each change therefore adds or removes at most one phase. For
				// example, with 6 stored phases, a picker value of 7 calls addPhase once.
				int maxPhaseNumber = DAOFactory.getPhaseDAO().getMaxPhaseNumber();
				int newPhaseNumber = (Integer) value;
				if(newPhaseNumber > maxPhaseNumber) {
					addPhase();
				} else if (newPhaseNumber < maxPhaseNumber) {
					removePhase();
				}
			}
		}, bundle);
		
		View viewPhaseNumber = getView(setting);
		
		// The picker is disabled only for a user who is not logged in and is not "defaultUser";
		// the default user can still change the phase count.
		if (!userInfo.isLoggedIn() && !userInfo.getUserDNSID().equals("defaultUser")) {
			final NumberPicker numberPicker = (NumberPicker) viewPhaseNumber.findViewById(R.id.number_picker);
			numberPicker.setEnabled(false);
		}
		
		
		phaseSettingsContainer.addView(viewPhaseNumber);
		phaseSettingsContainer.addView(getLine());

		// Practice options are read and written through the per-user settings obtained with
		// userInfo; the second argument of getBoolean is the default used when nothing is stored
		// yet.
		setting = new Setting(GIVE_ME_SOME_TIME, R.string.give_me_some_time,
				SharedPreferencesUtils.getSettings(getApplicationContext(), userInfo).getBoolean(
						GIVE_ME_SOME_TIME, true), Setting.Type.CHECKBOX, new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SharedPreferences.Editor editor = SharedPreferencesUtils.getSettings(getApplicationContext(), userInfo).edit();
						editor.putBoolean(GIVE_ME_SOME_TIME, isChecked);
						// commit writes synchronously, so the stored value is already updated when
						// the next onStart reads it back.
						editor.commit();
					}
		});
		configPracticeContainer.addView(getView(setting));
		configPracticeContainer.addView(getLine());


		setting = new Setting(SWIPE_FOR_ANSWER, R.string.swipe_for_answer,
				SharedPreferencesUtils.getSettings(getApplicationContext(), userInfo).getBoolean(SWIPE_FOR_ANSWER, false),
				Setting.Type.CHECKBOX, new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SharedPreferences.Editor editor = SharedPreferencesUtils
								.getSettings(getApplicationContext(), userInfo).edit();
						editor.putBoolean(SWIPE_FOR_ANSWER, isChecked);
						editor.commit();
					}
		});
		configPracticeContainer.addView(getView(setting));
		configPracticeContainer.addView(getLine());

		setting = new Setting(REVERT_PHASE_TO_FIRST, R.string.revert_phase_to_first,
				SharedPreferencesUtils.getSettings(getApplicationContext(), userInfo).getBoolean(
						REVERT_PHASE_TO_FIRST, false), Setting.Type.CHECKBOX,
				new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SharedPreferences.Editor editor = SharedPreferencesUtils
								.getSettings(getApplicationContext(), userInfo).edit();
						editor.putBoolean(REVERT_PHASE_TO_FIRST, isChecked);
						editor.commit();
					}
		});
		configPracticeContainer.addView(getView(setting));
		configPracticeContainer.addView(getLine());

		setting = new Setting(SHUFFLE, R.string.shuffle,
				SharedPreferencesUtils.getSettings(getApplicationContext(), userInfo).getBoolean(SHUFFLE, true),
				Setting.Type.CHECKBOX, new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SharedPreferences.Editor editor = SharedPreferencesUtils
								.getSettings(getApplicationContext(), userInfo).edit();
						editor.putBoolean(SHUFFLE, isChecked);
						editor.commit();
					}
		});
		configPracticeContainer.addView(getView(setting));
		configPracticeContainer.addView(getLine());


		setting = new Setting(SHOW_CLOUD_INFO, R.string.show_cloud_info,
				SharedPreferencesUtils.getSettings(getApplicationContext(), userInfo).getBoolean(
						SHOW_CLOUD_INFO, true), Setting.Type.CHECKBOX, new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SharedPreferences.Editor editor = SharedPreferencesUtils
								.getSettings(getApplicationContext(), userInfo).edit();
						editor.putBoolean(SHOW_CLOUD_INFO, isChecked);
						editor.commit();
					}
		});
		View showCloudSyncView = getView(setting);
		// The default user sees the cloud-info switch, but it is disabled and cannot be changed.
		if (userInfo.getUserDNSID().equals("defaultUser")) {
			final SwitchCompat checkBox = (SwitchCompat) showCloudSyncView.findViewById(R.id.check_box);
			checkBox.setEnabled(false);
		}
		appSettingsContainer.addView(showCloudSyncView);
		appSettingsContainer.addView(getLine());

		// Unlike the practice rows, this flag and autostart are read and written without userInfo,
		// through SharedPreferencesUtils' plain boolean accessors.
		setting = new Setting(SYNC_ONLY_VIA_WIFI, R.string.sync_only_via_wifi, 
				SharedPreferencesUtils.getBoolean(getApplicationContext(), SYNC_ONLY_VIA_WIFI, false),
				Setting.Type.CHECKBOX, new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SharedPreferencesUtils.setBoolean(getApplicationContext(), SYNC_ONLY_VIA_WIFI, isChecked);
					}
		});
		appSettingsContainer.addView(getView(setting));
		appSettingsContainer.addView(getLine());

		setting = new Setting(AUTOSTART, R.string.cfg_set_notification_desc,
				SharedPreferencesUtils.getBoolean(getApplicationContext(), AUTOSTART, true), Setting.Type.CHECKBOX,
				new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SharedPreferencesUtils.setBoolean(getApplicationContext(), AUTOSTART,isChecked);
						// Turning autostart on schedules the timer through TimerBroadcastReceiver;
						// turning it off cancels it, so the stored flag and the scheduled timer
						// change together.
						if(isChecked) {
							TimerBroadcastReceiver.setTimer(getApplicationContext());
						} else {
							TimerBroadcastReceiver.cancelTimer(getApplicationContext());
						}
					}
		});
		View autoStartView = getView(setting);
		appSettingsContainer.addView(autoStartView);
		appSettingsContainer.addView(getLine());
		
		// The timer row is added only when a view has been set in timerView; otherwise the list
		// goes straight from autostart to the advanced login row.
		if (timerView != null) {
			appSettingsContainer.addView(timerView);
			appSettingsContainer.addView(getLine());
		}

		setting = new Setting(ADVANCED_LOGIN, R.string.advanced_login_option,
				SharedPreferencesUtils.getSettings(getApplicationContext(), userInfo).getBoolean(
						ADVANCED_LOGIN, true), Setting.Type.CHECKBOX, new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SharedPreferences.Editor editor = SharedPreferencesUtils.getSettings(getApplicationContext(), userInfo).edit();
						editor.putBoolean(ADVANCED_LOGIN, isChecked);
						editor.commit();
					}
		});
		View advancedLogin = getView(setting);
		// As with cloud info, the advanced login switch is shown but disabled for the default
		// user.
		if (userInfo.getUserDNSID().equals("defaultUser")) {
			final SwitchCompat checkBox = (SwitchCompat) advancedLogin.findViewById(R.id.check_box);
			checkBox.setEnabled(false);
		}
		appSettingsContainer.addView(advancedLogin);
		appSettingsContainer.addView(getLine());
		
		
		
	}

	
	/**
	 * Both restore outcomes only hide the progress dialog opened by
	 * onRestoreFormerPurchasesButtonClicked; nothing else on the screen changes.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if ("restorePurchasesFailed".equals(intent.getAction())) {
				hideProgress();
			}

			if ("restorePurchasesOk".equals(intent.getAction())) {
				hideProgress();
			}

		}
	};
	
	/**
	 * Shows a progress dialog first, then asks the shop service to restore purchases. The dialog
	 * stays up until one of the two restore broadcasts arrives.
	 */
	public void onRestoreFormerPurchasesButtonClicked(View view) {
		showProgress(0, R.string.txt_login_please_wait);
		getShopService().restorePurchases(this);
	}
	
	/**
	 * Appends a phase after the current last one, which must exist. Its number is the last number
	 * plus one, and its duration is three times the last duration. For example, a last phase
	 * number 6 with duration 10 gives phase 7 with duration 30. It is stamped with the current
	 * time, a random UUID and the current user's id as owner.
	 */
	private void addPhase() {
		UserInfoEntity user = Sync1UserInfoManager.getInstance().getUserInfo();
		PhaseEntity lastPhase = DAOFactory.getPhaseDAO().getLastPhase();
		PhaseEntity newPhase = new PhaseEntity();

		Calendar cal = Calendar.getInstance();
		long now = cal.getTimeInMillis();

		newPhase.setDuration(lastPhase.getDuration() * 3);
		newPhase.setModifiedOn(now);
		newPhase.setId(UUID.randomUUID().toString());
		newPhase.setNumber(lastPhase.getNumber() + 1);
		newPhase.setOwnerId(user.getUserDNSID());
		DAOFactory.getPhaseDAO().insert(newPhase);
		
		// After the local insert, the new phase is passed to ContentManager with UPDATE_CREATE.
		ContentManager.processSingleUpdateDelete(newPhase.getPhase(), OperationType.UPDATE_CREATE);
	}

	/**
	 * Deletes the phase that currently has the highest number, by its number, then passes that
	 * phase to ContentManager with DELETE.
	 */
	private void removePhase() {
		PhaseEntity lastPhase = DAOFactory.getPhaseDAO().getLastPhase();

		DAOFactory.getPhaseDAO().deleteByPhaseNumber(lastPhase.getNumber());

		ContentManager.processSingleUpdateDelete(lastPhase.getPhase(), OperationType.DELETE);

	
	}

	/**
	 * Every row inflates the same layout, holding all control kinds; only the control matching the
	 * setting's type is made visible and wired. The value and the listener are cast according to
	 * that type, so they must match it.
	 */
	public View getView(Setting setting) {
		View view = getLayoutInflater().inflate(R.layout.settings_row, null);
		TextView name = (TextView) view.findViewById(R.id.title);
		CompoundButton checkBox = (CompoundButton) view.findViewById(R.id.check_box);
		NumberPicker picker = (NumberPicker) view.findViewById(R.id.number_picker);
				// The field is reassigned on every call, so it holds the time button of the most
				// recently built row.
				mTimePickerView = (Button) view.findViewById(R.id.time_picker);
		Button comboPicker = (Button) view.findViewById(R.id.combo_picker);
			
		
		if (setting.getType().equals(Setting.Type.CHECKBOX)) {
			// The checked state is set before the listener is attached, so filling in the stored
			// value does not trigger a save.
			checkBox.setChecked((Boolean) setting.getValue());
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setTag(setting.getKey());
			checkBox.setOnCheckedChangeListener((OnCheckedChangeListener) setting.getListener());
		} else if (setting.getType().equals(Setting.Type.PICKER)){
			picker.setVisibility(View.VISIBLE);
			picker.setValue((Integer)setting.getValue());
			// Without an arguments bundle the picker keeps its own bounds. With one, a missing
			// "min" or "max" falls back to 0 or 100.
			if(setting.getArguments() != null) {
				picker.setMin(setting.getArguments().getInt("min", 0));
				picker.setMax(setting.getArguments().getInt("max", 100));

			}
			picker.setOnNumberPickerChangeListener((OnNumberPickerChangeListener) setting.getListener());
		} else if(setting.getType().equals(Setting.Type.TIME_PICKER)) {
			mTimePickerView.setVisibility(View.VISIBLE);
			Calendar cal = Calendar.getInstance();
			// The value is a time in milliseconds, shown as 24-hour hours and minutes; a value
			// from getDefaultTime shows as "12:01".
			cal.setTimeInMillis((Long) setting.getValue());
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			mTimePickerView.setText(sdf.format(cal.getTime()));
			mTimePickerView.setOnClickListener((OnClickListener) setting.getListener());
		} else if(setting.getType().equals(Setting.Type.COMBO)) {
			comboPicker.setVisibility(View.VISIBLE);
			// For a combo row, the value is a string resource id, not text.
			comboPicker.setText((Integer)setting.getValue());
			comboPicker.setOnClickListener((OnClickListener) setting.getListener());
		} else if(setting.getType().equals(Setting.Type.BUTTON)) {
			
			// A button row has no visible control; the whole row takes the click, and the title
			// gets 8dp of padding on both sides.
			View root = view.findViewById(R.id.root);
			root.setOnClickListener((OnClickListener) setting.getListener());
			
			int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, (getResources().getDisplayMetrics()));
			name.setPadding(px, 0, px, 0);
			
		}
		name.setText(setting.getName());

		return view;
	}
	
	/**
	 * Builds a full-width divider one density-independent pixel high. For example, at a display
	 * density of 3.0, applyDimension gives a height of 3 pixels.
	 */
	protected View getLine() {
		Resources res = getResources();
		View splitter = new View(this);
		splitter.setBackgroundColor(res.getColor(R.color.light_grey));
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, res.getDisplayMetrics());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		splitter.setLayoutParams(params);
		return splitter;
	}
	
}
