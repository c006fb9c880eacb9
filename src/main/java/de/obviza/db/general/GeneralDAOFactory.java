/*
 * Builds one shared UserInfoDAO on the first request and returns it after that; the synchronized
 * getter stops concurrent first calls from creating two.
 */
package de.obviza.db.general;

import de.obviza.db.general.dao.UserInfoDAO;

public final class GeneralDAOFactory {

	private GeneralDAOFactory() {
	}

	private static UserInfoDAO userInfoDAO;

	/**
	 * @return user info data access object.
	 */
	public static synchronized UserInfoDAO getUserInfoDAO() {
		if (userInfoDAO == null) {
			userInfoDAO = new UserInfoDAO();
		}
		return userInfoDAO;
	}
}
