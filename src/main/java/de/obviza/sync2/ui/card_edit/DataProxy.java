/*
 * Builds and persists CardEntity objects for the card edit screen through DAOs fetched once from
 * ContentDAOFactory. The two load methods return cards with subject and unit set and pick defaults
 * when ids are missing. save writes the unit if it is absent. It then either updates an existing
 * card and moves its two learning-progress rows to regenerated ids, or creates a new card with its
 * activation, previous-activation and progress rows. Each path then passes the changed items to
 * SyncService.syncOneItem.
 */
package de.obviza.sync2.ui.card_edit;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.ActivationDAO;
import de.obviza.sync2.db.content.dao.ActivationPreviousDAO;
import de.obviza.sync2.db.content.dao.CardDAO;
import de.obviza.sync2.db.content.dao.LearningProgressDAO;
import de.obviza.sync2.db.content.dao.PhaseDAO;
import de.obviza.sync2.db.content.dao.SubjectDAO;
import de.obviza.sync2.db.content.dao.UnitDAO;
import de.obviza.sync2.db.content.entity.ActivationEntity;
import de.obviza.sync2.db.content.entity.ActivationPreviousEntity;
import de.obviza.sync2.db.content.entity.AnnotationEntity;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.CardMetadataEntity;
import de.obviza.sync2.db.content.entity.LearningProgressEntity;
import de.obviza.sync2.db.content.entity.PhaseEntity;
import de.obviza.sync2.db.content.entity.SubjectEntity;
import de.obviza.sync2.db.content.entity.UnitEntity;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.util.SystemDate;

import java.sql.SQLException;
import java.util.UUID;

/**
 * Proxy Class between CardEditActivity and persistence layer.
 * Provides access to DAOs
 *
 */
public class DataProxy {

    /**
     * Used for reading preferences and for the default subject and unit lookups.
     */
    private Context mContext;

    private SubjectDAO mSubjectDAO;

    private UnitDAO mUnitDAO;

    private CardDAO mCardDAO;

    private ActivationDAO mActivationDAO;

    private ActivationPreviousDAO mActivationPreviousDAO;

    private LearningProgressDAO mLearningProgressDAO;

    private PhaseDAO mPhaseDAO;

    /**
     * Constructor
     *
     * @param pContext
     */
    public DataProxy(final Context pContext) {
        mContext = pContext;

        // The DAOs are fetched once here and kept for the proxy's whole lifetime.
        mSubjectDAO = ContentDAOFactory.getSubjectDAO();
        mUnitDAO = ContentDAOFactory.getUnitDAO();
        mCardDAO = ContentDAOFactory.getCardDAO();
        mActivationDAO = ContentDAOFactory.getActivationDAO();
        mActivationPreviousDAO = ContentDAOFactory.getActivationPreviousDAO();
        mLearningProgressDAO = ContentDAOFactory.getLearningProgressDAO();
        mPhaseDAO = ContentDAOFactory.getPhaseDAO();
    };

