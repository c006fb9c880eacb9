/*
 * Manages learning progress rows and keeps observers informed: create, update and moveToPhase call
 * notifyDataSetChanged, which posts a change for MANAGEMENT_URI through the shared DataProvider.
 * Other methods read the table alone or joined with card, card_activation and
 * card_activation_previous, and return entities, raw values or Cursors that DaoHelper builds from
 * raw string results. createOrUpdateSilent bypasses the notifying overrides. Many failures are
 * wrapped in RuntimeException, while the phase and id list helpers and the count helpers log the
 * error and return an empty list or zero.
 */
package de.obviza.sync2.db.content.dao;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.obviza.sync2.db.content.DataProvider;
import de.obviza.sync2.db.content.entity.LearningProgressEntity;
import de.obviza.sync2.ui.preparefortest.PracticeOption;
import de.obviza.sync2.util.DaoHelper;
import de.obviza.sync2.util.SystemDate;
import de.obviza.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LearningProgressDAO extends BaseDaoImpl<LearningProgressEntity, String> implements
        Dao<LearningProgressEntity, String> {

    /**
     * Content URI on which changes to this table are announced; notifyDataSetChanged posts to it.
     */
    public static final Uri MANAGEMENT_URI = Uri.parse("content://de.obviza.content/card_learning_progress");

    public static final String TAG = "LearningProgressDAO";

    public LearningProgressDAO(ConnectionSource connectionSource, Class<LearningProgressEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Notifies observers only after the insert returns; if create throws, no notification is sent.
     */
    @Override
    public int create(LearningProgressEntity data) throws SQLException {
        int i = super.create(data);

        notifyDataSetChanged();

        return i;
    }

    /**
     * SQLException is logged and rethrown as RuntimeException, so observers are notified only
     * after a successful update.
     */
    @Override
    public int update(LearningProgressEntity data) {
        int i = 0;
        try {
            i = super.update(data);

            notifyDataSetChanged();
        } catch (SQLException e) {
            Log.e(TAG, "Error: ", e);
            throw new RuntimeException(e);
        }

        return i;
    }

    /**
     * Only converts SQLException to RuntimeException after logging it; BaseDaoImpl still chooses
     * between insert and update.
     */
    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(LearningProgressEntity data) {
        Dao.CreateOrUpdateStatus result = null;
        try {
            result = super.createOrUpdate(data);
        } catch (SQLException e) {
            Log.e(TAG, "Error: ", e);
            throw new RuntimeException(e);
        }

        return result;
    }

    /***
     * Creates or updates the entity without batching
     * and without in memory caching of created entities
     *
     * @param data - <{@link LearningProgressEntity}> to be inserted or updated
     * @return {@link CreateOrUpdateStatus}
     */
    public Dao.CreateOrUpdateStatus createOrUpdateSilent(LearningProgressEntity data) {
        if (data == null) {
            return new CreateOrUpdateStatus(false, false, 0);
        }
        try {
            String id = extractId(data);
            // super.update and super.create are called directly, so unlike the overrides above
            // this path never calls notifyDataSetChanged. A null id, or one not in the table,
            // leads to an insert.
            if (id != null && idExists(id)) {
                int retVal = super.update(data);
                return new CreateOrUpdateStatus(false, true, retVal);
            } else {
                int retVal = super.create(data);
                return new CreateOrUpdateStatus(true, false, retVal);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Clears all rows without notifying observers; a failure is only logged.
     */
    public void deleteAll() {
        try {
            TableUtils.clearTable(getConnectionSource(), LearningProgressEntity.class);
        } catch (SQLException e) {
            Log.e(TAG, "Cannot clear table.", e);
        }
    }

    /**
     * Returns the first row for qaId, or null if there is none; any exception, not just
     * SQLException, is rethrown wrapped.
     */
    public LearningProgressEntity getLearningProgress(final String qaId) {
        try {
            QueryBuilder<LearningProgressEntity, String> qb = queryBuilder();
            qb.where().eq("question_answer_id", qaId);
            return queryForFirst(qb.prepare());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Retrieves the normal direction qaIdNormal of the card
     *
     * @param qaId q/a id of the entity,base on which normal direction qaIdNormal needs to be evaluated
     * @return normal direction qaIdNormal
     */
    public String getNormalDirQAId(String qaId) {
        try {
            // Follows the progress row to its activation by question_answer_id and on to the card,
            // then returns the card's qaIdNormal from the first row, or null when nothing matches.
            // qaId is inlined as a quoted literal with its single quotes doubled, and a null qaId
            // becomes the text null.
            String rawQuery = "SELECT c.qaIdNormal FROM card_learning_progress clp " +
                    " INNER JOIN card_activation ca ON ca.question_answer_id = clp.question_answer_id " +
                    " INNER JOIN card c ON c._id = ca.card_content_id " +
                    "WHERE clp.question_answer_id ='[id]'".replace("[id]", String.valueOf(qaId).replace("'", "''"));
            String[] result = queryRaw(rawQuery).getFirstResult();
            return result == null ? null : result[0];
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param qaId Unique question answer id
     * @return true in case qaEntity is unique false in other case
     */
    public boolean isQuestionAnswerUnique(String qaId) {
        // Returns true when no row has this question_answer_id yet; it does this by loading the
        // matching rows rather than counting them.
        try {
            return this.queryForEq("question_answer_id", qaId).isEmpty();
        } catch (java.sql.SQLException e) {
            Log.e("phase6", "java.sql.SQLException ", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns rows with exactly this phase; on SQLException it logs at debug level and returns an
     * empty list.
     */
    public List<LearningProgressEntity> getByPhase(int phase) {
        List<LearningProgressEntity> r = new ArrayList<>();
        try {
            QueryBuilder<LearningProgressEntity, String> qb = queryBuilder();
            qb.where().eq("phase", phase);
            r = query(qb.prepare());
        } catch (SQLException e) {
            Log.d(TAG, "Error: " + e.getMessage());
        }

        return r;
    }

    /**
     * Works like getByPhase but keeps only rows whose phase is strictly greater than the argument.
     */
    public List<LearningProgressEntity> getByPhaseHigherThan(int phase) {
        List<LearningProgressEntity> r = new ArrayList<>();
        try {
            QueryBuilder<LearningProgressEntity, String> qb = queryBuilder();
            qb.where().gt("phase", phase);
            r = query(qb.prepare());
        } catch (SQLException e) {
            Log.d(TAG, "Error: " + e.getMessage());
        }

        return r;
    }

    /**
     * Uses the same pattern as getByPhase, filtered by question_answer_id.
     */
    public List<LearningProgressEntity> getByQuestionAnswerId(String qaId) {
        List<LearningProgressEntity> r = new ArrayList<>();
        try {
            QueryBuilder<LearningProgressEntity, String> qb = queryBuilder();
            qb.where().eq("question_answer_id", qaId);
            r = query(qb.prepare());
        } catch (SQLException e) {
            Log.d(TAG, "Error: " + e.getMessage());
        }

        return r;
    }

    /**
     * Maps the card ids to their question_answer_id through card and returns the progress rows for
     * those ids. Each id has its single quotes doubled, and the list is joined as quoted values
     * inside IN; for example, the ids x and o'k give IN ('x','o''k'). The raw row mapper builds
     * the entities from the selected columns.
     */
    public List<LearningProgressEntity> getByCardId(List<String> cardIds) {
        List<String> escapedIds = new ArrayList<>(cardIds.size());
        for (String cardId : cardIds) {
            escapedIds.add(String.valueOf(cardId).replace("'", "''"));
        }
        String query = "SELECT * FROM card_learning_progress" +
                " WHERE question_answer_id" +
                " IN(SELECT question_answer_id" +
                " FROM card" +
                " WHERE _id IN ('[ids]'))".replace("[ids]", TextUtils.join("','", escapedIds));
        try {
            return queryRaw(query, getRawRowMapper()).getResults();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Cursor getAllLearningProgressCursor() {
        // Yields one row per question_answer_id with the latest modified_on among the activation,
        // the progress row and, when present, the previous activation with the same learn
        // direction. The LEFT JOIN leaves cap null when there is no previous activation, and
        // ifnull turns that into 0 because SQLite's multi-argument max returns NULL if any
        // argument is NULL. For example, values of 100, 250 and null give max(100, 250, 0) = 250.
        String query =
                " SELECT clp.question_answer_id as _id," +
                        " max(max(ca.modified_on), max(clp.modified_on), ifnull(max(cap.modified_on),0)) as modified_on" +
                        " FROM card c" +
                        " INNER JOIN card_activation ca ON ca.card_content_id = c._id" +
                        " LEFT JOIN card_activation_previous cap ON cap.card_content_id = c._id AND ca.learn_direction = cap.learn_direction" +
                        " INNER JOIN card_learning_progress clp ON ca.question_answer_id = clp.question_answer_id" +
                        " GROUP BY clp.question_answer_id" +
                        " ORDER BY clp.question_answer_id ASC";

        try {
            GenericRawResults<String[]> rawResults = queryRaw(query);
            return DaoHelper.getCursor(rawResults);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lists each question_answer_id with a modified_on taken from the progress table only, with no
     * joins; if an id appears more than once, SQLite takes modified_on from one of its rows.
     */
    public Cursor getAllLearningProgressCursorSync() {
        String query = "SELECT question_answer_id as _id, modified_on " +
                "FROM card_learning_progress " +
                "GROUP BY question_answer_id ORDER BY question_answer_id ASC";

        try {
            GenericRawResults<String[]> rawResults = queryRaw(query);
            return DaoHelper.getCursor(rawResults);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Estimates how many answers practicing the cards takes. BOTH doubles the card count. ACTIVE
     * counts active activations joined to progress rows of the matching direction, but never
     * returns fewer than the card count. Any other option, or a failed ACTIVE query, returns the
     * card count. Example: 4 cards under BOTH give 8; under ACTIVE, a query sum of 3 gives 4 and a
     * sum of 6 gives 6.
     */
    public int getAnswersCountForCards(ArrayList<String> cardIds, PracticeOption practiceOption) {
        int answerCounts = cardIds.size();
        if (PracticeOption.ACTIVE.equals(practiceOption)) {
            try {
                String query = "select sum(c) from (" +
                        "select count(card_learning_progress._id) as c " +
                        "from card " +
                        "inner join card_activation on (card._id = card_activation.card_content_id and card_activation.active = 1) " +
                        "inner join card_learning_progress on (card.question_answer_id = card_learning_progress.question_answer_id " +
                        "and card_activation.learn_direction = card_learning_progress.learn_direction) " +
                        "where card._id in (" + DaoHelper.makePlaceholdersForParams(cardIds.size()) + ") group by card_learning_progress._id)";
                // The card ids are bound, in list order, to the placeholders that DaoHelper
                // builds, one per id.
                String[] args = cardIds.toArray(new String[cardIds.size()]);
                int countBySetting = (int) queryRawValue(query, args);
                if (countBySetting < cardIds.size()) {
                    return cardIds.size();
                }
                return countBySetting;
            } catch (SQLException e) {
                Log.e(TAG, "java.sql.SQLException ", e);
            }
        } else if (PracticeOption.BOTH.equals(practiceOption)) {
            return cardIds.size() * 2;
        }
        return answerCounts;
    }

    /**
     * Method sets new phase for given cards, without changing ['updated_at' <-> 'modified_on'] values
     *
     * @param newPhase new phase value
     * @param cardIds  card ids to be updated with new phase
     */
    public void moveToPhase(final int newPhase, final List<String> cardIds) {
        // One timestamp in milliseconds is used for both due_date and practiced_date, so the two
        // are equal after the update.
        final String NOW = String.valueOf(SystemDate.getCurrentDate().getTime());
        try {
            // The ids are quoted the same way as in getByCardId before being joined into the IN
            // list.
            List<String> escapedIds = new ArrayList<>(cardIds.size());
            for (String cardId : cardIds) {
                escapedIds.add(String.valueOf(cardId).replace("'", "''"));
            }
            final String IDS = TextUtils.join("','", escapedIds);
            final String SQL = ("UPDATE card_learning_progress SET phase = [new_phase], due_date = [new_due_date], practiced_date = [new_practiced_date]" +
                    " WHERE question_answer_id IN(SELECT question_answer_id FROM card WHERE _id IN ('[ids]'))")
                            .replace("[new_phase]", String.valueOf(newPhase))
                            .replace("[new_due_date]", NOW)
                            .replace("[new_practiced_date]", NOW)
                            .replace("[ids]", IDS);
            // Observers are notified only after the update succeeds; a failure is rethrown wrapped
            // in RuntimeException.
            executeRawNoArgs(SQL);

            notifyDataSetChanged();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Goes through the static DataProvider.dataProviderHelper, so that helper must already hold a
     * provider whenever a notifying method runs.
     */
    public void notifyDataSetChanged() {
        DataProvider.dataProviderHelper.getDataProvider().notifyChange(MANAGEMENT_URI, null);
    }

    public int getAmountOfPhaseBigerThan1() {
        int amount = 0;
        try {
            // Counts rows with phase above 1; the Cursor is read at column 0 and then closed, and
            // a SQLException is logged with 0 returned.
            String sql = "SELECT COUNT(*) FROM card_learning_progress WHERE phase > 1";
            Cursor cursor = DaoHelper.getCursor(queryRaw(sql));
            amount = cursor.getInt(0);
            cursor.close();
        } catch (SQLException e) {
            Log.e(TAG, "", e);
        } catch (IllegalStateException e) {
            // ignored
        }


        return amount;
    }

    public int getAmountOfLearnedCardsToday() {
        int amount = 0;
        try {
            // Counts rows practiced since the start of the current day. practiced_date is in
            // milliseconds, so dividing by 1000 puts it in seconds for comparison with strftime's
            // seconds. SQLite computes 'now', 'start of day' in UTC because no localtime modifier
            // is given.
            String sql = " SELECT count (*) FROM " +
                    "card_learning_progress" + " WHERE " +
                    "practiced_date" + " > 0 AND " +
                    " (" + "practiced_date" + "/1000 " +
                    "  - strftime('%s', 'now', 'start of day') ) > 0  ";
            Cursor cursor = DaoHelper.getCursor(queryRaw(sql));
            amount = cursor.getInt(0);
            cursor.close();
        } catch (SQLException e) {
            // Unlike the other counters, a failure here is reported to Crashlytics rather than the
            // log, and 0 is returned.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return amount;
    }
}
