/*
 * Keeps user preferences in step between the server and local settings and phases. Incoming
 * preferences arrive either through createOrUpdate, which fetches them over REST, or through
 * storeJsonResponse, which parses a pushed response. Both go through store, which writes each
 * field to a settings key, turns input on when an answer option needs it, and, for sync2 cloud
 * users, replaces the stored phases and derives repetition and retention indexes before
 * broadcasting NEW_PREFS_BCAST_TAG. Both callers then check MigrationHelper and send its migration
 * intent when it is needed. In the outgoing direction, getBodyAsJSON rebuilds a Preferences object
 * from local settings and the phases in the database.
 */
package de.obviza.sync2.processor;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.BaseDaoImpl;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.PhaseDAO;
import de.obviza.sync2.db.content.dao.PhaseTourDao;
import de.obviza.sync2.db.content.entity.PhaseEntity;
import de.obviza.sync2.db.content.entity.PhaseTourEntity;
import de.obviza.sync2.db.journal.JournalDAOFactory;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.ChangedElement;
import de.obviza.sync2.dto.ObjectId;
import de.obviza.sync2.dto.preferences.MobileExtra;
import de.obviza.sync2.dto.preferences.ParentSettings2;
import de.obviza.sync2.dto.preferences.Phase;
import de.obviza.sync2.dto.preferences.PhaseSet;
import de.obviza.sync2.dto.preferences.Preferences;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.util.MigrationHelper;
import de.obviza.sync2.util.NotificationHelper;
import de.obviza.sync2.util.SystemDate;
import de.obviza.util.Log;
import de.obviza.vtrainer.ApplicationTrainer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static de.obviza.sync2.preferences.Preferences.ACCELERATE_PRACTICE;
import static de.obviza.sync2.preferences.Preferences.ADVANCED_LOGIN_OPTION;
import static de.obviza.sync2.preferences.Preferences.AUDIO_PLAYBACK_SETTING;
import static de.obviza.sync2.preferences.Preferences.ENFORCE_CORRECT_ANSWER;
import static de.obviza.sync2.preferences.Preferences.IGNORE_CASE;
import static de.obviza.sync2.preferences.Preferences.INPUT_ENABLED;
import static de.obviza.sync2.preferences.Preferences.IS_IMPORT_COMPLETE;
import static de.obviza.sync2.preferences.Preferences.IS_IMPORT_IGNORED;
import static de.obviza.sync2.preferences.Preferences.IS_IMPORT_IN_PROGRESS;
import static de.obviza.sync2.preferences.Preferences.NUMBER_OF_REPETITIONS;
import static de.obviza.sync2.preferences.Preferences.PARENT_2_INPUT_LOCKED_MOBILE;
import static de.obviza.sync2.preferences.Preferences.PARENT_2_LEARNED_RELEARNED_ACCESS;
import static de.obviza.sync2.preferences.Preferences.PARENT_2_LIBRARY_ACCESS;
import static de.obviza.sync2.preferences.Preferences.PARENT_2_LOCK_BACK_BUTTON_PRACTICE;
import static de.obviza.sync2.preferences.Preferences.PARENT_2_RESET_PHASE_ON_BAD_ANSWER;
import static de.obviza.sync2.preferences.Preferences.PARENT_2_USE_FIRST_NAME_LEADERBOARD_LOCKED;
import static de.obviza.sync2.preferences.Preferences.RESET_PHASE_ON_BAD_ANSWER;
import static de.obviza.sync2.preferences.Preferences.RETENTION_PERIOD;
import static de.obviza.sync2.preferences.Preferences.RETYPE_CORRECT_ANSWER;
import static de.obviza.sync2.preferences.Preferences.SEND_USER_LOCATION;
import static de.obviza.sync2.preferences.Preferences.SHOW_PRACTICE_WARNING;
import static de.obviza.sync2.preferences.Preferences.TTH_LIMIT;
import static de.obviza.sync2.preferences.Preferences.USER_AVATAR_ID;
import static de.obviza.sync2.preferences.Preferences.USER_SCHOOL_ID;
import static de.obviza.sync2.preferences.Preferences.USER_SCHOOL_NAME;
import static de.obviza.sync2.preferences.Preferences.USE_FIRST_NAME_LEADERBOARD;

