/*
 * Hands out one lazily built OrmLite data access object per content entity, each backed by the
 * ContentDBHelper singleton. Each getter checks its own cached field, builds the object through
 * the private generic getDao on first use and returns that same instance afterwards. The getters,
 * the reset and the change notification are all static synchronized methods, so they share the
 * class monitor and never run at the same time. destroyUserDAO closes the helper and clears every
 * cached field, so the next getter call goes back to ContentDBHelper.getInstance() to build a new
 * object.
 */
package de.obviza.sync2.db.content;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.Dao;

import de.obviza.sync2.db.content.dao.AchievementDAO;
import de.obviza.sync2.db.content.dao.ActivationDAO;
import de.obviza.sync2.db.content.dao.ActivationPreviousDAO;
import de.obviza.sync2.db.content.dao.AvatarDao;
import de.obviza.sync2.db.content.dao.AvatarGroupDao;
import de.obviza.sync2.db.content.dao.CardDAO;
import de.obviza.sync2.db.content.dao.CardHistoryEntryDAO;
import de.obviza.sync2.db.content.dao.CardsTestDao;
import de.obviza.sync2.db.content.dao.FreeSubjectDao;
import de.obviza.sync2.db.content.dao.HintDAO;
import de.obviza.sync2.db.content.dao.HomeworkDao;
import de.obviza.sync2.db.content.dao.InputSessionDao;
import de.obviza.sync2.db.content.dao.InputSessionToCardDao;
import de.obviza.sync2.db.content.dao.LearningProgressDAO;
import de.obviza.sync2.db.content.dao.LearningProgressDAOTmp;
import de.obviza.sync2.db.content.dao.PhaseDAO;
import de.obviza.sync2.db.content.dao.PhaseTourDao;
import de.obviza.sync2.db.content.dao.PracticeStatisticsDao;
import de.obviza.sync2.db.content.dao.PracticeWarningDao;
import de.obviza.sync2.db.content.dao.SubjectDAO;
import de.obviza.sync2.db.content.dao.SubjectMetadataDAO;
import de.obviza.sync2.db.content.dao.TestDao;
import de.obviza.sync2.db.content.dao.TestResultDao;
import de.obviza.sync2.db.content.dao.UnitDAO;
import de.obviza.sync2.db.content.dao.shop.PurchaseDao;
import de.obviza.sync2.db.content.entity.AchievementEntity;
import de.obviza.sync2.db.content.entity.ActivationEntity;
import de.obviza.sync2.db.content.entity.ActivationPreviousEntity;
import de.obviza.sync2.db.content.entity.AvatarEntity;
import de.obviza.sync2.db.content.entity.AvatarGroupEntity;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.CardHistoryEntryEntity;
import de.obviza.sync2.db.content.entity.CardsTestEntity;
import de.obviza.sync2.db.content.entity.FreeSubjectEntity;
import de.obviza.sync2.db.content.entity.HintEntity;
import de.obviza.sync2.db.content.entity.HomeworkEntity;
import de.obviza.sync2.db.content.entity.InputSessionEntity;
import de.obviza.sync2.db.content.entity.InputSessionToCardEntity;
import de.obviza.sync2.db.content.entity.LearningProgressEntity;
import de.obviza.sync2.db.content.entity.LearningProgressEntityTmp;
import de.obviza.sync2.db.content.entity.PhaseEntity;
import de.obviza.sync2.db.content.entity.PhaseTourEntity;
import de.obviza.sync2.db.content.entity.PracticeStatisticsEntity;
import de.obviza.sync2.db.content.entity.PracticeWarningEntity;
import de.obviza.sync2.db.content.entity.PurchaseEntity;
import de.obviza.sync2.db.content.entity.SubjectEntity;
import de.obviza.sync2.db.content.entity.SubjectMetadataEntity;
import de.obviza.sync2.db.content.entity.TestEntity;
import de.obviza.sync2.db.content.entity.TestResultEntity;
import de.obviza.sync2.db.content.entity.UnitEntity;
import de.obviza.sync2.db.content.helper.ContentDBHelper;