    /**
     * Loads data to populate a new Card.
     *
     * @param pUnitId
     * @param pSubjectId
     * @return
     * @throws SQLException
     */
    public CardEntity loadNewCardData(final String pUnitId,
            final String pSubjectId) throws SQLException {
        // Priority: unit id, then subject id, then the last subject saved in preferences, then the
        // default non-class subject. For example, with pUnitId empty and pSubjectId "s1", the
        // subject is s1 and the unit is s1's default unit.
        SubjectEntity subject = null;
        UnitEntity unit = null;
        if (!TextUtils.isEmpty(pUnitId)) {
            unit = mUnitDAO.queryForId(pUnitId);
            // When a unit id is given, the subject comes from the unit and pSubjectId is not
            // consulted.
            subject = unit.getSubject();
        } else if (!TextUtils.isEmpty(pSubjectId)) {
            subject = mSubjectDAO.queryForId(pSubjectId);
            unit = mSubjectDAO.getDefaultUnit(mContext, subject);
        } else {
            String subjectId = (String)Preferences.LAST_USER_SUBJECT_ID.getValue(mContext);

            if (!TextUtils.isEmpty(subjectId)) { // There was a subject selected before
                subject = mSubjectDAO.queryForId(subjectId);
            }
            // Covers both cases: no stored id, and a stored id for which queryForId found no
            // subject.
            if (subject == null) {
                subject = mSubjectDAO.getDefaultSubjectNotClass(mContext); // Get first subject that's not the
                                                                           // class
                                                                           // fake subject
            }
            unit = mSubjectDAO.getDefaultUnit(mContext, subject); // Get the first unit in that subject
        }

        // A fresh random id means the card is not in the database yet, so save later takes the
        // new-card branch because idExists is false.
        CardEntity card = new CardEntity(UUID.randomUUID().toString());

        card.setOwnerId(UserManager.getInstance().getUser().getUserDnsId());
        card.setUnit(unit);
        card.setSubject(subject);
        card.setSwappable(true);

        return card;
    }

    /**
     * @param pCardId
     * @return
     * @throws SQLException
     */
    public CardEntity loadExistingCardData(final String pCardId) throws SQLException {
        CardEntity card = mCardDAO.queryForId(pCardId);
        SubjectEntity subject = card.getSubject();
        UnitEntity unit = card.getUnit();

        // Only cards without a subject are repaired; a card with a subject is returned as loaded.
        if (subject == null) {
            // Card is missing Subject. Assign default subject and unit.

            subject = mSubjectDAO.getDefaultSubject(mContext);

            // The unit is kept only if it belongs to the default subject. For example, a unit in
            // subject A with default subject B is replaced by B's default unit. These changes are
            // made only on the entity; they are written when save runs.
            unit = unit != null && subject.getId().equals(unit.getSubject().getId()) ? unit
                    : mSubjectDAO.getDefaultUnit(mContext, subject);

            card.setSubject(subject);
            card.setUnit(unit);
        }

        return card;
    }

