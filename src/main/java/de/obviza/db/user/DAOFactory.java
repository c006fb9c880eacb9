/*
 * Hands out one shared instance of each user-database DAO, creating it on the first request and
 * returning that same object afterwards. Every getter is static synchronized, so all of them lock
 * the class. Two threads asking at once still get a single instance, and no field is ever set back
 * to null once filled. The private constructor keeps the class from being instantiated.
 */
package de.obviza.db.user;

import de.obviza.db.user.dao.CardDAO;
import de.obviza.db.user.dao.CardToTagRefDAO;
import de.obviza.db.user.dao.FreezeDAO;
import de.obviza.db.user.dao.OfflineDAO;
import de.obviza.db.user.dao.PhaseDAO;
import de.obviza.db.user.dao.RequestTaskDAO;
import de.obviza.db.user.dao.SubjectDAO;
import de.obviza.db.user.dao.TagDAO;
import de.obviza.db.user.dao.UploadInfoDAO;

public final class DAOFactory {


	/**
	 * Each field stays null until its getter first runs, then keeps that instance for as long as
	 * the class stays loaded.
	 */
	private static CardDAO cardDAO;
	private static CardToTagRefDAO cardToTagRefDAO;
	private static FreezeDAO freezeDAO;
	private static OfflineDAO offlineDAO;
	private static PhaseDAO phaseDAO;
	private static SubjectDAO subjectDAO;
	private static UploadInfoDAO uploadInfoDAO;
	private static TagDAO tagDAO;
	private static RequestTaskDAO requestTaskDAO;

	private DAOFactory() {
	}

	/**
	 * Every getter below follows this pattern: check, create if null, then return, all under the
	 * class lock.
	 */
	public synchronized static CardToTagRefDAO getCardToTagRefDAO() {
		if (cardToTagRefDAO == null) {
			cardToTagRefDAO = new CardToTagRefDAO();
		}
		return cardToTagRefDAO;
	}

	public synchronized static CardDAO getCardDAO() {
		if (cardDAO == null) {
			cardDAO = new CardDAO();
		}
		return cardDAO;
	}

	public synchronized static FreezeDAO getFreezeDAO() {
		if (freezeDAO == null) {
			freezeDAO = new FreezeDAO();
		}
		return freezeDAO;
	}

	public synchronized static OfflineDAO getOfflineDAO() {
		if (offlineDAO == null) {
			offlineDAO = new OfflineDAO();
		}
		return offlineDAO;
	}

	public synchronized static PhaseDAO getPhaseDAO() {
		if (phaseDAO == null) {
			phaseDAO = new PhaseDAO();
		}
		return phaseDAO;
	}

	public synchronized static SubjectDAO getSubjectDAO() {
		if (subjectDAO == null) {
			subjectDAO = new SubjectDAO();
		}
		return subjectDAO;
	}

	public synchronized static UploadInfoDAO getUploadInfoDAO() {
		if (uploadInfoDAO == null) {
			uploadInfoDAO = new UploadInfoDAO();
		}
		return uploadInfoDAO;
	}

	public synchronized static TagDAO getTagDAO() {
		if (tagDAO == null) {
			tagDAO = new TagDAO();
		}
		return tagDAO;
	}

	public synchronized static RequestTaskDAO getRequestTaskDAO() {
		if (requestTaskDAO == null) {
			requestTaskDAO = new RequestTaskDAO();
		}
		return requestTaskDAO;
	}

}