import java.sql.SQLException;

/**
 * Creates the singleton Data Access Objects needed to get the entities from the
 * DB.
 */
public final class ContentDAOFactory {
	private static final String TAG = "ContentDAOFactory";

	/**
	 * One cache slot per entity type; null means not built yet or cleared by destroyUserDAO. Each
	 * field is written only inside synchronized methods, and volatile keeps its latest value
	 * visible to any thread that reads it.
	 */
	private static volatile PurchaseDao purchaseDao;
	private static volatile SubjectDAO subjectDAO;
	private static volatile CardsTestDao cardsTestDao;
	private static volatile TestDao testDao;
	private static volatile TestResultDao testResultDao;
	private static volatile AvatarGroupDao avatarGroupDao;
	private static volatile AvatarDao avatarDao;
	private static volatile SubjectMetadataDAO subjectMetadataDAO;
	private static volatile PracticeStatisticsDao practiceStatisticsDao;
	private static volatile PracticeWarningDao practiceWarningDao;
	private static volatile UnitDAO unitDAO;
	private static volatile HomeworkDao homeworkDao;
	private static volatile CardDAO cardDAO;
	private static volatile LearningProgressDAO learningProgressDAO;
	private static volatile LearningProgressDAOTmp learningProgressDAOTmp;
	private static volatile ActivationDAO activationDAO;
	private static volatile ActivationPreviousDAO activationPreviousDAO;
	private static volatile PhaseDAO phaseDAO;
	private static volatile CardHistoryEntryDAO cardHistoryEntryDAO;
	private static volatile HintDAO hintDAO;
	private static volatile AchievementDAO achievementDAO;
	private static volatile InputSessionDao inputSessionDao;
	private static volatile InputSessionToCardDao inputSessionToCardDao;
	private static volatile PhaseTourDao phaseTourDao;
	private static volatile FreeSubjectDao freeSubjectDao;

	/**
	 * The private constructor keeps the class from being instantiated, so it is used only through
	 * its static members.
	 */
	private ContentDAOFactory() {
	}

	/** Access for PurchaseDao */
	public static synchronized PurchaseDao getPurchaseDao() {
		// The first call finds null and builds the DAO; later calls return the cached one. If
		// getDao throws, the field stays null, so the next call tries again instead of caching a
		// failure. Every getter below repeats this pattern.
		if (purchaseDao == null)
			purchaseDao = getDao(PurchaseEntity.class);
		return purchaseDao;
	}

	/** Access for SubjectDAO */
	public static synchronized SubjectDAO getSubjectDAO() {
		if (subjectDAO == null)
			subjectDAO = getDao(SubjectEntity.class);
		return subjectDAO;
	}

	/** Access for CardsTestDao */
	public static synchronized CardsTestDao getCardsTestDao() {
		if (cardsTestDao == null)
			cardsTestDao = getDao(CardsTestEntity.class);
		return cardsTestDao;
	}

	/** Access for TestDao */
	public static synchronized TestDao getTestDao() {
		if (testDao == null)
			testDao = getDao(TestEntity.class);
		return testDao;
	}

	/**
	 * Access for TestResultDao
	 * 
	 * @return the {@link TestResultDao}
	 */
	public static synchronized TestResultDao getTestResultDao() {
		// Example: calling getTestResultDao() twice in a row builds one object on the first call
		// and returns that same reference on the second, until destroyUserDAO sets the field back
		// to null.
		if (testResultDao == null)
			testResultDao = getDao(TestResultEntity.class);
		return testResultDao;
	}

	/** Access for AvatarGroupDao */
	public static synchronized AvatarGroupDao getAvatarGroupDao() {
		if (avatarGroupDao == null)
			avatarGroupDao = getDao(AvatarGroupEntity.class);
		return avatarGroupDao;
	}

