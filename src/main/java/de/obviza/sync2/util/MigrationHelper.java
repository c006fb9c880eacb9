package de.obviza.sync2.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.user.DAOFactory;
import de.obviza.db.user.entity.OfflineEntity;
import de.obviza.db.user.entity.RequestTask;
import de.obviza.sync.domain.Content;
import de.obviza.sync.manager.ContentManager;
import de.obviza.sync.manager.Sync1UserInfoManager;
import de.obviza.sync.request.put.OfflineDataPutRequestResponseStrategy;
import de.obviza.sync.serialization.Command;
import de.obviza.sync.serialization.JsonSerializer;
import de.obviza.sync.service.SyncAction;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.dto.ImportConfig;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.request.RestClient;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.util.Log;
import de.obviza.vtrainer.ApplicationTrainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Enum with a single INSTANCE, so all callers share one migration helper.
 */
public enum MigrationHelper {
	INSTANCE;

	public static final String ACTION_MIGRATE = "de.obviza.freeversion.beta.action_migrate";
	public static final String TAG = MigrationHelper.class.getSimpleName();

	public void sendMigrationIntent() {
		Intent intent = new Intent(ACTION_MIGRATE);
		LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext()).sendBroadcast(intent);
	}

	/**
	 * True only if the user has or had sync1 access, also has sync2 access, and the import is
	 * neither ignored, complete nor in progress.
	 */
	public boolean isMigrationNeeded() {
		Context context = ApplicationTrainer.getAppContext();

		boolean isImportComplete = (Boolean) Preferences.IS_IMPORT_COMPLETE.getValue(context);
		boolean isImportInProgress = (Boolean) Preferences.IS_IMPORT_IN_PROGRESS.getValue(context);
		boolean isImportIgnored = (Boolean) Preferences.IS_IMPORT_IGNORED.getValue(context);
		boolean isForceMigration = (Boolean) Preferences.FORCE_MIGRATION.getValue(context);

		Log.d(TAG, "isImportComplete " + isImportComplete);
		Log.d(TAG, "isImportInProgress " + isImportInProgress);
		Log.d(TAG, "isImportIgnored " + isImportIgnored);
		Log.d(TAG, "forceMigration " + isForceMigration);

		UserEntity user = UserManager.getInstance().getUser();
		boolean isImportNeeded = (user.exSync1Access() || user.hasSync1Access());
		return isImportNeeded && user.hasSync2Access() && !isImportIgnored && !isImportComplete && !isImportInProgress;
	}

	public void startMigration() {
		Context context = ApplicationTrainer.getAppContext();
		// These flags are set before the thread starts, so isMigrationNeeded returns false while it
		// runs and, unless a step fails, the migration is not offered again.
		Preferences.IS_IMPORT_IGNORED.setValue(context, true);
		Preferences.IS_IMPORT_IN_PROGRESS.setValue(context, true);
		Preferences.IS_IMPORT_COMPLETE.setValue(context, false);
		Preferences.FORCE_MIGRATION.setValue(context, false);
		Preferences.IS_IMPORT_FINISHED.setValue(context, false);

		// Runs off the calling thread. If any step throws, the later steps are skipped, e.g. a
		// failed login means nothing is uploaded and no migration request is sent. The in-progress
		// and ignored flags set above are then cleared, so the migration can be offered again.
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				Log.d(TAG, "uploadOfflineDataToSync1 call");
				Sync1UserInfoManager sync1UserInfoManager = Sync1UserInfoManager.getInstance();
				sync1UserInfoManager.init(ApplicationTrainer.getAppContext());
				UserInfoEntity sync1UserInfo = sync1UserInfoManager.getUserInfo();
				try {
					// Order matters: local rows get server info first, then login, then upload.
					// The migration request goes out only after the upload loop has ended.
					updateLocalDb();
					sync1UserInfoManager.login(ApplicationTrainer.getAppContext(), sync1UserInfo.getLogin(), sync1UserInfo.getPassword());
					uploadOfflineDataToSync1();
					Log.d(TAG, "sendMigrationRequest call");
					sendMigrationRequest();
				} catch (Exception e) {
					e.printStackTrace();
					Preferences.IS_IMPORT_IN_PROGRESS.setValue(ApplicationTrainer.getAppContext(), false);
					Preferences.IS_IMPORT_IGNORED.setValue(ApplicationTrainer.getAppContext(), false);
				}

			}
		});

		thread.start();
	}


	/**
	 * UPDATES STATUSES AND FILLS COLUMNS CONTAINING SERVER INFO
	 */
	private void updateLocalDb() {
		DAOFactory.getPhaseDAO().fillDbForMigration();
		DAOFactory.getSubjectDAO().fillDbForMigration();
		DAOFactory.getTagDAO().fillDbForMigration();
		DAOFactory.getCardDAO().fillDbForMigration();
		DAOFactory.getCardToTagRefDAO().fillDbForMigration();
		DAOFactory.getCardDAO().fillDbForMigrationStatus();
	}

	/**
	 * SENDS LOCAL CHANGES TO SYNC 1 AND UPDATES LOCAL DB STATUS()
	 */
	private void uploadOfflineDataToSync1() {
		JsonSerializer serializer = new JsonSerializer();
		Context context = ApplicationTrainer.getAppContext();
		Sync1UserInfoManager sync1UserInfoManager = Sync1UserInfoManager.getInstance();
		sync1UserInfoManager.init(context);
		UserInfoEntity sync1UserInfo = sync1UserInfoManager.getUserInfo();

		List<OfflineEntity> localChanges;
		// Each pass reads at most 100 offline entities from offset 0. The loop ends when a pass
		// sends no command.
		do {
			localChanges = DAOFactory.getOfflineDAO().getOfflineEntities(0, 100);
			// Sends commands in the declaration order of the type enum. Ordinals are small and
			// non-negative, so the subtraction cannot overflow.
			Collections.sort(localChanges, new Comparator<OfflineEntity>() {
				@Override
				public int compare(OfflineEntity a, OfflineEntity b) {
					return a.getType().ordinal() - b.getType().ordinal();
				}
			});

			List<Command<Content>> commandList = new ArrayList<>();
			long accumulated = 0;
			for (OfflineEntity offlineEntity : localChanges) {

				Command<Content> command = ContentManager.getCommandFromOfflineEntity(offlineEntity, context, sync1UserInfo);
				int commandSize = (command == null || command.getContent() == null) ? 0 : command.getContent().getSize();
				// A null command ends this batch. The entity that produced it, and all later ones
				// in the pass, stay unmarked.
				if (command == null) {
					//can't get command.
					break;
				}

				accumulated += commandSize;
				// The limit is 2.5 * 1024 * 1024 = 2621440 bytes. The command that crosses it is
				// neither added nor marked SENT, unless it reaches the limit on its own: it then
				// goes alone.
				if (accumulated >= 2621440L && commandList.size() > 0) {
					//accumulated size >= 2.5 Mb. break and send it now
					break;
				}
				commandList.add(command);
				offlineEntity.setStatus(OfflineEntity.Status.SENT);
				DAOFactory.getOfflineDAO().updateEntity(offlineEntity);//isSent cols in db
			}
			// Any pass that adds no command broadcasts action_migration_finished and sets
			// IS_IMPORT_FINISHED.
			if (commandList.size() > 0) {
				RequestTask taskForRequest = new RequestTask();
				taskForRequest.setSyncAction(SyncAction.PUT_DELETE_CONTENT);
				taskForRequest.setCommandList(commandList);
				Log.d(TAG, "Sending offline data to old sync. Command list size: " + commandList.size());
				new OfflineDataPutRequestResponseStrategy(taskForRequest).doRequest();
			} else {
				Intent intent = new Intent("action_migration_finished");
				LocalBroadcastManager.getInstance(ApplicationTrainer.getAppContext()).sendBroadcast(intent);
				Preferences.IS_IMPORT_FINISHED.setValue(ApplicationTrainer.getAppContext(), true);
				break;
			}

		} while (localChanges.size() > 0);

	}

	/**
	 * A SyncException is logged and rethrown as a RuntimeException, so the caller can tell that
	 * the request failed.
	 */
	private void sendMigrationRequest() {
		try {
			RestClient client = RestClientHelper.getRestClientInstance();
			ImportConfig importConfig = new ImportConfig();
			importConfig.setImportSource(ImportConfig.ImportSource.OLD_SYNC);
			client.sendMigrationRequest(importConfig);
		} catch (SyncException e) {
			Log.e(TAG, "Cannot send migration request", e);
			throw new RuntimeException(e);
		}
	}

}