/**
 * Processor for preferences
 * 
 *
 */
public class PreferencesProcessor extends ContentInfoProcessor {

	/**
	 * Action of the local broadcast that store sends once new preferences have been applied.
	 */
	public static final String NEW_PREFS_BCAST_TAG = "NEW_PREFS_BCAST_TAG";

	private static PreferencesProcessor sInstance;

	private PreferencesProcessor() {
	}

	/**
	 * Lazy singleton; synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized PreferencesProcessor getInstance() {
		if (sInstance == null) {
			sInstance = new PreferencesProcessor();
		}
		return sInstance;
	}

	/**
	 * Retrieves preferences from the server and stores them locally.
	 */
	public void createOrUpdate(final ContentInfoEntity contInfo) {
		try {
			// A SyncException from the fetch skips both storing and the migration check. The
			// journal entry is marked failed instead.
			final Preferences preferences = RestClientHelper.getRestClientInstance().retrievePreferences();
			store(preferences);

			// handle mandatory migration if needed
			if (MigrationHelper.INSTANCE.isMigrationNeeded()) {
				MigrationHelper.INSTANCE.sendMigrationIntent();
			}
		} catch (SyncException e) {
			JournalDAOFactory.getContentInfoDAO().markAsFailed(contInfo);
		}
	}

	@Override
	public void deleteLocally(final ContentInfoEntity entity) {
		// nothing to do for preferences
	}

	@Override
	public void notifyDataSetChanged() {
		// nothing to do for preferences
	}

	@Override
	public String getPath(ContentInfoEntity contInfo) {
		return contInfo.getContentType().getUrl();
	}

	@Override
	public String getBodyAsJSON(ContentInfoEntity contInfo) {
		Preferences bodyInfo = getBody(contInfo);
		return gson.toJson(bodyInfo, Preferences.class);
	}

	@Override
	public void storeJsonResponse(ContentInfoEntity contInfo, JsonObject jsonBody) {
		store(gson.fromJson(jsonBody, Preferences.class));

		// perform migration if needed
		if (MigrationHelper.INSTANCE.isMigrationNeeded()) {
			MigrationHelper.INSTANCE.sendMigrationIntent();
		}
	}

	@Override
	protected Cursor getLocalData() {
		// There are no preference rows to read through a cursor, so null is returned.
		return null;
	}

	@Override
	protected BaseDaoImpl getDAO() {
		// The phase DAO stands in as this processor's DAO for the base class.
		return ContentDAOFactory.getPhaseDAO();
	}

	@Override
	public List<ContentInfoEntity> validateChanges(ChangedElement changedElement) {
		// Builds one content info per object id and keeps it only when the journal has no entry
		// with that id, or has one with a strictly older modification time. For example, a journal
		// time of 100 with an incoming 100 is dropped, while an incoming 150 is kept.
		List<ContentInfoEntity> result = new ArrayList<>();
		List<ObjectId> objectIds = changedElement.getObjectIds();
		for (ObjectId objectId : objectIds) {
			ContentInfoEntity contentInfo = createContentInfoEntity(changedElement,
					objectId);
			ContentInfoEntity upToDate = JournalDAOFactory.getContentInfoDAO()
					.getById(contentInfo.getId());
			if (upToDate == null
					|| upToDate.getEntityModificationTime() < contentInfo.getEntityModificationTime()) {
				result.add(contentInfo);
			}
		}
		return result;
	}