	/** Access for AvatarDao */
	public static synchronized AvatarDao getAvatarDao() {
		if (avatarDao == null)
			avatarDao = getDao(AvatarEntity.class);
		return avatarDao;
	}

	/** Access for SubjectMetadataDAO */
	public static synchronized SubjectMetadataDAO getSubjectMetadataDAO() {
		if (subjectMetadataDAO == null)
			subjectMetadataDAO = getDao(SubjectMetadataEntity.class);
		return subjectMetadataDAO;
	}

	/** Access for PracticeStatisticsDao */
	public static synchronized PracticeStatisticsDao getPracticeStatisticsDao() {
		if (practiceStatisticsDao == null)
			practiceStatisticsDao = getDao(PracticeStatisticsEntity.class);
		return practiceStatisticsDao;
	}

	/** Access for PracticeWarningDao */
	public static synchronized PracticeWarningDao getPracticeWarningDao() {
		if (practiceWarningDao == null)
			practiceWarningDao = getDao(PracticeWarningEntity.class);
		return practiceWarningDao;
	}

	/** Access for UnitDAO */
	public static synchronized UnitDAO getUnitDAO() {
		if (unitDAO == null)
			unitDAO = getDao(UnitEntity.class);
		return unitDAO;
	}

	/** Access for HomeworkDao */
	public static synchronized HomeworkDao getHomeworkDao() {
		if (homeworkDao == null)
			homeworkDao = getDao(HomeworkEntity.class);
		return homeworkDao;
	}

	/** Access for CardDAO */
	public static synchronized CardDAO getCardDAO() {
		if (cardDAO == null)
			cardDAO = getDao(CardEntity.class);
		return cardDAO;
	}

	/** Access for LearningProgressDAO */
	public static synchronized LearningProgressDAO getLearningProgressDAO() {
		if (learningProgressDAO == null)
			learningProgressDAO = getDao(LearningProgressEntity.class);
		return learningProgressDAO;
	}

	/** Access for LearningProgressDAOTmp */
	public static synchronized LearningProgressDAOTmp getLearningProgressDAOTmp() {
		if (learningProgressDAOTmp == null)
			learningProgressDAOTmp = getDao(LearningProgressEntityTmp.class);
		return learningProgressDAOTmp;
	}

	/** Access for ActivationDAO */
	public static synchronized ActivationDAO getActivationDAO() {
		if (activationDAO == null)
			activationDAO = getDao(ActivationEntity.class);
		return activationDAO;
	}

	/** Access for ActivationPreviousDAO */
	public static synchronized ActivationPreviousDAO getActivationPreviousDAO() {
		if (activationPreviousDAO == null)
			activationPreviousDAO = getDao(ActivationPreviousEntity.class);
		return activationPreviousDAO;
	}

	/** Access for PhaseDAO */
	public static synchronized PhaseDAO getPhaseDAO() {
		if (phaseDAO == null)
			phaseDAO = getDao(PhaseEntity.class);
		return phaseDAO;
	}

	/** Access for CardHistoryEntryDAO */
	public static synchronized CardHistoryEntryDAO getCardHistoryEntryDAO() {
		if (cardHistoryEntryDAO == null)
			cardHistoryEntryDAO = getDao(CardHistoryEntryEntity.class);
		return cardHistoryEntryDAO;
	}

	/** Access for HintDAO */
	public static synchronized HintDAO getHintDAO() {
		if (hintDAO == null)
			hintDAO = getDao(HintEntity.class);
		return hintDAO;
	}

	/** Access for AchievementDAO */
	public static synchronized AchievementDAO getAchievementDAO() {
		if (achievementDAO == null)
			achievementDAO = getDao(AchievementEntity.class);
		return achievementDAO;
	}

	/**
	 * Access for InputSessionDao
	 * 
	 * @return the {@link InputSessionDao}
	 */
	public static synchronized InputSessionDao getInputSessionDao() {
		if (inputSessionDao == null)
			inputSessionDao = getDao(InputSessionEntity.class);
		return inputSessionDao;
	}

