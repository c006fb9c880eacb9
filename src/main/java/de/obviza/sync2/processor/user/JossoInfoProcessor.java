/*
 * Turns the server's response for the josso_info pseudo content entry into the stored user row.
 * storeJsonResponse parses the JSON with the inherited gson into a JossoInfo and hands it to
 * store. store builds a new UserEntity from that JossoInfo, copies the local fields from the row
 * of the currently logged-in user, and saves it. If the server reports a different dns id, the old
 * session is logged out, its row deleted and login restarted; otherwise the password is kept and
 * UserManager is updated. The other overrides return null or do nothing.
 */
package de.obviza.sync2.processor.user;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.BaseDaoImpl;

import de.obviza.sync2.db.common.CommonDAOFactory;
import de.obviza.sync2.db.common.dao.UserDAO;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.JossoInfo;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.processor.ContentInfoProcessor;
import de.obviza.sync2.ui.login.LoginActivity;
import de.obviza.sync2.util.GdprStatusHelper;
import de.obviza.vtrainer.ApplicationTrainer;

import java.sql.SQLException;

/**
 * Processor class of the josso_info Pseudo ContentInfoEntity
 */
public class JossoInfoProcessor extends ContentInfoProcessor {

	/**
	 * Instance
	 */
	private static JossoInfoProcessor INSTANCE;

	/**
	 * Private constructor.
	 */
	private JossoInfoProcessor() {
		super();
	}

	/**
	 * Statically gets an instance of this class.
	 * 
	 * @return instance of this class
	 */
	public static synchronized JossoInfoProcessor getInstance() {
		// The check runs inside the synchronized method, so concurrent callers all receive the
		// same single instance.
		if (INSTANCE == null) {
			INSTANCE = new JossoInfoProcessor();
		}
		return INSTANCE;
	}

	@Override
	public String getPath(ContentInfoEntity contentInfoEntity) {
		// The request path comes from the URL of the entry's content type, not from the entry
		// itself.
		return contentInfoEntity.getContentType().getUrl();
	}

	@Override
	public void deleteLocally(ContentInfoEntity contentInfoEntity) {
		//Not used
	}

	@Override
	public String getBodyAsJSON(ContentInfoEntity contentInfoEntity) {
		return null;
	}

	@Override
	public void storeJsonResponse(ContentInfoEntity contentInfoEntity, JsonObject contentJsonObject) {
		JossoInfo jossoInfo = gson.fromJson(contentJsonObject, JossoInfo.class);
		store(jossoInfo);
	}

	/**
	 * Stores the JossoInfo element.
	 * 
	 * @param jossoInfo - {@link JossoInfo} to be stored.
	 */
	private void store(JossoInfo jossoInfo) {
		try {
			UserEntity newUserFromInfo = new UserEntity(jossoInfo);

			// This runs before any database access, so the status change stays applied even if a
			// later query throws.
			GdprStatusHelper.updateGdprStatus(jossoInfo.getMobileGDPRStatus(), false);

			UserDAO userDAO = CommonDAOFactory.getUserDAO();
			final Context context = ApplicationTrainer.getAppContext();
			String userDnsId = UserManager.getInstance().getCurrentUserDnsId(context);
			// The existing row is looked up by the dns id stored for the current user, and the
			// first match is taken.
			UserEntity user = userDAO.queryForEq("user_dns_id", userDnsId).get(0);

			// These four values are copied from the existing row so that createOrUpdate keeps them
			// on the new entity.
			newUserFromInfo.setSavePassword(user.getSavePassword());
			newUserFromInfo.setOnline(user.isOnline());
			newUserFromInfo.setLastSyncRevision(user.getLastSyncRevision());
			newUserFromInfo.setInitContentDone(user.isInitContentDone());
			userDAO.createOrUpdate(newUserFromInfo);

			// Example: local dns id "a" and server dns id "b" lead to row "b" being saved, row "a"
			// being deleted and the login screen opening.
			if(!newUserFromInfo.getUserDnsId().equals(user.getUserDnsId())) {
				// The new account row is stored with no sync revision and an empty password, so
				// none of the previous session's state carries over.
				newUserFromInfo.setLastSyncRevision(null);
				newUserFromInfo.setPassword("");
				userDAO.createOrUpdate(newUserFromInfo);

				UserManager.getInstance().logout(context);
				userDAO.delete(user);

				//Start application from scratch
				Intent intent = LoginActivity.getIntent(context)
						.setFlags(ApplicationTrainer.getFlagsForNewRoot())
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// NEW_TASK is required because the activity is started from the application
				// context rather than from an activity.
				context.startActivity(intent);
			} else {
				// The password is not taken from JossoInfo, so the stored one is copied back
				// before saving.
				newUserFromInfo.setPassword(user.getPassword());
				UserManager.getInstance().updateUserAfterJossoInfoSync(newUserFromInfo);
				userDAO.createOrUpdate(newUserFromInfo);
			}
		} catch (SQLException e) {
			// Errors are only printed, so a first createOrUpdate may already have been written
			// when this runs.
			e.printStackTrace();
		}
	}

	@Override
	protected BaseDaoImpl getDAO() {
		return CommonDAOFactory.getUserDAO();
	}

	@Override
	protected Cursor getLocalData() {
		return null;
	}

	@Override
	public void notifyDataSetChanged() {
		//Not needed
	}

}
