/*
 * Holds one row of the user_info table: the column-name constants, the CREATE TABLE statement, and
 * the field values. getContentValues turns the fields into write values for UserInfoDAO, and
 * UserInfoDAO reads them back with getFromCursor. The second constructor starts from the defaults
 * of the no-argument one and then copies data from a sync UserEntity. getDefaultUser returns an
 * entity that carries only the fixed default id.
 */
package de.obviza.db.general.entity;

import android.content.ContentValues;

import de.obviza.sync2.db.common.entity.UserEntity;

import java.io.Serializable;
import java.util.UUID;

public class UserInfoEntity implements Serializable {


	private static final long serialVersionUID = 451609087871967350L;

	/**
	 * User DNS ID given to the entity that getDefaultUser builds.
	 */
	public static final String DEFAULT_USER_DNS_ID = "defaultUser";

	public static final String TABLE_NAME = "user_info";

	public static final String USER_DNS_ID = "user_dns_id";
	public static final String LOGIN = "user_login";
	public static final String PASSWORD = "user_password";
	public static final String CLIENT_ID = "client_id";
	private Boolean loggedIn;
	public static final String IS_LOGEDIN = "is_logedin";

	public static final String GET_INIT_CONTENT_DONE = "get_init_content_done";
	private Boolean getInitContentDone;
	public static final String POST_INIT_CONTENT_DONE = "post_init_content_done";
	private Boolean postInitContentDone;
	public static final String LAST_SYNC_TIME = "last_sync_time";
	private String lastSyncTime;
	public static final String SYNC_ROLE = "sync_role";
	private Boolean syncRole;

	private String userDNSID;
	private String login;
	private String password;
	/**
	 * Has no column in the table and is not in getContentValues, so it exists only in memory and
	 * is lost on a round trip through the database.
	 */
	private String jossoSessionId;
	private String clientId;

	// CREATE TABLE STRING
	public static final String CREATE_TABLE_STRING = "CREATE TABLE user_info("
			+ "user_dns_id text PRIMARY KEY," + "user_login text,"
			+ "user_password text,"
			+ "get_init_content_done boolean,"
			+ "post_init_content_done boolean," + "client_id text,"
			+ "last_sync_time text,"

			+ "sync_role boolean,"
			+ "is_logedin boolean "

			+ ")";

	// END CREATE TABLE STRING

	public static UserInfoEntity getDefaultUser() {
		UserInfoEntity defaultUser = new UserInfoEntity();
		defaultUser.setUserDNSID(DEFAULT_USER_DNS_ID);
		return defaultUser;
	}

	public UserInfoEntity() {
		super();
		// The flags start false and lastSyncTime starts at "0", so getContentValues writes
		// non-null values for them before any setter runs. Login, password, id and client id stay
		// null.
		this.getInitContentDone = false;
		this.postInitContentDone = false;
		this.loggedIn = false;
		this.lastSyncTime = "0";
		this.syncRole = false;
	}

	/**
	 * @return content values which need to be inserted into DB.
	 */
	public ContentValues getContentValues() {

		// Covers every column of the table, including the primary key, so an update with these
		// values rewrites user_dns_id with the same id it matches on. SQLite stores the Boolean
		// fields as 1 or 0.
		ContentValues cv = new ContentValues();

		cv.put(GET_INIT_CONTENT_DONE, this.getInitContentDone);
		cv.put(LAST_SYNC_TIME, this.lastSyncTime);
		cv.put(UserInfoEntity.LOGIN, this.login);
		cv.put(UserInfoEntity.PASSWORD, this.password);
		cv.put(POST_INIT_CONTENT_DONE, this.postInitContentDone);
		cv.put(SYNC_ROLE, this.syncRole);
		cv.put(USER_DNS_ID, this.userDNSID);
		cv.put(CLIENT_ID, this.clientId);
		cv.put(IS_LOGEDIN, loggedIn);
		return cv;
	}

	/**
	 * @param user
	 *            - sync user entity the user info is built from; a new
	 *            random client id is generated
	 */
	public UserInfoEntity(final UserEntity user) {
		this();
		// Each construction draws a new random UUID, so saving an entity built this way over an
		// existing row replaces the stored client_id.
		String clientId = UUID.randomUUID().toString();
		this.setClientId(clientId);

		this.userDNSID = user.getUserDnsId();
		this.jossoSessionId = user.getJossoSessionId();
		// The sync revision from UserEntity is kept as lastSyncTime and replaces the "0" default.
		this.lastSyncTime = user.getLastSyncRevision();
		this.login = user.getEmail();
		this.password = user.getPassword();
		this.syncRole = user.hasSync1Cloud();
		this.loggedIn = user.isOnline();
	}

	public String getUserDNSID() {
		return userDNSID;
	}

	/**
	 * @param userDNSID
	 *            - user DNS ID
	 */
	public void setUserDNSID(final String userDNSID) {
		this.userDNSID = userDNSID;
	}

	public String getLogin() {
		return login;
	}

	/**
	 * @param login
	 *            - user's login
	 */
	public void setLogin(final String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * @param password
	 *            - user's password
	 */
	public void setPassword(final String password) {
		this.password = password;
	}

	public Boolean isGetInitContentDone() {
		return getInitContentDone;
	}

	public void setGetInitContentDone(final Boolean getInitContentDone) {
		this.getInitContentDone = getInitContentDone;
	}

	/**
	 * Returns the postInitContentDone field, which is the value setUserPutInitContentStatus
	 * stores.
	 */
	public Boolean isPutInitContentDone() {
		return postInitContentDone;
	}

	public void setPostInitContentDone(final Boolean postInitContentDone) {
		this.postInitContentDone = postInitContentDone;
	}

	public Boolean hasSyncRole() {
		return syncRole;
	}

	public void setSyncRole(final Boolean syncRole) {
		this.syncRole = syncRole;
	}

	public String getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(final String lastSyncRevision) {
		this.lastSyncTime = lastSyncRevision;
	}

	public String getJossoSessionId() {
		return jossoSessionId;
	}

	public void setJossoSessionId(final String jossoSessionId) {
		this.jossoSessionId = jossoSessionId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String id) {
		this.clientId = id;
	}

	/**
	 * @return online status
	 */
	public Boolean isLoggedIn() {
		return this.loggedIn;
	}

	/**
	 * @param loggedIn
	 *            - set user logged in status
	 */
	public void setLoggedIn(final Boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

}