	/**
	 * Access for InputSessionToCardDao
	 * 
	 * @return the {@link InputSessionToCardDao}
	 */
	public static synchronized InputSessionToCardDao getInputSessionToCardDao() {
		if (inputSessionToCardDao == null)
			inputSessionToCardDao = getDao(InputSessionToCardEntity.class);
		return inputSessionToCardDao;
	}

	/**
	 * Access for PhaseTourDao
	 * 
	 * @return the {@link PhaseTourDao}
	 */
	public static synchronized PhaseTourDao getPhaseTourDao() {
		if (phaseTourDao == null)
			phaseTourDao = getDao(PhaseTourEntity.class);
		return phaseTourDao;
	}

	/**
	 * Access for FreeSubjectDao
	 * 
	 * @return the {@link FreeSubjectDao}
	 */
	public static synchronized FreeSubjectDao getFreeSubjectDao() {
		if (freeSubjectDao == null)
			freeSubjectDao = getDao(FreeSubjectEntity.class);
		return freeSubjectDao;
	}

	/**
	 * Closes the content database and resets all data access objects, so they
	 * are created again on next access.
	 */
	public static synchronized void destroyUserDAO() {
		// Any exception from closing is recorded with Crashlytics and then swallowed, so the field
		// reset below runs even when the database could not be closed cleanly.
		try {
			// Close database instance beforehand
			ContentDBHelper.getInstance().getConnectionSource().close();
			ContentDBHelper.getInstance().close();
		} catch (Exception e) {
			// Record the exception and continue
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		// Reset the data access objects
		avatarGroupDao = null;
		// Together with the assignment above, these lines null all 25 cache fields, so each getter
		// rebuilds its DAO on next access. A new cache field added above must also be nulled here,
		// or it would keep handing out a DAO built on the closed helper.
		avatarDao = null;
		purchaseDao = null;
		subjectDAO = null;
		subjectMetadataDAO = null;
		unitDAO = null;
		homeworkDao = null;
		cardDAO = null;
		learningProgressDAO = null;
		learningProgressDAOTmp = null;
		activationDAO = null;
		activationPreviousDAO = null;
		phaseDAO = null;
		cardHistoryEntryDAO = null;
		hintDAO = null;
		achievementDAO = null;
		inputSessionDao = null;
		inputSessionToCardDao = null;
		phaseTourDao = null;
		freeSubjectDao = null;
		practiceStatisticsDao = null;
		practiceWarningDao = null;
		cardsTestDao = null;
		testDao = null;
		testResultDao = null;
	}

	/**
	 * Notifies the observers of the management URI that the data content has
	 * been modified.
	 */
	public static synchronized void notifyDataSetChanged() {
		// This method is synchronized on the same monitor as the getters and the reset, so the
		// notification waits while a DAO is being built or the cache is being cleared. It signals
		// the management URI held by DataProvider and passes null as the second argument.
		DataProvider.dataProviderHelper.getDataProvider().notifyChange(DataProvider.MANAGEMENT_URI,
				null);
	}

	/**
	 * This will return the corresponding DAO instance to access the DB. This
	 * helps OrmLite to know which class is going to be used.
	 *
	 * @param entityClass entity class the DAO is requested for
	 * @return DAO instance to access DB
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Dao<E, ?>, E> T getDao(Class<E> entityClass) {
		try {
			// The generic T is inferred from the caller's assignment target, for example
			// PurchaseDao in getPurchaseDao. Because of type erasure the cast is not checked here;
			// a DAO of another type would raise ClassCastException at the caller's assignment.
			return (T) ContentDBHelper.getInstance().getDao(entityClass);
		} catch (SQLException sqlE) {
			// The SQLException is wrapped in an unchecked RuntimeException, so the getters need no
			// throws clause. A failure reaches their callers without setting the cache field.
			throw new RuntimeException(sqlE);
		}
	}

}