	/**
	 * Builds preferences from the local settings and phases
	 *
	 * @param contInfo
	 *            entity with info about entity
	 * @return   preferences built from local data
	 */
	private Preferences getBody(ContentInfoEntity contInfo) {

		PhaseSet phaseSet = new PhaseSet();
		List<Phase> phaseList = new ArrayList<>();
		// The list starts empty. sortAndRemoveDuplicates fills it from the stored phases, one per
		// phase number, ordered by duration.
		phaseList = sortAndRemoveDuplicates(phaseList);
		phaseSet.setPhaseList(phaseList);

		final Context context = ApplicationTrainer.getAppContext();
		Preferences preferences = new Preferences();
		preferences.setAcceleratePractice((Boolean) ACCELERATE_PRACTICE.getValue(context));
		preferences.setAudioPlaybackSetting((Boolean) AUDIO_PLAYBACK_SETTING.getValue(context));
		preferences.setEnforceCorrectAnswer((Boolean) ENFORCE_CORRECT_ANSWER.getValue(context));
		preferences
				.setResetPhaseOnBadAnswer((Boolean) RESET_PHASE_ON_BAD_ANSWER.getValue(context));
		preferences.setRetypeCorrectAnswer((Boolean) RETYPE_CORRECT_ANSWER.getValue(context));
		// TTH_LIMIT is kept as a string setting (store writes it with toString), so it is parsed
		// here. A non-numeric value throws NumberFormatException.
		preferences.setTthLimit(Integer.parseInt((String) TTH_LIMIT.getValue(context)));
		preferences.setIgnoreCase((Boolean)IGNORE_CASE.getValue(context));
		preferences.setUseFirstName((Boolean) de.obviza.sync2.preferences.Preferences.USE_FIRST_NAME_LEADERBOARD
				.getValue(context));
		preferences.setUserAvatarId((String) de.obviza.sync2.preferences.Preferences.USER_AVATAR_ID
				.getValue(context));
		preferences.setInputEnabledForPracticeMobile((Boolean) INPUT_ENABLED.getValue(context));
		preferences.setShowLearningHints((Boolean) SHOW_PRACTICE_WARNING.getValue(context));
		preferences.setImportIgnored((Boolean) IS_IMPORT_IGNORED.getValue(context));

		MobileExtra mobileExtra = new MobileExtra();
		mobileExtra.setAdvancedLoginOption((Boolean)ADVANCED_LOGIN_OPTION.getValue(context));
		mobileExtra.setSendUserLocation((Boolean)SEND_USER_LOCATION.getValue(context));
		// Mobile extras travel as a JSON string nested inside the preferences. store parses that
		// string back into a MobileExtra.
		String prefExtraAsString = gson.toJson(mobileExtra, MobileExtra.class);

		preferences.setPhases(phaseSet);
		preferences.setMobileExtra(prefExtraAsString);
		// The modification time is the current SystemDate, wrapped in a new Date.
		preferences.setModifiedOn(new Date(SystemDate.getCurrentDate().getTime()));
		return preferences;
	}

