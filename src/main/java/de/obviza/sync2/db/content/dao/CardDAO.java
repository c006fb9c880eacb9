/*
 * Provides the card table's data access on top of ORMLite, together with the media cleanup,
 * activation handling and learning-progress handling that card changes bring with them.
 * Entity-level create and update calls first run genNormalizedText and genQuestionAnswerIds on the
 * card, then persist it, then notify observers of MANAGEMENT_URI or queue entities through
 * SyncService. Activation work spans two parallel tables: card_activation holds the current flags,
 * and card_activation_previous holds a snapshot that deactivation fills and reactivation copies
 * back. Learning progress, phases and history entries are reached through ContentDAOFactory, and
 * several bulk changes run inside TransactionManager.callInTransaction and send their sync list at
 * the end. Raw-SQL reads return Cursors or maps for screens and practice code.
 */
package de.obviza.sync2.db.content.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.DataProvider;
import de.obviza.sync2.db.content.entity.ActivationEntity;
import de.obviza.sync2.db.content.entity.ActivationPreviousEntity;
import de.obviza.sync2.db.content.entity.BaseEntity;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.CardHistoryEntryEntity;
import de.obviza.sync2.db.content.entity.CardMetadataEntity;
import de.obviza.sync2.db.content.entity.LearningProgressEntity;
import de.obviza.sync2.db.content.entity.PhaseEntity;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.ui.play.true_false_game.model.CardTruFalseModel;
import de.obviza.sync2.ui.practice.CardsLoader;
import de.obviza.sync2.util.DaoHelper;
import de.obviza.sync2.util.DateUtil;
import de.obviza.sync2.util.MediaUtils;
import de.obviza.sync2.util.StringUtil;
import de.obviza.sync2.util.SystemDate;
import de.obviza.util.Log;
import de.obviza.util.StringUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DAO for CardEntity keyed by the String _id column. It overrides the ORMLite write and delete
 * entry points so that derived text, question-answer ids, annotations and media files stay in step
 * with each row.
 */