    /**
     * Saves data into DB
     *
     * @param pUnit
     * @param pCard
     * @param pIsTranslationAllowed
     * @throws SQLException
     */
    public void save(final UnitEntity pUnit, final CardEntity pCard, final boolean pIsTranslationAllowed)
            throws SQLException {

        // The question/answer ids are regenerated first; both branches below write the new ids
        // into activation and progress rows.
        pCard.genQuestionAnswerIds();

        // Create the unit if does not exists
        if (!mUnitDAO.idExists(pUnit.getId())) {
            // The unit is written before the card so the card's unit reference points at an
            // existing row; only a newly created unit is synced.
            pUnit.setModifiedOn(SystemDate.getCurrentDate().getTime());
            pUnit.setOwnerId(UserManager.getInstance().getUser().getUserDnsId());
            mUnitDAO.createIfNotExists(pUnit);
            SyncService.syncOneItem(pUnit, OperationType.CREATE_UPDATE);
        }

        if (mCardDAO.idExists(pCard.getId())) {
            // Card is not new so update it

            try {

                mCardDAO.update(pCard);
                SyncService.syncOneItem(pCard, OperationType.CREATE_UPDATE);

                //create new Annotations if card does not have any
                SyncService.syncOneItem(new AnnotationEntity(pCard.getId(), pCard.getOwnerId()), 
                        OperationType.CREATE_UPDATE);

                // Update all related activation entities to the card
                ActivationEntity normalActivation = mActivationDAO.getActivation(pCard, LearnDirection.NORMAL);
                // A missing activation is created with the current modified time; it still carries
                // its old question/answer id until it is reassigned below.
                ActivationEntity oppositeActivation = mActivationDAO.getActivation(pCard, LearnDirection.OPPOSITE);
                
                if (normalActivation == null) {
                    // create missing ActivationEntity
                    normalActivation = new ActivationEntity(pCard, LearnDirection.NORMAL);
                    normalActivation.setModifiedOn(SystemDate.getCurrentDate().getTime());
                    mActivationDAO.createOrUpdate(normalActivation);
                }
                if (oppositeActivation == null) {
                    // create missing ActivationEntity
                    oppositeActivation = new ActivationEntity(pCard, LearnDirection.OPPOSITE);
                    oppositeActivation.setModifiedOn(SystemDate.getCurrentDate().getTime());
                    mActivationDAO.createOrUpdate(oppositeActivation);
                }
                
                // Move the learning progress to the regenerated question/answer ids.
                LearningProgressEntity normalProgress = mLearningProgressDAO.queryForId(normalActivation.getQuestionAnswerId());
                // Progress is fetched under the activations' old ids before they are overwritten;
                // reading after the reassignment would look up the new ids.
                LearningProgressEntity oppositeProgress = mLearningProgressDAO.queryForId(oppositeActivation.getQuestionAnswerId());
               
                normalActivation.setQuestionAnswerId(pCard.getQuestionAnswerIdNormal());
                oppositeActivation.setQuestionAnswerId(pCard.getQuestionAnswerIdOpposite());
                mActivationDAO.update(normalActivation);
                mActivationDAO.update(oppositeActivation);
                // The progress id is its question/answer id, so an existing row is deleted and
                // saved again under the new id; without the delete, the row under the old id would
                // remain. A missing row is replaced by a fresh phase-0 one.
                if (normalProgress != null) {
                    mLearningProgressDAO.delete(normalProgress);
                } else {
                    normalProgress = createInitialProgress(normalActivation.getQuestionAnswerId(), LearnDirection.NORMAL);
                }
                if (oppositeProgress != null) {
                    mLearningProgressDAO.delete(oppositeProgress);
                } else {
                    oppositeProgress = createInitialProgress(oppositeActivation.getQuestionAnswerId(), LearnDirection.OPPOSITE);
                }
                // The id and the questionAnswerId are both set to the new value, so the row's key
                // and its reference stay equal.
                normalProgress.setQuestionAnswerId(normalActivation.getQuestionAnswerId());
                normalProgress.setId(normalActivation.getQuestionAnswerId());
                oppositeProgress.setQuestionAnswerId(oppositeActivation.getQuestionAnswerId());
                oppositeProgress.setId(oppositeActivation.getQuestionAnswerId());
                mLearningProgressDAO.createOrUpdate(normalProgress);
                mLearningProgressDAO.createOrUpdate(oppositeProgress);

                SyncService.syncOneItem(pCard, OperationType.CREATE_UPDATE);

                //create new Annotations if card does not have any
                SyncService.syncOneItem(new AnnotationEntity(pCard.getId(), pCard.getOwnerId()), 
                        OperationType.CREATE_UPDATE);

            } catch (Exception e) {
               // Any exception, including runtime ones, is recorded and rethrown as SQLException,
               // so callers handle a single type.
               FirebaseCrashlytics.getInstance().recordException(e);
               throw new SQLException(e);
            }

        } else {
            // Card is new
            pCard.setOwnerId(UserManager.getInstance().getUser().getUserDnsId());

            // Create Activation entities
            ActivationEntity actNormal = new ActivationEntity(pCard, LearnDirection.NORMAL);
            // New activations start inactive with the current modified time; the same helper
            // initializes ActivationPreviousEntity too, so that type must extend ActivationEntity.
            initActivationEntity(actNormal);
            mActivationDAO.create(actNormal);

            ActivationEntity actOpposite = new ActivationEntity(pCard, LearnDirection.OPPOSITE);
            initActivationEntity(actOpposite);
            mActivationDAO.create(actOpposite);

            // Create ActivationPrevious entities
            ActivationPreviousEntity actPrevNormal = new ActivationPreviousEntity(pCard, LearnDirection.NORMAL);
            initActivationEntity(actPrevNormal);
            mActivationPreviousDAO.create(actPrevNormal);

            ActivationPreviousEntity actPrevOpposite = new ActivationPreviousEntity(pCard, LearnDirection.OPPOSITE);
            initActivationEntity(actPrevOpposite);
            mActivationPreviousDAO.create(actPrevOpposite);

            // Create learning progress

            PhaseEntity phaseOne = mPhaseDAO.getByPhaseNumber(1);

            LearningProgressEntity learningProgressEntity = new LearningProgressEntity(pCard.getQuestionAnswerIdNormal());
            learningProgressEntity.setLearnDirection(LearnDirection.NORMAL);
            learningProgressEntity.setModifiedOn(SystemDate.getCurrentDate().getTime());
            learningProgressEntity.setPhase(0);
            learningProgressEntity.setDueDate(phaseOne.getDueDate());

            LearningProgressEntity lrnProgressNormal = mLearningProgressDAO.queryForSameId(learningProgressEntity);
            // An existing row under the same id is overwritten only when it is absent or below
            // phase 1. For example, an existing row in phase 3 is left untouched.
            if ((lrnProgressNormal == null) || (lrnProgressNormal.getPhase() < 1)) {
                mLearningProgressDAO.createOrUpdate(learningProgressEntity);
            }

            // The same object is reused for the opposite direction: only the id, questionAnswerId
            // and direction change, while phase, due date and modified time carry over.
            learningProgressEntity.setId(pCard.getQuestionAnswerIdOpposite());
            learningProgressEntity.setQuestionAnswerId(pCard.getQuestionAnswerIdOpposite());
            learningProgressEntity.setLearnDirection(LearnDirection.OPPOSITE);

            LearningProgressEntity lrnProgressOpposite = mLearningProgressDAO.queryForSameId(learningProgressEntity);
            if ((lrnProgressOpposite == null) || (lrnProgressOpposite.getPhase() < 1)) {
                mLearningProgressDAO.createOrUpdate(learningProgressEntity);
            }

            // Persist card
            mCardDAO.create(pCard);

            SyncService.syncOneItem(pCard, OperationType.CREATE_UPDATE);

            // Sync receives new entities that hold only the ids, not the objects that were saved
            // above.
            SyncService.syncOneItem(
                    new LearningProgressEntity(pCard.getQuestionAnswerIdNormal()),
                    OperationType.CREATE_UPDATE);
            SyncService.syncOneItem(
                    new LearningProgressEntity(pCard.getQuestionAnswerIdOpposite()),
                    OperationType.CREATE_UPDATE);
            SyncService.syncOneItem(
                    new CardMetadataEntity(pCard.getQuestionAnswerIdNormal()),
                    OperationType.CREATE_UPDATE);

            // create new Annotations if card does not have any
            SyncService.syncOneItem(new AnnotationEntity(pCard.getId(), pCard.getOwnerId()),
                    OperationType.CREATE_UPDATE);
        }

    }

    /**
     * Shared setup for new activation and previous-activation rows: inactive, stamped with the
     * current time.
     */
    private void initActivationEntity(final ActivationEntity pActivationEntity) {
        pActivationEntity.setActive(false);
        pActivationEntity.setModifiedOn(SystemDate.getCurrentDate().getTime());
    }

    /**
     * Builds the same initial progress as a new card gets: phase 0 with phase one's due date. It
     * is used only when an existing card had no progress row.
     */
    private LearningProgressEntity createInitialProgress(final String pQuestionAnswerId,
            final LearnDirection pDirection) throws SQLException {
        LearningProgressEntity progress = new LearningProgressEntity(pQuestionAnswerId);
        progress.setLearnDirection(pDirection);
        progress.setModifiedOn(SystemDate.getCurrentDate().getTime());
        progress.setPhase(0);
        progress.setDueDate(mPhaseDAO.getByPhaseNumber(1).getDueDate());
        return progress;
    }

}