	/**
	 * Saves entity in local db
	 */
	private void store(Preferences pref) {
		// Null preferences change nothing and send no broadcast.
		if(pref != null){
			final Context context = ApplicationTrainer.getAppContext();

			// if the import was in progress locally and no longer is, show a special notification
			if ((Boolean) IS_IMPORT_IN_PROGRESS.getValue(context) && !pref.getIsImportInProgress()) {
				NotificationHelper.INSTANCE.showNotification(
					context,
					context.getString(R.string.app_name),
					context.getString(R.string.migrating_content_completed),
					R.drawable.mig_compl,
					2
				);

			}

			// update local values
			IS_IMPORT_COMPLETE.setValue(context, pref.getIsImportComplete());
			// This overwrite must come after the check above, because the notification depends on
			// the local flag still holding its old in-progress value.
			IS_IMPORT_IN_PROGRESS.setValue(context, pref.getIsImportInProgress());
			IS_IMPORT_IGNORED.setValue(context, pref.isImportIgnored());
			// A missing learning-hints value defaults to showing warnings.
			SHOW_PRACTICE_WARNING.setValue(context, pref.getShowLearningHints() != null ? pref.getShowLearningHints() : true);

			Log.d("PREFS", IS_IMPORT_COMPLETE + ": " + IS_IMPORT_COMPLETE.getValue(context));
			Log.d("PREFS", IS_IMPORT_IN_PROGRESS + ": " + IS_IMPORT_IN_PROGRESS.getValue(context));
			Log.d("PREFS", IS_IMPORT_IGNORED + ": " + IS_IMPORT_IGNORED.getValue(context));

			ParentSettings2 parent2 = pref.getParentSettings2();
			// When the server sends no parent settings, the previous PARENT_2 values are kept.
			if (parent2 != null) {
				PARENT_2_LOCK_BACK_BUTTON_PRACTICE.setValue(context, parent2.getBackButtonLockMobile());
				PARENT_2_LEARNED_RELEARNED_ACCESS.setValue(context, parent2.getLearnedRelearnedAccess());
				PARENT_2_LIBRARY_ACCESS.setValue(context, parent2.getLibraryAccess());
				PARENT_2_RESET_PHASE_ON_BAD_ANSWER.setValue(context, parent2.getResetPhaseOnBadAnswerLock());
				PARENT_2_INPUT_LOCKED_MOBILE.setValue(context, parent2.getPracticeSettingsLockMobile());
				// A null first-name lock is treated as unlocked.
				PARENT_2_USE_FIRST_NAME_LEADERBOARD_LOCKED.setValue(context, parent2.getUseFirstNameLock() == null ? false : parent2.getUseFirstNameLock().booleanValue());
			}
			ACCELERATE_PRACTICE.setValue(context, pref.getAcceleratePractice());
			RETYPE_CORRECT_ANSWER.setValue(context, pref.getRetypeCorrectAnswer());
			ENFORCE_CORRECT_ANSWER.setValue(context, pref.getEnforceCorrectAnswer());
			AUDIO_PLAYBACK_SETTING.setValue(context, pref.getAudioPlaybackSetting());
			RESET_PHASE_ON_BAD_ANSWER.setValue(context, pref.getResetPhaseOnBadAnswer());
			INPUT_ENABLED.setValue(context, pref.getInputEnabledForPracticeMobile());
			TTH_LIMIT.setValue(context, pref.getTthLimit().toString());
			// A missing school id or school name is stored as 0 or an empty string.
			USER_SCHOOL_ID.setValue(context, pref.getSchoolId() == null ? 0 : pref.getSchoolId());
			USER_SCHOOL_NAME.setValue(context, pref.getSchoolName() == null ? "" : pref.getSchoolName());
			IGNORE_CASE.setValue(context, pref.getIgnoreCase());
			USE_FIRST_NAME_LEADERBOARD
					.setValue(context, pref.getUseFirstName() == null ? true : pref.getUseFirstName());
			USER_AVATAR_ID.setValue(context, pref.getUserAvatarId() != null ? pref.getUserAvatarId() : "");

			// Gson returns null for a null JSON string, so absent extras leave SEND_USER_LOCATION
			// and ADVANCED_LOGIN_OPTION unchanged.
			MobileExtra mobileExtra = gson.fromJson(pref.getMobileExtra(), MobileExtra.class);
			if (mobileExtra != null) {
				SEND_USER_LOCATION.setValue(context, mobileExtra.isSendUserLocation());
				ADVANCED_LOGIN_OPTION.setValue(context, mobileExtra.isAdvancedLoginOption());
			}

			/*
			 * Input is enabled whenever <enforce correct answer> or <retype correct answer> is set.
			 */
			Boolean ecaEnabled = (Boolean) ENFORCE_CORRECT_ANSWER.getValue(context);
			Boolean rcaEnabled = (Boolean) RETYPE_CORRECT_ANSWER.getValue(context);
			Boolean ieEnabled = (Boolean) INPUT_ENABLED.getValue(context);
			// This step can only turn input on. For example, a server value of false for input
			// with enforce correct answer set to true stores true.
			INPUT_ENABLED.setValue(context, ieEnabled || ecaEnabled || rcaEnabled);

			// Phases and the values derived from them are replaced only for users with sync2
			// cloud.
			if (UserManager.getInstance().getUser().hasSync2Cloud()) {
				try {
					List<Phase> phaseList = pref.getPhases().getPhaseList();
					// An empty phase list leaves the stored phases, repetitions and retention
					// period as they were.
					if (phaseList.size() > 0) {
						// All existing phases are deleted first, so that the table ends up
						// mirroring the server list exactly.
						ContentDAOFactory.getPhaseDAO().deleteAll();
						// Sorts ascending by duration so that the phase numbers given below follow
						// duration order.
						Collections.sort(phaseList, new Comparator<Phase>() {
							@Override
							public int compare(Phase p1, Phase p2) {
								Integer d1 = Integer.valueOf(p1.getDurationDays());
								Integer d2 = Integer.valueOf(p2.getDurationDays());
								return d1.compareTo(d2);
							}
						});
						final PhaseDAO phaseDao = ContentDAOFactory.getPhaseDAO();
						final PhaseTourDao phaseTourDao = ContentDAOFactory.getPhaseTourDao();
						for (int i = 0; i < phaseList.size(); i++) {
							// The phase number is the index after sorting, so phase 0 is the
							// shortest.
							phaseList.get(i).setNumber(i);
							final PhaseEntity phaseEntity = new PhaseEntity(phaseList.get(i));
							phaseDao.create(phaseEntity);
							// A tour row is created only when none exists yet for that phase.
							phaseTourDao.createIfNotExists(new PhaseTourEntity(phaseEntity));
						}

						// The number of repetitions is not part of the dto, so it is derived from the phase count.
						int phaseTime = phaseList.size() - 2;
						// binarySearch returns the index of phaseTime in the number_of_repetitions
						// array, which has to be in ascending order. For example, with an array of
						// 3, 5, 7 and seven phases, phaseTime is 5 and the stored index is 1.
						int phaseNbrRep = Arrays.binarySearch(
								ApplicationTrainer.getAppContext().getResources().getIntArray(R.array.number_of_repetitions),
								phaseTime);
						// A miss gives a negative result, and index 0 is treated the same way. In
						// both cases the setting's default value is used.
						if (phaseNbrRep <= 0) {
							phaseNbrRep = (Integer) NUMBER_OF_REPETITIONS.defaultValue;
						}

						final Integer savedRep = (Integer) NUMBER_OF_REPETITIONS.getValue(ApplicationTrainer.getAppContext());
						// The setting is written only when it is unset or differs from the derived
						// value.
						if (savedRep == null || phaseNbrRep != savedRep) {
							NUMBER_OF_REPETITIONS.setValue(ApplicationTrainer.getAppContext(), phaseNbrRep);
						}

						// With fewer than two phases the default is used. Otherwise the duration
						// of the second-longest phase is looked up in retention_period_duration.
						int retPeriodIndex = phaseList.size() < 2 ? -1 : Arrays.binarySearch(
								ApplicationTrainer.getAppContext().getResources().getIntArray(R.array.retention_period_duration),
								phaseList.get(phaseList.size() - 2).getDurationDays());
						// As with repetitions, both a miss and index 0 fall back to the default.
						if (retPeriodIndex <= 0) {
							retPeriodIndex = (Integer) RETENTION_PERIOD.defaultValue;
						}
						final Integer savedRetPeriod = (Integer) RETENTION_PERIOD.getValue(ApplicationTrainer.getAppContext());
						if (savedRetPeriod == null || retPeriodIndex != savedRetPeriod) {
							RETENTION_PERIOD.setValue(ApplicationTrainer.getAppContext(), retPeriodIndex);
						}
					}

				} catch (SQLException e) {
					// The failure is reported to Crashlytics. Returning here means no broadcast is
					// sent, even though the settings above were already written.
					FirebaseCrashlytics.getInstance().recordException(e);
					return;
				}
			}

			// Tells in-app listeners that the settings have changed. This point is reached only
			// after a successful store.
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(NEW_PREFS_BCAST_TAG));
		}
	}

	/**
	 * Remove duplicate phases, that have the same phase_number assigned
	 *
	 * @param phaseList list which be modifed
	 * @return modified phase list
	 */
	private List<Phase> sortAndRemoveDuplicates(List<Phase> phaseList) {
		// Phases are keyed by their number, so for duplicate numbers the entity read last wins.
		// For example, stored numbers 0, 1, 1 yield two phases.
		List<PhaseEntity> allPhases = ContentDAOFactory.getPhaseDAO().getAllPhases();
		Map<Integer, PhaseEntity> phasesHashMap = new HashMap<>(allPhases.size());

		for (PhaseEntity phaseEntity : allPhases) {
			phasesHashMap.put(phaseEntity.getNumber(), phaseEntity);
		}

		Collection<PhaseEntity> values = phasesHashMap.values();
		for (PhaseEntity phaseEntity : values) {
			phaseList.add(phaseEntity.getPhaseDTO());
		}

		// HashMap iteration order is arbitrary, so sorting by duration gives a fixed order.
		// Because the sort is stable, phases with equal durations keep their map order.
		Collections.sort(phaseList, new Comparator<Phase>() {
			@Override
			public int compare(Phase p1, Phase p2) {
				Integer d1 = Integer.valueOf(p1.getDurationDays());
				Integer d2 = Integer.valueOf(p2.getDurationDays());
				return d1.compareTo(d2);
			}
		});

		return phaseList;
	}
}