public class CardDAO extends BaseDaoImpl<CardEntity, String>
        implements Dao<CardEntity, String> {

    /**
     * Log tag used by this class's own error and debug output.
     */
    public static final String TAG = "CardDAO";

    /**
     * Template for the card list screen, with three markers that getCardsBySubjectAndPattern
     * replaces as text: [pattern] and [units] extend the inner WHERE, and [phases] becomes a
     * HAVING after the GROUP BY. The inner select yields one row per join combination of a card
     * with its activations, progress and previous activations. It turns each combination into 0/1
     * flags and phases per direction. The outer GROUP BY _id with max() folds these into one row
     * per card, so a direction counts as active if any joined row marks it active. The only bound
     * parameter in the template is subject_id.
     */
    private static final String GET_CARDS_QUERY = " SELECT  name,u_order,plainQuestion,plainAnswer," +
            "question_answer_id, qaIdNormal,_id, " +
            "max(aO) activeOpposite, max(aN) activeNormal," +
            "max(aOP) activeOppositePrev,max(aNP) activeNormalPrev,  " +
            "max(oP) oppositePhase, max(nP) normalPhase," +
            "owner_id, questionMedia, answerMedia, answerPicture, questionPicture " +
            " FROM ( SELECT u.name AS name, u.\"order\" u_order, c.plainQuestion plainQuestion, c.plainAnswer plainAnswer, " +
            " c.question_answer_id question_answer_id, c.qaIdNormal qaIdNormal, c._id _id, c.owner_id, c.questionMedia, c.answerMedia, c.answerPicture, c.questionPicture," +
            " (upper(ca.learn_direction) = 'OPPOSITE' AND ca.active ) aO," +
            " (upper(ca.learn_direction) = 'NORMAL' AND ca.active) aN," +
            " ( upper(cap.learn_direction) = 'OPPOSITE' AND cap.active ) aOP," +
            " ( upper(cap.learn_direction) = 'NORMAL' AND cap.active ) aNP," +
            " ( CASE WHEN upper(ca.learn_direction) = 'OPPOSITE' THEN clp.phase ELSE 0 END) oP," +
            " ( CASE WHEN upper(ca.learn_direction) = 'NORMAL' THEN clp.phase ELSE 0 END ) nP" +
            " FROM card c" +
            " INNER JOIN unit u ON c.unit_id = u._id" +
            " LEFT JOIN card_activation ca ON c._id = ca.card_content_id" +
            " LEFT JOIN card_learning_progress clp ON ca.question_answer_id = clp.question_answer_id" +
            " LEFT JOIN card_activation_previous cap ON cap.card_content_id = c._id" +
            " WHERE  c.subject_id = ?" +
            "  [pattern]" +
            "  [units]" +
            " )" +
            "  GROUP BY _id" +
            " [phases]" +
            "  ORDER BY u_order , name, plainQuestion";
    /**
     * Content URI that notifyDataSetChanged signals, so observers registered on it reload their
     * card data.
     */
    public static final Uri MANAGEMENT_URI = Uri.parse("content://de.obviza.content/card");

    /**
     * Called with the connection source and entity class that ORMLite needs to build the table
     * mapping.
     */
    public CardDAO(ConnectionSource connectionSource, Class<CardEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Regenerates the derived normalized text and question-answer ids before ORMLite decides
     * between insert and update. This keeps the searchable columns and the ids that link
     * activations and progress current. Unlike create and update, it neither writes annotations
     * nor notifies observers.
     */
    public CreateOrUpdateStatus createOrUpdate(CardEntity data) throws SQLException {
        data.genNormalizedText();
        data.genQuestionAnswerIds();
        return super.createOrUpdate(data);
    }

    /**
     * Same insert-or-update choice as createOrUpdate, decided here by an explicit idExists check,
     * and without notifying observers. A null card returns a status of not created, not updated
     * and zero rows, and nothing is written.
     */
    public CreateOrUpdateStatus createOrUpdateSilent(CardEntity data) throws SQLException {
        CreateOrUpdateStatus result = null;
        if (data == null) {
            return new CreateOrUpdateStatus(false, false, 0);
        }
        data.genNormalizedText();
        data.genQuestionAnswerIds();

        // Annotations are written by a separate UPDATE on _id, so they only land when a row with
        // this id is already present at this point.
        updateAnnotations(data);

        // A null id skips the existence check and always goes to create.
        String id = extractId(data);
        if (id != null && idExists(id)) {
            int updated = super.update(data);
            result = new CreateOrUpdateStatus(false, true, updated);
        } else {
            int created = super.create(data);
            result = new CreateOrUpdateStatus(true, false, created);
        }

        return result;
    }

    /**
     * Returns the card, or null either when no row matches or when the lookup throws an
     * SQLException, which is logged. Callers cannot tell these two cases apart.
     */
    public CardEntity getById(String cardId) {

        try {
            return queryForId(cardId);

        } catch (java.sql.SQLException sqle) {
            Log.e(TAG, "java.sql.SQLException: ", sqle);
        }

        return null;
    }

    /**
     * Media files are removed before the row, because deleteMedia needs the card's subject, id and
     * media lists to locate the files.
     */
    public int delete(final CardEntity data) throws java.sql.SQLException {
        deleteMedia(data);
        return super.delete(data);
    }

    /**
     * Empties the whole card table in one call and logs any failure. It does not call deleteMedia,
     * so no media files are removed here.
     */
    public void deleteAll() {
        try {
            TableUtils.clearTable(connectionSource, CardEntity.class);
        } catch (SQLException e) {
            Log.e(TAG, "Cannot clear table.", e);
        }
    }

    /**
     * Moves one card to another unit by updating unit_id only, then syncs the freshly reloaded
     * card. On SQL failure it logs and returns 0; otherwise it returns the number of rows the
     * update changed.
     */
    public int assignUnit(String cardId, String unitId) {
        int changed = 0;
        try {
            UpdateBuilder<CardEntity, String> updateBuilder = updateBuilder();

            updateBuilder.where().eq("_id", cardId);
            updateBuilder.updateColumnValue("unit_id", unitId);

            changed = updateBuilder.update();
            // The card is re-read after the update so that the synced entity carries the new
            // unit_id.
            SyncService.syncOneItem(queryForId(cardId), OperationType.CREATE_UPDATE);

            return changed;
        } catch (SQLException e) {
            Log.e("phase6", "java.sql.SQLException ", e);
        }
        return changed;
    }

    /**
     * Moves a card to another subject and unit at once. Its links to input sessions are then
     * dropped, and the reloaded card is queued for sync. It returns the changed row count, or 0
     * after a logged SQL failure.
     */
    public int assignSubject(String cardId, String subjectId, String unitId) {
        int changed = 0;
        try {
            UpdateBuilder<CardEntity, String> updateBuilder = updateBuilder();

            updateBuilder.where().eq("_id", cardId);
            updateBuilder.updateColumnValue("subject_id", subjectId);
            updateBuilder.updateColumnValue("unit_id", unitId);

            changed = updateBuilder.update();
            // Session links are removed before sync, so the card no longer shows up in the
            // sessions of its former subject.
            removeSession(cardId);
            SyncService.syncOneItem(queryForId(cardId), OperationType.CREATE_UPDATE);

            return changed;
        } catch (SQLException e) {
            Log.e("phase6", "java.sql.SQLException ", e);
        }
        return changed;
    }


    /**
     * Deletes every input_session_to_card row for this card. Failures are only printed, so the
     * caller continues even if the rows remain.
     */
    public void removeSession(String cardId) {
        String query =
                "DELETE FROM input_session_to_card " +
                        "WHERE card_id = ?;";
        try {
            executeRaw(query, cardId);

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();

        }
    }

    /**
     * Builds up to 50 randomly chosen cards of the subject for the true/false game. The random
     * order comes from the subselect; the outer select has no ORDER BY, so the list order follows
     * the database. On SQL failure the list may be empty or partial.
     */
    public List<CardTruFalseModel> getCardsForTrueFalseGame(String subjectId) {
        List<CardTruFalseModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql =
                    " SELECT _id, plainAnswer, plainQuestion" +
                            " FROM card WHERE _id IN" +
                            "    (SELECT c._id FROM card c" +
                            " WHERE subject_id = ?" +
                            "  ORDER BY RANDOM() LIMIT 50 ) ";
            // DaoHelper.getCursor turns ORMLite's raw results into an Android Cursor; the finally
            // block closes it on every path.
            cursor = DaoHelper.getCursor(queryRaw(sql, subjectId));

            if (cursor.moveToFirst()) {
                do {
                    list.add(new CardTruFalseModel(
                            cursor.getString(cursor.getColumnIndex("_id")),
                            cursor.getString(cursor.getColumnIndex("plainAnswer")),
                            cursor.getString(cursor.getColumnIndex("plainQuestion"))
                    ));
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();

        } finally {
            if (cursor != null) cursor.close();
        }

        return list;
    }

    /**
     * Returns up to 20 card ids mapped to their question_answer_id. These are cards of the subject
     * whose normal-direction progress is at phase 0 and whose unit order is at least unitOrder,
     * with lower unit orders chosen first.
     */
    public Map<String, String> getCardsForAdvancedModeByUnit(String subjectId, int unitOrder) {
        Map<String, String> map = new ArrayMap<>();
        Cursor cursor = null;
        try {
            String sql =
                    " SELECT _id, question_answer_id" +
                            " FROM card WHERE _id IN" +
                            "   (SELECT c._id FROM card c" +
                            " JOIN card_learning_progress clp ON c.qaIdNormal = clp.question_answer_id " +
                            " JOIN unit u ON c.unit_id = u._id" +
                            " WHERE c.subject_id = ?" +
                            " AND u.\"order\" >= " + unitOrder + " AND clp.phase = 0" +
                            " ORDER BY u.\"order\" LIMIT 20 ) ";

            cursor = DaoHelper.getCursor(queryRaw(sql, subjectId));

            if (cursor.moveToFirst()) {
                do {
                    map.put(
                            cursor.getString(cursor.getColumnIndex("_id")),
                            cursor.getString(cursor.getColumnIndex("question_answer_id")));
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();

        } finally {
            if (cursor != null) cursor.close();
        }
        return map;
    }

    /**
     * Like getCardsForAdvancedModeByUnit but without a unit filter: it picks up to 20 random
     * phase-0 cards of the subject, judged by their normal-direction progress, keyed by _id.
     */
    public Map<String, String> getCardsForAdvancedMode(String subjectId) {
        Map<String, String> map = new ArrayMap<>();
        Cursor cursor = null;
        try {
            String sql =
                    " SELECT _id, question_answer_id" +
                            " FROM card WHERE _id IN" +
                            "   (SELECT c._id FROM card c" +
                            " JOIN card_learning_progress clp ON c.qaIdNormal = clp.question_answer_id " +
                            " WHERE subject_id = ?" +
                            " AND clp.phase = 0" +
                            " ORDER BY RANDOM() LIMIT 20 ) ";

            cursor = DaoHelper.getCursor(queryRaw(sql, subjectId));

            if (cursor.moveToFirst()) {
                do {
                    map.put(
                            cursor.getString(cursor.getColumnIndex("_id")),
                            cursor.getString(cursor.getColumnIndex("question_answer_id")));
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();

        } finally {
            if (cursor != null) cursor.close();
        }
        return map;
    }

    /**
     * Picks cards whose progress in either direction is at the highest phase that PhaseDAO
     * reports. The inner select allows 20, but the loop stops once the map holds 10 entries. The
     * forLongPhase argument is not read.
     */
    public Map<String, String> getCardsForAdvancedMode(String subjectId, boolean forLongPhase) {
        Map<String, String> map = new ArrayMap<>();
        // getMaxPhase must return a phase, because its number is read straight away to build the
        // SQL.
        PhaseEntity phaseEntity = ContentDAOFactory.getPhaseDAO().getMaxPhase();
        int phase = phaseEntity.getNumber();

        Cursor cursor = null;
        try {
            String sql =
                    " SELECT _id, question_answer_id FROM card WHERE _id IN" +
                        "   (SELECT c._id FROM card c" +
                        " JOIN card_learning_progress clp ON " +
                        " (c.qaIdNormal = clp.question_answer_id" +
                        " OR c.qaIdOpposite = clp.question_answer_id)" +
                        " WHERE subject_id = ?" +
                        " AND clp.phase = " + phase +
                        " ORDER BY RANDOM() LIMIT 20 ) ";

            cursor = DaoHelper.getCursor(queryRaw(sql, subjectId));

            if (cursor.moveToFirst()) {
                do {
                    map.put(
                            cursor.getString(cursor.getColumnIndex("_id")),
                            cursor.getString(cursor.getColumnIndex("question_answer_id")));
                } while (cursor.moveToNext() && map.size() < 10);
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();

        } finally {
            if (cursor != null) cursor.close();
        }
        return map;
    }

    /**
     * Finds the first card matching both card_id and owner_id. SQL errors are rethrown unchecked,
     * and no match gives null.
     */
    public CardEntity getByCardAndOwnerId(String cardId, String ownerId) {
        try {
            return queryBuilder().where().eq("card_id", cardId).and().eq("owner_id", ownerId).
                    queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * True when another card in the unit has this card's normal question-answer id as its normal
     * or opposite id. The card is loaded first, so an unknown cardId fails on the null result.
     */
    public boolean hasDuplicateInUnit(String cardId, String unitId) {
        try {
            return !isQuestionAnswerUniqueInUnit(queryForId(cardId).
                    getQuestionAnswerIdNormal(), unitId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Makes sure a direction's progress is at least phase 1. A phase of 0 or below, including the
     * default entity created when no progress exists, becomes phase 1 with a due date at midnight
     * of the current system date. Progress already at phase 1 or higher is left as is and not
     * saved.
     */
    private void updateLearningProgress(CardEntity cardEntity, LearnDirection learnDirection) {
        LearningProgressEntity progressEntity = getLearningProgress(cardEntity, learnDirection);
        long midnight = DateUtil.getMidnight(SystemDate.getCurrentDate().getTime());
        if (progressEntity.getPhase() <= 0) {
            progressEntity.setPhase(1);
            progressEntity.setDueDate(midnight);
            progressEntity.setModifiedOn(SystemDate.getCurrentDate().getTime());
            ContentDAOFactory.getLearningProgressDAO().createOrUpdateSilent(progressEntity);
        }
    }

    /**
     * Sets the active directions of each listed card. For BOTH, every existing activation and its
     * previous-activation mirror become active; for NORMAL or OPPOSITE, only the activation whose
     * own direction matches stays active. Afterwards both directions' progress is raised to at
     * least phase 1, and progress and metadata stubs for all cards are synced in one batch. It
     * returns 0 in every case.
     */
    public int changeDirection(ArrayList<String> cardIds, LearnDirection learnDirection) {
        ActivationDAO activationDAO = ContentDAOFactory.getActivationDAO();
        ActivationPreviousDAO activationPreviousDAO = ContentDAOFactory.getActivationPreviousDAO();
        List<BaseEntity> syncObjects = new ArrayList<>(cardIds.size());
        for (CardEntity cardEntity : getCardsByIdList(cardIds)) {
            Map<LearnDirection, ActivationEntity> activations = activationDAO.getActivations(cardEntity);
            Map<LearnDirection, ActivationPreviousEntity> previousActivations =
                    activationPreviousDAO.getActivations(cardEntity);
            // The loop covers only the directions present in the current activation map, and
            // expects a previous-activation row for each of them.
            for (LearnDirection direction : activations.keySet()) {
                ActivationEntity activation = activations.get(direction);
                ActivationPreviousEntity previousActivation = previousActivations.get(direction);
                if (learnDirection == LearnDirection.BOTH) {
                    activation.setActive(true);
                    previousActivation.setActive(true);
                } else {
                    activation.setActive(activation.getLearnDirection() == learnDirection);
                    // The previous flag copies the current activation's result, so the snapshot
                    // stays equal to the state just set.
                    previousActivation.setActive(activation.getLearnDirection() == learnDirection);
                }
                activation.setModifiedOn(SystemDate.getCurrentDate().getTime());
                activationDAO.createOrUpdate(activation);
                previousActivation.setModifiedOn(SystemDate.getCurrentDate().getTime());
                activationPreviousDAO.createOrUpdate(previousActivation);
            }
            // Progress is raised for both directions, even one that was just turned off, so it is
            // never left at phase 0.
            updateLearningProgress(cardEntity, LearnDirection.NORMAL);
            updateLearningProgress(cardEntity, LearnDirection.OPPOSITE);
            // These stubs carry only the question-answer id; SyncService receives them as markers
            // of what changed.
            syncObjects.add(new LearningProgressEntity(cardEntity.getQuestionAnswerIdNormal()));
            syncObjects.add(new LearningProgressEntity(cardEntity.getQuestionAnswerIdOpposite()));
            syncObjects.add(new CardMetadataEntity(cardEntity.getQuestionAnswerIdNormal()));
        }
        SyncService.syncMultipleItems(syncObjects, OperationType.CREATE_UPDATE);
        return 0;
    }

    /**
     * Regenerates the derived fields and writes the row, then rewrites the annotation columns in a
     * second UPDATE and notifies observers. It returns the row count of the first update only.
     */
    public int update(CardEntity data) throws SQLException {
        data.genNormalizedText();
        data.genQuestionAnswerIds();
        int result = super.update(data);

        updateAnnotations(data);

        notifyDataSetChanged();
        return result;
    }

    /**
     * Does the same as update, but without notifying observers, and rethrows SQL errors as
     * RuntimeException.
     */
    public int updateSilent(CardEntity data){
        try {
            data.genNormalizedText();
            data.genQuestionAnswerIds();
            int result = super.update(data);

            updateAnnotations(data);
            return result;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Inserts the card with fresh derived fields. Because the row now exists, the annotation
     * UPDATE that follows can take effect. Observers are notified afterwards.
     */
    public int create(CardEntity data) throws SQLException {
        data.genNormalizedText();
        data.genQuestionAnswerIds();
        int result = super.create(data);

        updateAnnotations(data);

        notifyDataSetChanged();
        return result;
    }

    /**
     * Removes the card's answer media and answer pictures from its folder under the subject, then
     * the folder itself if it has become empty. Nothing is done for a null card or one without a
     * subject id.
     */
    public void deleteMedia(CardEntity cardEntity) {

        if (cardEntity != null
                && cardEntity.getSubject() != null
                && cardEntity.getSubject().getId() != null) {
            String subjectId = cardEntity.getSubject().getId();
            String mediaFolder = MediaUtils.getInstance().getCardMediaFolder(
                    subjectId, cardEntity.getId());
            File folder = new File(mediaFolder);

            // File.list() returns null when the folder does not exist or is not a directory, so
            // the deletions are skipped in that case.
            if (folder.list() != null) {
                for (String mediaName : cardEntity.getAnswerMedia()) {
                    deleteMediaFile(new File(mediaFolder, mediaName));
                }

                for (String mediaName : cardEntity.getAnswerPictures()) {
                    deleteMediaFile(new File(mediaFolder, mediaName));
                }
            }

            // The folder is listed again after the deletions, so it is removed only when no file
            // is left, whether from this card or any other.
            if (folder.list() != null && folder.list().length == 0) {
                folder.delete();
            }
        }
    }

    /**
     * Deletes one media file if it exists and is writable; otherwise it does nothing. In
     * debuggable builds the result of the delete is logged, and elsewhere it is ignored.
     */
    private void deleteMediaFile(File file) {
        if (file.exists() && file.canWrite()) {

            boolean mediaDeleted = false;
            if (ApplicationTrainer.isDebuggable()) {
                mediaDeleted = file.delete();
                Log.i("DELETE DELETE", file.getName() + " result " + mediaDeleted);
            } else {
                file.delete();
            }

        }
    }

    /**
     * The card is loaded first so its media can be found; an unknown key gives null, which
     * deleteMedia ignores. The row is then removed and observers are notified.
     */
    public int deleteById(String key) throws java.sql.SQLException {
        deleteMedia(getById(key));
        int result = super.deleteById(key);
        notifyDataSetChanged();
        return result;
    }

    /**
     * The id is used inside a LIKE '%...%' pattern, so every card whose _id contains cardId as a
     * substring is deleted. Media are not touched, and observers are not notified.
     */
    public void deleteByCardId(String cardId) throws java.sql.SQLException {
        executeRaw("DELETE FROM card WHERE _id LIKE '%' || ? || '%';", cardId);
    }

    /**
     * If ORMLite's lookup throws any exception, the card is read again through a plain SELECT with
     * the raw row mapper. An SQLException from that path is logged and gives null.
     */
    public CardEntity queryForId(String key) throws java.sql.SQLException {
        CardEntity result = null;
        try {
            result = super.queryForId(key);
        } catch (Exception e) {
            result = getByIdSqlite(key);
        }
        return result;
    }

    /**
     * Reads the card through raw SQL with the DAO's row mapper and returns the first row, or null
     * when none matches or the query fails.
     */
    public CardEntity getByIdSqlite(String key) {
        try {
            String sql = "SELECT * FROM card WHERE _id = ?";

            GenericRawResults<CardEntity> rawResults = queryRaw(sql, getRawRowMapper(), key);

            return rawResults.getFirstResult();
        } catch (SQLException sqle) {
            Log.e(TAG, "java.sql.SQLException: ", sqle);
        }
        return null;
    }

    /**
     * Removes media for every card before the batch delete, because the media paths come from the
     * entities.
     */
    public int delete(Collection<CardEntity> collection) throws SQLException {
        for (CardEntity cardEntity : collection) {
            deleteMedia(cardEntity);
        }
        return super.delete(collection);
    }

    /**
     * Loads the cards by id only to find their media; ids with no row are skipped there, and the
     * delete still gets the full id list.
     */
    public int deleteIds(Collection<String> ids) throws SQLException {
        for (CardEntity cardEntity : getCardsByIdList(ids)) {
            deleteMedia(cardEntity);
        }
        return super.deleteIds(ids);
    }

    /**
     * Matches the given value against card_id or _id and returns the first hit. SQL errors become
     * a RuntimeException.
     */
    public CardEntity cardByAnnotationID(String annotationID) throws java.sql.SQLException {

        try {
            return queryBuilder().where().eq("card_id", annotationID).or().eq("_id", annotationID).
                    queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a Cursor of cards in the given units that have no active activation, each with its
     * unit name. Per card, min(ifnull(ca.active = 0, 1)) is 1 when all joined rows are inactive or
     * when no activation row exists, because the LEFT JOIN then gives NULL and ifnull gives 1. For
     * a card with one inactive and one active row the values are 1 and 0, so min is 0 and HAVING
     * drops it. The caller must close the Cursor, which is null on failure.
     */
    public Cursor getInactiveCardsForUnits(String[] unitIDs) {
        Cursor cursor = null;
        try {
            // One ? is generated per unit id, so unitIDs must hold at least one element to form a
            // valid IN list.
            String rawQuery = " SELECT c.*, u.name unit_name, min(ifnull(ca.active = 0,1)) isInactive" +
                    " FROM unit u" +
                    " INNER JOIN card c ON u.\"_id\" = c.unit_id" +
                    " LEFT JOIN card_activation ca ON ca.card_content_id = c.\"_id\" " +
                    " WHERE u.\"_id\" IN (" + DaoHelper.makePlaceholdersForParams(unitIDs.length) + ")" +
                    " GROUP BY c.\"_id\" HAVING isInactive " +
                    " ORDER BY c.\"order\", c.question";
            cursor = DaoHelper.getCursor(queryRaw(rawQuery, unitIDs));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Returns all cards of the given units with their unit name, ordered by card order and
     * question, for the prepare-for-test screen. The caller owns the Cursor, which is null if the
     * query fails.
     */
    public Cursor getCardsForPrepareForTest(String[] unitIDs) {
        Cursor cursor = null;
        try {
            String rawQuery = " select card.*, unit.name as unit_name " +
                    " from card " +
                    " left join unit on card.unit_id = unit._id " +
                    " where card.unit_id in (" + DaoHelper.makePlaceholdersForParams(unitIDs.length) + ")" +
                    " order by card.\"order\", card.question";
            cursor = DaoHelper.getCursor(queryRaw(rawQuery, unitIDs));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Maps each card without any active activation in the given units to its question_answer_id.
     * It uses the same min(ifnull(...)) rule as getInactiveCardsForUnits, and raw row columns 0
     * and 1 follow the select list.
     */
    public HashMap<String, String> getCardIdsForActivation(HashSet<String> units) {
        HashMap<String, String> cardQaIds = new HashMap<>();

        try {
            String rawQuery = " SELECT c._id, c.question_answer_id, min(ifnull(ca.active = 0,1)) isInactive" +
                    " FROM unit u" +
                    " INNER JOIN card c ON u._id = c.unit_id" +
                    " LEFT JOIN card_activation ca ON ca.card_content_id = c._id " +
                    " WHERE u._id IN (" + DaoHelper.makePlaceholdersForParams(units.size()) + ")" +
                    " GROUP BY c._id HAVING isInactive ";

            CloseableIterator<String[]> it = queryRaw(rawQuery,
                    units.toArray(new String[units.size()])).closeableIterator();

            while (it.hasNext()) {
                String[] data = it.next();
                cardQaIds.put(data[0], data[1]);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return cardQaIds;
    }

    /**
     * Collects the _id of every card in the given units. ORMLite builds the IN statement, which is
     * then run as a raw query, so each row is a String array with _id at index 0.
     */
    public ArrayList<String> getCardListForPrepareForTest(HashSet<String> units) {

        ArrayList<String> cardIDs = new ArrayList<>();

        try {
            QueryBuilder<CardEntity, String> builder = queryBuilder();
            builder.selectColumns("_id");
            builder.where().in("unit_id", units);
            CloseableIterator<String[]> it = queryRaw(builder.prepareStatementString()).
                    closeableIterator();

            while (it.hasNext()) {
                String[] data = it.next();
                cardIDs.add(data[0]);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return cardIDs;
    }

    /**
     * Counts all rows through a COUNT query, and returns 0 if the count fails.
     */
    public long getAllCardsCount() {
        long cardCount = 0;
        try {
            QueryBuilder<CardEntity, String> builder = queryBuilder();
            builder.setCountOf(true);

            cardCount = countOf(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return cardCount;
    }

    /**
     * Counts distinct cards with an active activation whose matching-direction progress is between
     * phase 1 and one below the maximum phase. A card is counted when it is due now, or when it is
     * due within 86400000 ms (one day) of now and was not practiced within the last 21600000 ms
     * (six hours), or has never been practiced. Subjects without metadata or without an expiration
     * are included; expired ones are left out. For example, a card due in 10 hours and last
     * practiced 8 hours ago is counted.
     */
    public int getDueCardsCount() {
        try {
            String query = "SELECT  count(DISTINCT c._id) count " +
                    " FROM card c " +
                    " LEFT JOIN subject_metadata sm ON sm.\"_id\" = c.subject_id " +
                    " INNER JOIN card_activation ca ON c._id = ca.card_content_id AND ca.active = 1 " +
                    " INNER JOIN card_learning_progress clp ON ca.question_answer_id = clp.question_answer_id AND ca.learn_direction = clp.learn_direction" +
                    " WHERE clp.phase < [max_phase] AND clp.phase > 0 AND ( clp.due_date <= [now] " +
                    " OR (( abs(clp.due_date - [now]) <= 86400000 ) " +
                    " AND ( clp.practiced_date = 0 OR clp.practiced_date IS NULL OR ( abs(clp.practiced_date - [now]) >= 21600000 ))))" +
                    " AND (sm._id IS NULL OR sm.expiration_date IS NULL OR sm.expiration_date = 0 OR sm.expiration_date > [now])";

            // [now] and [max_phase] are replaced with plain numbers; every [now] occurrence takes
            // the same timestamp.
            query = query.replace("[now]", String.valueOf(SystemDate.getCurrentDate().getTime())).
                    replace("[max_phase]", String.valueOf(ContentDAOFactory.getPhaseDAO().getMaxPhase().getNumber()));

            return Integer.valueOf(queryRaw(query).getFirstResult()[0]);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts inactive cards across all subjects by passing no subject filter.
     */
    public int getInactiveCardsCount() {
        return getInactiveCardsCountBySubj(null);
    }

    /**
     * Counts cards of unexpired subjects in which no activation row has active = 1. Per card,
     * min(ifnull(ca.active,0) != 1) is 1 when every row is inactive, or when there is no row at
     * all. The outer sum adds these, and ifnull turns the NULL sum of an empty set into 0.
     */
    public int getInactiveCardsCountBySubj(String subjectId) {
        String query = "SELECT ifnull(sum(inactive),0) FROM " +
                "(SELECT min(ifnull(ca.active,0) != 1) inactive " +
                " FROM card c LEFT JOIN subject_metadata sm ON sm.\"_id\" = c.subject_id" +
                "\n LEFT JOIN card_activation ca ON c._id = ca.card_content_id" +
                " WHERE (sm._id IS NULL OR sm.expiration_date IS NULL OR sm.expiration_date = 0 OR sm.expiration_date > [now])" +
                " [where] " +
                " GROUP BY c._id)";

        // A null or empty subjectId removes the filter, and the argument array shrinks to match
        // the number of ? left in the SQL.
        String where = TextUtils.isEmpty(subjectId) ? "" : "AND c.subject_id = ?";
        String[] args = TextUtils.isEmpty(subjectId) ? new String[0] : new String[]{subjectId};
        query = query.replace("[where]", where).replace("[now]", Long.toString(SystemDate.getCurrentDate().getTime()));

        try {
            return Integer.valueOf(queryRaw(query, args).getFirstResult()[0]);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fills GET_CARDS_QUERY for the card list. The pattern is normalized, wrapped in % wildcards
     * and quoted with sqlEscapeString, then written inline for three LIKE columns; "abc", for
     * example, becomes '%abc%'. phases is a comma list placed inside IN(...), and unitId is bound
     * as a second parameter. It returns null if the query fails.
     */
    public Cursor getCardsBySubjectAndPattern(String subjectId, String pattern, String phases, String unitId) {

        Cursor cursor = null;

        try {

            // Bound arguments must follow the order of the ? marks, which is subject first and
            // then the optional unit.
            List<String> args = new ArrayList<>();
            args.add(subjectId);

            String patternString = "";
            if (!TextUtils.isEmpty(pattern)) {
                pattern = StringUtil.normalize(pattern);
                pattern = DatabaseUtils.sqlEscapeString("%" + pattern + "%");
                patternString =
                        " AND (c.normalizedText LIKE [like] OR c.plainQuestion LIKE [like] OR c.plainAnswer LIKE [like]) ".
                                replace("[like]", pattern);
            }

            String phaseString = "";
            // A card passes if an active direction's phase is in the list, or if both directions
            // are inactive and both phases are in the list. With phases "0", for example, a card
            // with both directions off and no progress in either direction matches.
            if (phases != null) {
                phaseString =
                        ("HAVING (oppositePhase IN([phases]) AND activeOpposite = 1) OR " +
                                "(normalPhase IN([phases]) AND activeNormal = 1) OR " +
                                "((oppositePhase IN([phases]) AND activeOpposite = 0) " +
                                "AND (normalPhase IN([phases]) AND activeNormal = 0) )").
                                        replace("[phases]", phases);
            }

            String unitString = "";
            if (unitId != null) {
                unitString = "AND u._id IN ([units])".
                        replace("[units]", "?");
                args.add(unitId);
            }

            String sql = GET_CARDS_QUERY.
                    replace("[pattern]", patternString).
                    replace("[units]", unitString).
                    replace("[phases]", phaseString);

            cursor = DaoHelper.getCursor(queryRaw(sql, args.toArray(new String[0])));

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cursor;
    }


    /**
     * Returns every card of the unit, and rethrows SQL errors unchecked.
     */
    public List<CardEntity> getCardsByUnit(String unitId) {
        try {
            return queryBuilder().where().eq("unit_id", unitId).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts the cards in the unit; the where clause is built on the same builder that countOf
     * runs. It returns 0 after a logged SQL failure.
     */
    public int getCountByUnit(String unitId) {
        try {
            QueryBuilder<CardEntity, String> queryBuilder = queryBuilder();
            Where<CardEntity, String> where = queryBuilder.where();
            where.eq("unit_id", unitId);

            return (int) queryBuilder.countOf();
        } catch (SQLException e) {
            Log.e("phase6", "java.sql.SQLException ", e);
        }

        return 0;
    }

    /**
     * Moves cards from one unit to another, but only those whose question_answer_id is not already
     * present in the destination. Duplicates stay in the source unit. The moved rows also get a
     * new modified_on, and the cards are queued for sync. It returns the updated row count, or -1
     * if the SQL fails.
     */
    public int moveToUnit(String sourceUnitId, String destinationUnitId) {
        int changed = -1;
        try {

            // This subquery lists the question-answer ids already in the destination, and notIn
            // uses it to skip duplicates.
            QueryBuilder<CardEntity, String> existQuestions = queryBuilder().
                    selectColumns("question_answer_id");
            Where<CardEntity, String> where = existQuestions.where().eq("unit_id", destinationUnitId);
            existQuestions.setWhere(where);

            QueryBuilder<CardEntity, String> cardsForChange = queryBuilder();
            Where<CardEntity, String> cardsForChangeWhere = cardsForChange.where().eq("unit_id", sourceUnitId).
                    and().notIn("question_answer_id", existQuestions);
            // The cards are read before the update with the same where clause, since afterwards
            // they would no longer match unit_id = source.
            List<CardEntity> cardEntities = query(cardsForChangeWhere.prepare());

            UpdateBuilder<CardEntity, String> updateBuilder = updateBuilder();
            updateBuilder.setWhere(cardsForChangeWhere);
            updateBuilder.updateColumnValue("unit_id", destinationUnitId);
            updateBuilder.updateColumnValue("modified_on", SystemDate.getCurrentDate().getTime());
            changed = updateBuilder.update();
            SyncService.syncMultipleItems(cardEntities, OperationType.CREATE_UPDATE);
        } catch (SQLException e) {
            Log.e("phase6", "java.sql.SQLException ", e);
        }

        return changed;
    }

    /**
     * Deletes all cards of a unit and their media, returning the deleted row count or 0 after a
     * logged failure.
     */
    public int deleteByUnitId(String unitId) {
        try {

            DeleteBuilder<CardEntity, String> deleteBuilder = deleteBuilder();
            deleteBuilder.where().eq("unit_id", unitId);

            // a delete statement cannot be queried, so the cards are loaded separately
            List<CardEntity> cardEntities = queryForEq("unit_id", unitId);
            for (CardEntity cardEntity : cardEntities) {
                deleteMedia(cardEntity);
            }

            return deleteBuilder.delete();
        } catch (SQLException e) {
            Log.e("phase6", "java.sql.SQLException ", e);
        }
        return 0;
    }

    /**
     * True when at least one of the given ids exists as a card; false when none does or the count
     * fails.
     */
    public boolean checkCardsAvailable(String[] cardIds) {
        try {
            QueryBuilder<CardEntity, String> cards = queryBuilder();
            cards.where().in("_id", cardIds);

            return cards.countOf() > 0;
        } catch (SQLException e) {
            Log.e("phase6", "java.sql.SQLException ", e);
        }
        return false;
    }

    /**
     * Deletes a card with its activation rows. When deleteProgress is set and this card is the
     * only one holding its question_answer_id, the learning progress of both its directions is
     * removed too, so progress shared with another card is kept. The row and its media go last
     * through delete. SQL errors are printed, and the steps already done stay done.
     */
    public void deleteCard(CardEntity data, boolean deleteProgress) {
        if (data == null) return;

        ActivationDAO activationDAO = ContentDAOFactory.getActivationDAO();
        LearningProgressDAO progressDAO = ContentDAOFactory.getLearningProgressDAO();

        try {
            List<ActivationEntity> activationEntities = activationDAO.queryForEq("card_content_id", data.getId());
            if (activationEntities != null) {
                activationDAO.delete(activationEntities);
            }
            if (deleteProgress) {
                // The count compares question_answer_id with the card's normal id, so a size of
                // exactly one means this card alone holds that content.
                List<CardEntity> cardsWithQuestionAnswer = queryForEq("question_answer_id",
                        data.getQuestionAnswerIdNormal());
                if (cardsWithQuestionAnswer != null && cardsWithQuestionAnswer.size() == 1) {
                    List<LearningProgressEntity> progressEntities = progressDAO
                            .queryForEq("question_answer_id", data.getQuestionAnswerIdNormal());
                    progressEntities.addAll(progressDAO
                            .queryForEq("question_answer_id", data.getQuestionAnswerIdOpposite()));

                    progressDAO.delete(progressEntities);
                }
            }
            delete(data);
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }

    /**
     * Counts the subject's cards, and rethrows SQL errors unchecked.
     */
    public int getCardsCountForSubject(String subjectId) {
        String query = "SELECT count(*) FROM card c WHERE c.subject_id = ?";

        try {
            return Integer.parseInt(queryRaw(query, subjectId).getFirstResult()[0]);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns raw rows of _id, order_value and learn_direction for active cards of the subject
     * that are due. A card is due when its due date, at local start of day, is not after now, and
     * its phase is between 1 and one below the maximum. Rows are grouped per question_answer_id,
     * sorted by order_value descending and cut to maxCardCount. The caller must close or fully
     * read the results.
     */
    public GenericRawResults<String[]> getCardIdsForPracticeRaw(String subjectId, int maxCardCount) {
        PhaseDAO phaseDAO = ContentDAOFactory.getPhaseDAO();

        String query = "SELECT c._id, " +
                "(CASE WHEN (([now] - clp.due_date) * 1.0 > ( max( phase.duration_days * 24 * 60 * 60 * 1000.0 * " +
                "24 * 60 * 60 * 1000.0, 1.0 ) * 1.5 )) " +
                "THEN ([now] - clp.due_date) * 1.0 / " +
                "max( phase.duration_days * 24 * 60 * 60 * 1000.0 * " +
                "24 * 60 * 60 * 1000.0, 1.0 ) " +
                "ELSE (([now] - clp.due_date) * 1.0 - max( phase.duration_days * 24 * 60 * 60 * 1000.0 * " +
                "24 * 60 * 60 * 1000.0, 1.0 ) * 1.5 ) / " +
                "1000.0 END ) " +
                "AS order_value," +
                "ca.learn_direction " +
                "FROM (SELECT * FROM card WHERE subject_id = ?) AS c " +
                "INNER JOIN card_activation ca ON (c._id = ca.card_content_id and ca.active = 1) " +
                "INNER JOIN card_learning_progress clp ON ca.question_answer_id = clp.question_answer_id " +
                "INNER join phase ON (clp.phase = phase.number) " +
                "WHERE  datetime(clp.due_date/1000,'unixepoch','localtime','start of day') <= datetime([now]/1000, 'unixepoch','localtime')" +
                " AND clp.phase < [max_phase] AND clp.phase > 0 " +
                " GROUP BY clp.question_answer_id ORDER by order_value DESC LIMIT " + maxCardCount;


        // The same now value fills every [now] marker, so all rows are measured against one
        // instant.
        long now = SystemDate.getCurrentDate().getTime();
        try {
            query = query.replace("[now]", Long.toString(now)).
                    replace("[max_phase]", Integer.toString(phaseDAO.getMaxPhase().getNumber()));

            // The filled SQL is logged only in debuggable builds.
            if (ApplicationTrainer.isDebuggable()) {
                android.util.Log.i(TAG, "getCardIdsForPracticeRaw: " + query);
            }

            return queryRaw(query, subjectId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Turns the practice rows into models and sorts them by direction. Any learn_direction other
     * than "NORMAL" counts as OPPOSITE. The SQL order only decides which cards make the limit,
     * because joinGroup then shuffles each direction.
     */
    public List<CardsLoader.PracticeModel> getCardIdsForPractice(String subjectId, int maxCardCount) {
        Iterator<String[]> iterator = getCardIdsForPracticeRaw(subjectId, maxCardCount).iterator();

        ArrayList<CardsLoader.PracticeModel> normalList = new ArrayList<>();
        ArrayList<CardsLoader.PracticeModel> oppositeList = new ArrayList<>();

        while (iterator.hasNext()) {
            String[] data = iterator.next();

            // Index 2 is learn_direction, the third column of the select in
            // getCardIdsForPracticeRaw.
            if (data[2].equals(LearnDirection.NORMAL.name())) {
                normalList.add(new CardsLoader.PracticeModel(data[0], LearnDirection.NORMAL));
            } else {
                oppositeList.add(new CardsLoader.PracticeModel(data[0], LearnDirection.OPPOSITE));
            }
        }

        return joinGroup(normalList, oppositeList);
    }

    /**
     * Shuffles each direction's list on its own and returns all NORMAL models before all OPPOSITE
     * ones. It empties both input lists, so callers must not reuse them.
     */
    private List<CardsLoader.PracticeModel> joinGroup(ArrayList<CardsLoader.PracticeModel> normalList,
                                                      ArrayList<CardsLoader.PracticeModel> oppositeList) {
        List<CardsLoader.PracticeModel> list = new LinkedList<>();

        Collections.shuffle(normalList);
        Collections.shuffle(oppositeList);

        list.addAll(normalList);
        list.addAll(oppositeList);

        normalList.clear();
        oppositeList.clear();

        return list;
    }

    /**
     * Loads the cards whose _id is in the collection; on an SQL error it prints the stack trace
     * and returns the empty list.
     */
    public List<CardEntity> getCardsByIdList(Collection<String> cardIds) {
        List<CardEntity> cardEntities = new ArrayList<>();

        try {
            QueryBuilder<CardEntity, String> queryBuilder = queryBuilder();
            queryBuilder.where().in("_id", cardIds);
            cardEntities = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return cardEntities;
    }

    /**
     * Reads the snapshot flag for one direction from card_activation_previous; a missing snapshot
     * row fails on the isActive call.
     */
    private boolean wasActive(CardEntity cardEntity, LearnDirection learnDirection) {
        ActivationPreviousDAO activationPreviousDAO = ContentDAOFactory.getActivationPreviousDAO();
        return activationPreviousDAO.getActivation(cardEntity.getId(), learnDirection).isActive();
    }

    /**
     * Turns off every current activation of the card and saves each one, then syncs progress and
     * metadata stubs. The previous-activation snapshot is not written here.
     */
    public void deactivateCard(CardEntity entity) {
        Map<LearnDirection, ActivationEntity> activations =
                ContentDAOFactory.getActivationDAO().getActivations(entity);
        for (ActivationEntity activation : activations.values()) {
            activation.setActive(false);
            activation.setModifiedOn(SystemDate.getCurrentDate().getTime());
            ContentDAOFactory.getActivationDAO().createOrUpdate(activation);
        }

        syncLearnProgress(entity);
    }

    /**
     * Turns current activations back on for each direction whose snapshot in
     * card_activation_previous is active. It records a history entry with the phase unchanged,
     * both old and new, and the current due date. Progress stubs are synced only if at least one
     * direction was reactivated.
     */
    public void reactivateCard(CardEntity entity) {
        Map<LearnDirection, ActivationPreviousEntity> activations =
                ContentDAOFactory.getActivationPreviousDAO().getActivations(entity);
        Map<LearnDirection, ActivationEntity> oldActivations =
                ContentDAOFactory.getActivationDAO().getActivations(entity);

        boolean needToSyncLearningProgress = false;
        for (LearnDirection learnDirection : activations.keySet()) {
            if (activations.get(learnDirection).isActive()) {
                ActivationEntity activation = oldActivations.get(learnDirection);

                activation.setActive(true);
                activation.setModifiedOn(SystemDate.getCurrentDate().getTime());
                ContentDAOFactory.getActivationDAO().createOrUpdate(activation);
                LearningProgressEntity progressEntity = ContentDAOFactory.getLearningProgressDAO()
                        .getLearningProgress(entity.getQuestionAnswerIdByLD(learnDirection));
                // Reading progress requires a progress row for the direction, because its phase
                // and due date are used directly.
                SyncService.syncOneItem(CardHistoryEntryEntity.createForActivationChange(entity,
                        learnDirection, progressEntity.getPhase(), progressEntity.getPhase(),
                        progressEntity.getDueDate()), OperationType.CREATE_UPDATE);

                needToSyncLearningProgress = true;
            }
        }

        if (needToSyncLearningProgress) {
            syncLearnProgress(entity);
        }
    }

    /**
     * Writes the snapshot flag for one direction through an update, so a snapshot row must already
     * exist; failures are printed.
     */
    private void setWasActive(CardEntity cardEntity, LearnDirection learnDirection, boolean active) {
        ActivationPreviousDAO activationPreviousDAO = ContentDAOFactory.getActivationPreviousDAO();
        ActivationPreviousEntity activationPreviousEntity = activationPreviousDAO.getActivation(cardEntity.getId(), learnDirection);
        activationPreviousEntity.setActive(active);

        try {
            ContentDAOFactory.getActivationPreviousDAO().update(activationPreviousEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts every active direction of the card at the highest phase, taking the due date that the
     * phase entity supplies. It stamps modified and practiced times, saves progress and
     * activation, and syncs a phase-change history entry and metadata per direction. Inactive
     * directions keep their progress. The progress stubs are synced once at the end if anything
     * changed.
     */
    public void setMaxPhase(CardEntity cardEntity) {
        long now = SystemDate.getCurrentDate().getTime();
        PhaseEntity phaseEntity = ContentDAOFactory.getPhaseDAO().getMaxPhase();
        ActivationDAO activationDAO = ContentDAOFactory.getActivationDAO();
        Map<LearnDirection, ActivationEntity> activations = activationDAO.
                getActivations(cardEntity);

        boolean needToSyncLearningProgress = false;
        for (LearnDirection learnDirection : activations.keySet()) {
            ActivationEntity activationEntity = activations.get(learnDirection);
            if (activationEntity.isActive()) {
                LearningProgressEntity progressEntity = getLearningProgress(cardEntity, learnDirection);
                // The old phase is kept before overwriting, so the history entry records the move,
                // for example from 3 to the maximum.
                int prevPhase = progressEntity.getPhase();
                progressEntity.setPhase(phaseEntity.getNumber());
                progressEntity.setDueDate(phaseEntity.getDueDate());
                progressEntity.setModifiedOn(now);
                progressEntity.setPracticedDate(now);
                progressEntity.setModifiedOn(SystemDate.getCurrentDate().getTime());
                ContentDAOFactory.getLearningProgressDAO().createOrUpdate(progressEntity);

                activationEntity.setPracticedDate(SystemDate.getCurrentDate().getTime());
                ContentDAOFactory.getActivationDAO().createOrUpdate(activationEntity);
                SyncService.syncOneItem(CardHistoryEntryEntity.createForPhaseChange(cardEntity,
                        learnDirection, prevPhase, progressEntity.getPhase(),
                        progressEntity.getDueDate()), OperationType.CREATE_UPDATE);
                SyncService.syncOneItem(new CardMetadataEntity(cardEntity.getQuestionAnswerIdNormal()),
                        OperationType.CREATE_UPDATE);

                needToSyncLearningProgress = true;
            }
        }

        if (needToSyncLearningProgress) {
            syncLearnProgress(cardEntity);
        }
    }

    /**
     * Activates the given direction or directions, syncs the result, and then raises active
     * directions to the maximum phase. The order matters because setMaxPhase reloads activations
     * and only changes those that are already active. Any exception stops the rest without being
     * reported, and observers are notified either way.
     */
    public void activateCardAndSetMaxPhase(CardEntity cardEntity, LearnDirection ld) {
        try {
            List<BaseEntity> entities = updateActivation(cardEntity, ld);
            SyncService.syncMultipleItems(entities, OperationType.CREATE_UPDATE);
            setMaxPhase(cardEntity);
        } catch (Exception ignored) {
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the stored progress for the direction's question-answer id, or a new default entity
     * for it when none exists; the default is not saved here.
     */
    private LearningProgressEntity getLearningProgress(CardEntity cardEntity,
                                                       LearnDirection learnDirection) {
        LearningProgressEntity progressEntity = ContentDAOFactory.getLearningProgressDAO()
                .getLearningProgress(cardEntity.getQuestionAnswerIdByLD(learnDirection));
        if (progressEntity == null) {
            progressEntity = LearningProgressEntity.getDefaultLearningProgress(cardEntity
                    .getQuestionAnswerIdByLD(learnDirection), learnDirection);
        }
        return progressEntity;
    }

    /**
     * Resets learning for the given cards and for every card linked to each one through
     * getCardsIdByQuestionAnswerId, all in one transaction. For each linked card, activation and
     * snapshot rows are pointed at the card's current question-answer ids and switched off.
     * Progress in both directions drops to phase 0 with phase 1's due date and no practice date,
     * and history entries are stored and synced. It returns false for an empty list, after an SQL
     * error, or when nothing was processed.
     */
    public boolean resetPhase(final List<String> cardIds) {
        if (cardIds.size() == 0) return false;

        boolean progressDeleted = false;
        try {
            // A one-element array gives the anonymous Callable a mutable slot for the phase read
            // before each reset.
            final int[] prevPhase = new int[1];
            LearningProgressDAO progressDAO = ContentDAOFactory.getLearningProgressDAO();
            PhaseEntity newPhase = ContentDAOFactory.getPhaseDAO().getByPhaseNumber(1);
            CardHistoryEntryDAO historyEntryDAO = ContentDAOFactory.getCardHistoryEntryDAO();
            // ORMLite commits only if call returns normally; an exception rolls the writes back
            // and reaches the catch below as an SQLException.
            progressDeleted = TransactionManager.callInTransaction(getConnectionSource(),
                    new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            List<BaseEntity> syncObjects = new ArrayList<>(cardIds.size());
                            List<CardEntity> cardEntities;

                            for (String cardId : cardIds) {
                                cardEntities = getCardsIdByQuestionAnswerId(cardId);

                                for (CardEntity cardEntity : cardEntities) {
                                    // The activation rows are re-keyed to the card's current
                                    // question-answer ids first, so they stay linked to the same
                                    // ids as the progress that is reset below.
                                    executeRaw("UPDATE card_activation " +
                                            "SET question_answer_id = ?" +
                                            " WHERE card_content_id = ?" +
                                            " AND learn_direction = 'NORMAL';",
                                            cardEntity.getQuestionAnswerIdNormal(), cardEntity.getId());

                                    executeRaw("UPDATE card_activation " +
                                            "SET question_answer_id = ?" +
                                            " WHERE card_content_id = ?" +
                                            " AND learn_direction = 'OPPOSITE';",
                                            cardEntity.getQuestionAnswerIdOpposite(), cardEntity.getId());

                                    executeRaw("UPDATE card_activation " +
                                            "SET active = 0 " +
                                            "WHERE card_content_id = ?;", cardEntity.getId());

                                    executeRaw("UPDATE card_activation_previous " +
                                            "SET question_answer_id = ?" +
                                            " WHERE card_content_id = ?" +
                                            " AND learn_direction = 'NORMAL';",
                                            cardEntity.getQuestionAnswerIdNormal(), cardEntity.getId());

                                    executeRaw("UPDATE card_activation_previous " +
                                            "SET question_answer_id = ?" +
                                            " WHERE card_content_id = ?" +
                                            " AND learn_direction = 'OPPOSITE';",
                                            cardEntity.getQuestionAnswerIdOpposite(), cardEntity.getId());

                                    executeRaw("UPDATE card_activation_previous " +
                                            "SET active = 0 " +
                                            "WHERE card_content_id = ?;", cardEntity.getId());

                                    // Progress must exist for both directions, since its phase is
                                    // read and the row is updated in place.
                                    LearningProgressEntity progressEntity = progressDAO.
                                            getLearningProgress(cardEntity.
                                                    getQuestionAnswerIdByLD(LearnDirection.NORMAL));
                                    prevPhase[0] = progressEntity.getPhase();
                                    updateLearnProgress(progressEntity);
                                    CardHistoryEntryEntity entry = CardHistoryEntryEntity.
                                            createForPhaseChange(cardEntity, LearnDirection.NORMAL,
                                                    prevPhase[0], progressEntity.getPhase(),
                                                    progressEntity.getDueDate());
                                    historyEntryDAO.createOrUpdate(entry);
                                    syncObjects.add(entry);

                                    progressEntity = progressDAO.
                                            getLearningProgress(cardEntity.
                                                    getQuestionAnswerIdByLD(LearnDirection.OPPOSITE));
                                    prevPhase[0] = progressEntity.getPhase();
                                    updateLearnProgress(progressEntity);
                                    entry = CardHistoryEntryEntity.
                                            createForPhaseChange(cardEntity, LearnDirection.OPPOSITE,
                                                    prevPhase[0], progressEntity.getPhase(),
                                                    progressEntity.getDueDate());
                                    historyEntryDAO.createOrUpdate(entry);
                                    syncObjects.add(entry);

                                    syncObjects.add(new LearningProgressEntity(
                                            cardEntity.getQuestionAnswerIdNormal()));
                                    syncObjects.add(new LearningProgressEntity(
                                            cardEntity.getQuestionAnswerIdOpposite()));
                                    syncObjects.add(new CardMetadataEntity(cardEntity.getQuestionAnswerIdNormal()));
                                }
                            }

                            // The sync is queued inside the transaction, after all local writes
                            // for every card have been issued.
                            SyncService.syncMultipleItems(syncObjects, OperationType.CREATE_UPDATE);
                            return !syncObjects.isEmpty();
                        }

                        // Phase 0 takes phase 1's due date, so a card that is reactivated later
                        // already has a due date. A practiced date of 0 is the value that
                        // getDueCardsCount treats as never practiced.
                        private void updateLearnProgress(LearningProgressEntity learningProgressEntity) {
                            learningProgressEntity.setPhase(0);
                            learningProgressEntity.setDueDate(newPhase.getDueDate());
                            learningProgressEntity.setModifiedOn(SystemDate.getCurrentDate().getTime());
                            learningProgressEntity.setPracticedDate(0L);
                            progressDAO.update(learningProgressEntity);
                        }
                    });

        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        return progressDeleted;
    }

    /**
     * Given a card _id, returns the cards related to it: those whose question_answer_id equals
     * that card's opposite or own question_answer_id, those whose qaIdNormal equals its
     * qaIdOpposite, and those whose card_id occurs inside its _id. The given card itself matches
     * its own question_answer_id. The result is an empty list on error.
     */
    private List<CardEntity> getCardsIdByQuestionAnswerId(String questionAnswerId) {
        List<CardEntity> list = new ArrayList<>();
        String sql;

        try {
            sql = "SELECT c1.* FROM card c1 LEFT JOIN card c2 ON (c1.question_answer_id = c2.qaIdOpposite OR c1.question_answer_id = c2.question_answer_id OR c1.qaIdNormal = c2.qaIdOpposite OR c2._id LIKE '%' || c1.card_id || '%') WHERE c2._id = ?;";
            list = queryRaw(sql, getRawRowMapper(), questionAnswerId).getResults();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }

        return list;
    }

    /**
     * Returns the card's subject_id, or an empty string when the query does not return exactly one
     * row or fails. Failures are sent to Crashlytics.
     */
    public String getSubjectId(String cardId) {

        String subjectId = "";

        Cursor cursor = null;
        try {
            String sql = "SELECT subject_id FROM card WHERE _id = ?";
            cursor = DaoHelper.getCursor(queryRaw(sql, cardId));

            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                subjectId = cursor.getString(cursor.getColumnIndex("subject_id"));
            }

            int count = cursor.getCount();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            if (cursor != null) cursor.close();
        }

        return subjectId;
    }

    /**
     * Loads every card linked to the input session through input_session_to_card, or an empty list
     * on error.
     */
    public List<CardEntity> getCardsFromSession(String sessionId) {
        List<CardEntity> list = new ArrayList<>();
        String sql;

        try {
            sql = "ON (c._id = istc.card_id AND istc.input_session_id = ?);";
            sql = "SELECT c.* FROM card c JOIN input_session_to_card istc " + sql;
            list = queryRaw(sql, getRawRowMapper(), sessionId).getResults();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }

        return list;
    }

    /**
     * Loads every card of the subject with the DAO's row mapper, or an empty list on error.
     */
    public List<CardEntity> getCardsBySubjectId(String subjectId) {
        List<CardEntity> list = new ArrayList<>();
        String sql;

        try {
            sql = "SELECT * FROM card WHERE subject_id = ?";
            list = queryRaw(sql, getRawRowMapper(), subjectId).getResults();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }

        return list;
    }

    /**
     * Deactivates cards in one transaction. The map goes from card id to the question-answer id
     * used for the metadata stub. For each card, its active activation rows are first copied into
     * card_activation_previous, then switched off. A card gets a metadata stub if either statement
     * changed rows.
     */
    public void deactivateCards(final Map<String, String> cardIds) {
        final ActivationDAO activationDAO = ContentDAOFactory.getActivationDAO();
        try {
            TransactionManager.callInTransaction(getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            List<BaseEntity> syncObjects = new ArrayList<>(cardIds.size());
                            String sql;
                            for (String id : cardIds.keySet()) {
                                // REPLACE INTO ... SELECT * copies columns by position, so both
                                // tables need the same column layout. It must run before the
                                // UPDATE, because afterwards no active row would be left to copy.
                                sql = "REPLACE INTO card_activation_previous SELECT * FROM " +
                                        "card_activation WHERE card_content_id = ? AND active = 1";

                                if (executeRaw(sql, id) + executeRaw("UPDATE " +
                                        "card_activation SET active = 0 " +
                                        "WHERE card_content_id = ? AND active = 1", id) > 0) {
                                    syncObjects.add(new CardMetadataEntity(cardIds.get(id)));
                                }
                            }
                            activationDAO.notifyDataSetChanged();
                            SyncService.syncMultipleItems(syncObjects, OperationType.CREATE_UPDATE);
                            return null;
                        }
                    });
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Moves each listed card's active directions to the maximum phase inside one transaction,
     * taking the due date from that phase. History entries are only queued for sync, not stored
     * locally. It returns true when at least one card had an active direction, and false otherwise
     * or after an SQL error.
     */
    public boolean setMaxPhase(final List<String> cardIds) {

        final int[] prevPhase = new int[1];
        LearningProgressDAO progressDAO = ContentDAOFactory.getLearningProgressDAO();
        final ActivationDAO activationDAO = ContentDAOFactory.getActivationDAO();
        final PhaseEntity phase = ContentDAOFactory.getPhaseDAO().getMaxPhase();

        boolean phaseChanged = false;
        try {
            phaseChanged = TransactionManager.callInTransaction(getConnectionSource(),
                    new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            List<BaseEntity> syncObjects = new ArrayList<>(cardIds.size());
                            LearningProgressEntity entity = null;
                            CardEntity cardEntity = null;
                            Map<LearnDirection, ActivationEntity> activations;

                            for (String id : cardIds) {
                                cardEntity = queryForId(id);
                                // Both NORMAL and OPPOSITE entries must be present in the
                                // activation map, since each is dereferenced without a null check.
                                activations = activationDAO.getActivations(cardEntity);

                                if (activations.get(LearnDirection.NORMAL).isActive()) {
                                    entity = progressDAO.getLearningProgress(cardEntity.getQuestionAnswerIdByLD(LearnDirection.NORMAL));
                                    prevPhase[0] = entity.getPhase();
                                    entity.setPhase(phase.getNumber());
                                    entity.setDueDate(phase.getDueDate());
                                    entity.setModifiedOn(SystemDate.getCurrentDate().getTime());
                                    progressDAO.update(entity);
                                    syncObjects.add(CardHistoryEntryEntity.createForPhaseChange(cardEntity,
                                            LearnDirection.NORMAL, prevPhase[0], entity.getPhase(),
                                            entity.getDueDate()));
                                }
                                if (activations.get(LearnDirection.OPPOSITE).isActive()) {
                                    entity = progressDAO.getLearningProgress(cardEntity.getQuestionAnswerIdByLD(LearnDirection.OPPOSITE));
                                    prevPhase[0] = entity.getPhase();
                                    entity.setPhase(phase.getNumber());
                                    entity.setDueDate(phase.getDueDate());
                                    entity.setModifiedOn(SystemDate.getCurrentDate().getTime());
                                    progressDAO.update(entity);
                                    syncObjects.add(CardHistoryEntryEntity.createForPhaseChange(cardEntity,
                                            LearnDirection.OPPOSITE, prevPhase[0], entity.getPhase(),
                                            entity.getDueDate()));
                                }
                                // Progress and metadata stubs are added only for cards where at
                                // least one direction was changed.
                                if (activations.get(LearnDirection.NORMAL).isActive()
                                || activations.get(LearnDirection.OPPOSITE).isActive()) {
                                    syncObjects.add(new LearningProgressEntity(cardEntity.getQuestionAnswerIdNormal()));
                                    syncObjects.add(new LearningProgressEntity(cardEntity.getQuestionAnswerIdOpposite()));
                                    syncObjects.add(new CardMetadataEntity(cardEntity.getQuestionAnswerIdNormal()));
                                }
                            }
                            SyncService.syncMultipleItems(syncObjects, OperationType.CREATE_UPDATE);
                            return !syncObjects.isEmpty();
                        }
                    });
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return phaseChanged;
    }

    /**
     * Reactivates cards by copying their active snapshot rows from card_activation_previous back
     * into card_activation, replacing the current rows. The map goes from card id to the
     * question-answer id used for the metadata stub. SQL errors are printed, and the transaction
     * is rolled back.
     */
    public void reactivateCards(final Map<String, String> cardIds) {
        final ActivationDAO activationDAO = ContentDAOFactory.getActivationDAO();
        try {
            TransactionManager.callInTransaction(getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            List<BaseEntity> syncObjects = new ArrayList<>(cardIds.size());

                            String sql;
                            for (String id : cardIds.keySet()) {
                                sql = "REPLACE INTO card_activation SELECT * FROM card_activation_previous "
                                        + "WHERE card_content_id = ? AND active = 1";

                                // A card with no active snapshot copies nothing, so it stays as it
                                // is and produces no sync stub.
                                if (executeRaw(sql, id) > 0) {
                                    syncObjects.add(new CardMetadataEntity(cardIds.get(id)));
                                }
                            }

                            SyncService.syncMultipleItems(syncObjects, OperationType.CREATE_UPDATE);
                            activationDAO.notifyDataSetChanged();
                            return null;
                        }
                    });
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }
    }

    /**
     * Collects the cards of the subject with unfinished memorize homework, using each id as both
     * key and value. The WHERE on h.done and h.memorize drops cards that have no homework row.
     */
    public Map<String, String> getCardsIdForMemorizingHomework(String subjectId) {
        Map<String, String> map = new HashMap<>();
        try {
            String query = "SELECT c._id FROM card c " +
                    "LEFT JOIN  homework h ON c._id = h.card_id" +
                    " WHERE h.done = 0 AND h.memorize = 1 AND c.subject_id = ?";

            Iterator<String[]> it = queryRaw(query, subjectId).iterator();

            while (it.hasNext()) {
                String id = it.next()[0];
                map.put(id, id);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Maps each card of the subject with active activations and unfinished homework to a learning
     * direction. The first row of a card sets NORMAL when its direction is "NORMAL" and OPPOSITE
     * otherwise. Any further row for the same card turns the entry into BOTH; a card with active
     * NORMAL and OPPOSITE rows, for example, ends as BOTH.
     */
    public Map<String, LearnDirection> getCardsForHomework(String subjectId) {
        Map<String, LearnDirection> map = new HashMap<>();
        try {
            String query = "SELECT c._id, ca.learn_direction" +
                    " FROM card c" +
                    " LEFT JOIN card_activation ca ON c._id = ca.card_content_id" +
                    " LEFT JOIN homework h ON c._id = h.card_id" +
                    " WHERE active = 1 AND h.done = 0 AND c.subject_id = ?";

            Iterator<String[]> it = queryRaw(query, subjectId).iterator();
            String[] cardData;

            while (it.hasNext()) {
                cardData = it.next();

                if (!map.containsKey(cardData[0])) {

                    map.put(cardData[0], TextUtils.equals(cardData[1], "NORMAL") ?
                            LearnDirection.NORMAL : LearnDirection.OPPOSITE);
                } else {
                    map.put(cardData[0], LearnDirection.BOTH);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Returns true only when the count of matching cards is zero; on an SQL error it logs and
     * returns false, which callers read as not unique.
     */
    public boolean isQuestionAnswerUniqueInUnit(String questionAnswerId, String unitId) {
        try {
            return 0 == queryBuilder().where().
                    eq("qaIdNormal", questionAnswerId).
                    or().
                    eq("qaIdOpposite", questionAnswerId).
                    and().
                    eq("unit_id", unitId).
                    countOf();
        } catch (SQLException e) {
            Log.e("phase6", "java.sql.SQLException ", e);
        }

        return false;
    }

    /**
     * Whether a card other than cardId names this media file in its media or picture columns.
     * Identical content of one owner is stored once, so such a card shares the file. On SQL error
     * it answers true, so the file is kept.
     */
    public boolean isMediaUsedByOtherCard(String mediaName, String cardId) {
        // The name sits between wildcards, so any column that contains it as a substring counts as
        // a use.
        String like = "%" + mediaName + "%";
        try {
            return 0 < queryRawValue("SELECT count(*) FROM card WHERE _id <> ? AND (questionMedia LIKE ? OR answerMedia LIKE ?"
                    + " OR questionPicture LIKE ? OR answerPicture LIKE ?)", cardId, like, like, like, like);
        } catch (SQLException e) {
            Log.e("phase6", "java.sql.SQLException ", e);
        }
        return true;
    }

    /**
     * Returns all cards as card_id aliased to _id plus modified_on, sorted by that alias. Android
     * CursorAdapter requires an _id column. It returns null on failure.
     */
    public Cursor getAllCardsCursor() {
        try {
            String sql = "select card_id as _id, modified_on from card order by _id asc";
            return DaoHelper.getCursor(queryRaw(sql));

        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException ", e);
        }
        return null;
    }

    /**
     * Signals observers registered for MANAGEMENT_URI through the app's DataProvider.
     */
    public void notifyDataSetChanged() {
        DataProvider dataProvider = DataProvider.dataProviderHelper.getDataProvider();
        dataProvider.notifyChange(MANAGEMENT_URI, null);
    }

    /**
     * Queues progress stubs for both directions and a metadata stub, each keyed by the card's
     * question-answer id, as three separate sync calls.
     */
    private void syncLearnProgress(CardEntity cardEntity) {
        SyncService.syncOneItem(new LearningProgressEntity(cardEntity.getQuestionAnswerIdNormal()),
                OperationType.CREATE_UPDATE);
        SyncService.syncOneItem(new LearningProgressEntity(cardEntity.getQuestionAnswerIdOpposite()),
                OperationType.CREATE_UPDATE);
        SyncService.syncOneItem(new CardMetadataEntity(cardEntity.getQuestionAnswerIdNormal()),
                OperationType.CREATE_UPDATE);
    }

    /**
     * Turns on the requested direction, or both directions for any value other than NORMAL or
     * OPPOSITE, in the current activations and in the previous-activation snapshot. It records an
     * activation history entry for every direction that is now active and raises progress to at
     * least phase 1. It returns the entities to sync and leaves sending them to the caller.
     */
    public List<BaseEntity> updateActivation(CardEntity cardEntity, LearnDirection learnDirection) {
        List<BaseEntity> syncObjects = new ArrayList<>();

        ActivationDAO activationDAO = ContentDAOFactory.getActivationDAO();
        LearningProgressDAO learningProgressDAO = ContentDAOFactory.getLearningProgressDAO();
        ActivationPreviousDAO activationPreviousDAO = ContentDAOFactory.getActivationPreviousDAO();
        CardHistoryEntryDAO cardHistoryEntryDAO = ContentDAOFactory.getCardHistoryEntryDAO();

        Map<LearnDirection, ActivationEntity> activationMap = activationDAO.
                getActivations(cardEntity);
        if (learnDirection.equals(LearnDirection.NORMAL)) {
            activationMap.get(LearnDirection.NORMAL).setActive(true);
        } else if (learnDirection.equals(LearnDirection.OPPOSITE)) {
            activationMap.get(LearnDirection.OPPOSITE).setActive(true);
        } else {
            activationMap.get(LearnDirection.NORMAL).setActive(true);
            activationMap.get(LearnDirection.OPPOSITE).setActive(true);
        }
        // The activation map is saved as a whole, which includes directions that keep their old
        // flag.
        activationDAO.createOrUpdate(activationMap);

        LearnDirection direction;
        for (LearnDirection ld : activationMap.keySet()) {
            direction = ld;
            if (activationMap.get(direction).isActive()) {
                LearningProgressEntity progressEntity = learningProgressDAO
                        .getLearningProgress(cardEntity.getQuestionAnswerIdByLD(direction));
                // The history entry is built before updateLearningProgress raises the phase, so it
                // shows the real transition. With no progress it records 0 to 1; with phase 3 it
                // records 3 to 3.
                Integer currentPhase = progressEntity != null ? progressEntity.getPhase() : 0;

                int newPhase = currentPhase > 0 ? currentPhase : 1;

                // create activation history entry
                CardHistoryEntryEntity historyEntryEntity = CardHistoryEntryEntity.
                        createForActivation(cardEntity, direction, currentPhase, newPhase,
                                progressEntity != null ? progressEntity.getDueDate() : 0L);

                cardHistoryEntryDAO.createOrUpdate(historyEntryEntity);
                syncObjects.add(historyEntryEntity);
            }
        }

        updateLearningProgress(cardEntity, LearnDirection.NORMAL);
        updateLearningProgress(cardEntity, LearnDirection.OPPOSITE);

        // The snapshot is updated the same way, so a later reactivateCards restores this
        // activation.
        Map<LearnDirection, ActivationPreviousEntity> previousMap = activationPreviousDAO.
                getActivations(cardEntity);
        if (learnDirection.equals(LearnDirection.NORMAL)) {
            previousMap.get(LearnDirection.NORMAL).setActive(true);

        } else if (learnDirection.equals(LearnDirection.OPPOSITE)) {
            previousMap.get(LearnDirection.OPPOSITE).setActive(true);

        } else {
            previousMap.get(LearnDirection.NORMAL).setActive(true);
            previousMap.get(LearnDirection.OPPOSITE).setActive(true);
        }
        activationPreviousDAO.createOrUpdate(previousMap);
        syncObjects.add(new LearningProgressEntity(cardEntity.getQuestionAnswerIdNormal()));
        syncObjects.add(new LearningProgressEntity(cardEntity.getQuestionAnswerIdOpposite()));
        syncObjects.add(new CardMetadataEntity(cardEntity.getQuestionAnswerIdNormal()));

        return syncObjects;
    }

    /**
     * Activates one card and syncs it. Then, for every conflict entry whose value equals this
     * card's normal question-answer id, the card named by the key is activated too. That entry is
     * removed, and that card's id is dropped from cardIDs. The nested call passes null conflicts,
     * so it goes only one level deep. cardIDs must be non-null whenever conflicts is.
     */
    public void updateActivationSingle(CardEntity cardEntity, LearnDirection ld,
                                       ConcurrentHashMap<String, String> conflicts,
                                       ArrayList<String> cardIDs) {

        List<BaseEntity> entities = updateActivation(cardEntity, ld);
        SyncService.syncMultipleItems(entities, OperationType.CREATE_UPDATE);

        if (conflicts != null) {
            for (Iterator<Map.Entry<String, String>> iterator =
                 conflicts.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, String> entry = iterator.next();

                if (entry.getValue().equals(cardEntity.getQuestionAnswerIdNormal())) {
                    CardEntity card = ContentDAOFactory.getCardDAO().getById(entry.getKey());

                    updateActivationSingle(card, ld, null, null);
                    iterator.remove();

                    for (Iterator<String> iterator1 =
                         cardIDs.iterator(); iterator1.hasNext(); ) {
                        String id = iterator1.next();
                        if (card.getId().equals(id)) {
                            iterator1.remove();
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Writes both annotations of one card by delegating to updateAnnotations.
     */
    public int setAnnotations(String cardID, String questionAnnotation, String answerAnnotation) {
        return updateAnnotations(cardID, questionAnnotation, answerAnnotation);
    }

    /**
     * Updates only the two annotation columns of the card with the given _id, after passing each
     * value through StringUtils.escapeSql. It returns the number of changed rows, 0 when the id
     * does not exist, and rethrows SQL errors unchecked.
     */
    public int updateAnnotations(String cardID, String questionAnnotation,
                                 String answerAnnotation) {
        try {
            UpdateBuilder<CardEntity, String> updateBuilder = updateBuilder();

            updateBuilder.where().eq("_id", cardID);
            updateBuilder.updateColumnValue("answerAnnotation",
                    StringUtils.escapeSql(answerAnnotation));
            updateBuilder.updateColumnValue("questionAnnotation",
                    StringUtils.escapeSql(questionAnnotation));

            return updateBuilder.update();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies the entity's current annotations into its row; the card must already exist for any
     * row to change.
     */
    public int updateAnnotations(CardEntity card) {
        return updateAnnotations(card.getId(), card.getQuestionAnnotation(), card.getAnswerAnnotation());
    }

    /**
     * Clears both annotations by writing empty strings.
     */
    public int removeAnnotations(String cardID) {
        return setAnnotations(cardID, "", "");
    }

    /**
     * True when at least one of the given cards has swappable set to false; SQL errors are
     * rethrown unchecked.
     */
    public boolean existNotSwappable(ArrayList<String> cardIds) {
        try {
            return queryBuilder().where().in("_id", cardIds).and().eq("swappable", false).queryForFirst() != null;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Collects the NORMAL and OPPOSITE activations of every card whose normal question-answer id
     * matches. Each activation gets the card's unit and subject, and a card missing either gets
     * the default subject or unit of that subject. These defaults are set on the loaded entity
     * only; nothing here saves the card.
     */
    public List<ActivationEntity> getActivationsForMetadata(String questionAnswerId) {
        ActivationDAO activationDAO = ContentDAOFactory.getActivationDAO();
        List<ActivationEntity> activationEntities = new ArrayList<>();
        try {
            List<CardEntity> cardEntities = queryBuilder().where()
                    .eq("qaIdNormal", questionAnswerId).query();
            for (CardEntity cardEntity : cardEntities) {
                if (cardEntity.getSubject() == null) {
                    cardEntity.setSubject(ContentDAOFactory.getSubjectDAO().
                            getDefaultSubject(ApplicationTrainer.getAppContext()));
                }
                if (cardEntity.getUnit() == null) {
                    cardEntity.setUnit(ContentDAOFactory.getSubjectDAO().
                            getDefaultUnit(ApplicationTrainer.getAppContext(), cardEntity.getSubject()));
                }

                ActivationEntity normal = activationDAO.getActivation(cardEntity, LearnDirection.NORMAL);
                normal.setUnit(cardEntity.getUnit());
                normal.setSubject(cardEntity.getSubject());
                activationEntities.add(normal);

                ActivationEntity opposite = activationDAO.getActivation(cardEntity, LearnDirection.OPPOSITE);
                opposite.setUnit(cardEntity.getUnit());
                opposite.setSubject(cardEntity.getSubject());
                activationEntities.add(opposite);

            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return activationEntities;
    }

    /**
     * Returns the first card with the given card_id and owner_id, or null; SQL errors are rethrown
     * unchecked.
     */
    public CardEntity queryIdToOwner(String cardId, String ownerId) {
        try {
            return queryBuilder().where().eq("card_id", cardId).and().eq("owner_id", ownerId).queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
