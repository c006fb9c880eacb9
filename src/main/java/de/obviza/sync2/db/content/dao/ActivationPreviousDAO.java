/*
 * Keeps the card_activation_previous table, which has the same card, learn direction and active
 * fields as card_activation. ActivationDAO reads this table, joined on question_answer_id, to fill
 * activePrevious in transfer statuses. Unlike ActivationDAO, it sends no change notifications and
 * never creates missing rows on lookup. SQL errors are logged and turned into null, empty or
 * default results, except in deleteByCardId, which rethrows them.
 */
package de.obviza.sync2.db.content.dao;

import android.database.Cursor;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.obviza.sync2.db.content.entity.ActivationPreviousEntity;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.util.DaoHelper;
import de.obviza.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivationPreviousDAO extends BaseDaoImpl<ActivationPreviousEntity, String> implements
        Dao<ActivationPreviousEntity, String> {
    public static final String TAG = "ActivationPreviousDAO";

    public ActivationPreviousDAO(ConnectionSource connectionSource,
                         Class<ActivationPreviousEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Empties the table; a failure is only logged.
     */
    public void deleteAll() {
        try {
            TableUtils.clearTable(getConnectionSource(), ActivationPreviousEntity.class);
        } catch (SQLException sqlExc) {
            Log.e(TAG, "Cannot clear table.", sqlExc);
        }
    }

    /**
     * Returns null instead of throwing when the save fails.
     */
    @Override
    public CreateOrUpdateStatus createOrUpdate(ActivationPreviousEntity data) {
        try {
            return super.createOrUpdate(data);
        } catch (SQLException sqlExc) {
            sqlExc.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null both when no row matches and when the query fails.
     */
    public ActivationPreviousEntity getActivation(String cardId, LearnDirection ld) {
        ActivationPreviousEntity activation = null;
        try {
            QueryBuilder<ActivationPreviousEntity, String> qb = queryBuilder();
            Where<ActivationPreviousEntity, String> where = qb.where();
            where.eq("card_content_id", cardId);
            where.and();
            where.eq("learn_direction", ld);
            activation = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return activation;
    }

    /**
     * Starts with unsaved NORMAL and OPPOSITE defaults and replaces each with the stored row of
     * that direction. An SQL error leaves only the defaults.
     */
    public Map<LearnDirection, ActivationPreviousEntity> getActivations(CardEntity card) {
        Map<LearnDirection, ActivationPreviousEntity> result = new HashMap<>();

        ActivationPreviousEntity activationEntityNormal = new ActivationPreviousEntity(card, LearnDirection.NORMAL);
        activationEntityNormal.setLearnDirection(LearnDirection.NORMAL);
        activationEntityNormal.setCard(card);

        ActivationPreviousEntity activationEntityOpposite = new ActivationPreviousEntity(card, LearnDirection.OPPOSITE);
        activationEntityOpposite.setLearnDirection(LearnDirection.OPPOSITE);
        activationEntityOpposite.setCard(card);

        result.put(LearnDirection.NORMAL, activationEntityNormal);
        result.put(LearnDirection.OPPOSITE, activationEntityOpposite);

        try {
            QueryBuilder<ActivationPreviousEntity, String> qb = queryBuilder();
            Where<ActivationPreviousEntity, String> where = qb.where();
            where.eq("card_content_id", card.getId());

            List<ActivationPreviousEntity> activationList = query(qb.prepare());
            for (ActivationPreviousEntity entity : activationList) {
                result.put(entity.getLearnDirection(), entity);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Saves each entry as given, without updating the modification time the way ActivationDAO's
     * version does. A failed save returns a null status, which is ignored here.
     */
    public void createOrUpdate(Map<LearnDirection, ActivationPreviousEntity> activations) {
        for (LearnDirection ld : activations.keySet()) {
            createOrUpdate(activations.get(ld));
        }
    }

    /**
     * Previous activations of the cards whose qaIdNormal matches, with the card's id, unit_id and
     * subject_id aliased into the mapped columns; empty on error.
     */
    public List<ActivationPreviousEntity> getByQuestionAnswerId(String lQuestionAnswerIdNormal) {
        List<ActivationPreviousEntity> result = new ArrayList<>();
        String query = "select ca.*, " +
                "c._id as card_content_id, " +
                "c.unit_id as unit_id, " +
                "c.subject_id as subject_id " +
                "FROM card c " +
                "INNER JOIN card_activation_previous ca on c._id = ca.card_content_id " +
                "WHERE c.qaIdNormal = ?";
        try {
            GenericRawResults<ActivationPreviousEntity> rawResults = queryRaw(query, getRawRowMapper(), lQuestionAnswerIdNormal);
            result = rawResults.getResults();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads every row as strings in _id order and wraps them in a Cursor through DaoHelper;
     * returns null on SQL errors.
     */
    public Cursor getAllActivationsPreviousCursor() {
        try {
            GenericRawResults<String[]> results = queryRaw("select * from card_activation_previous order by _id asc");
            return DaoHelper.getCursor(results);
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException ", e);
            return null;
        }
    }

    /**
     * Exact card_content_id match; failures are only printed.
     */
    public void deleteForCard(String cardId) {
        try {
            DeleteBuilder<ActivationPreviousEntity, String> deleteBuilder = deleteBuilder();
            deleteBuilder.where().eq("card_content_id", cardId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /***
     * Deletes the previous activations of every card whose id contains the given id.
     * @param id part of the card id to match
     * @throws SQLException
     */
    public void deleteByCardId(String id) throws SQLException {
        // Substring match through LIKE with % on both sides, so "c1" also removes rows of "c12…";
        // "_" or "%" in id act as wildcards.
        executeRaw("DELETE FROM card_activation_previous WHERE card_content_id LIKE ?;", "%" + id + "%");
    }

}
