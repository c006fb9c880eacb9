/*
 * Stores and reads the card_activation rows, which hold one activation state per card and learn
 * direction, on top of ORMLite's BaseDaoImpl. The overridden create and update tell content
 * observers on MANAGEMENT_URI about each change. createOrUpdateSilent and the map-based
 * createOrUpdate save without that notification. getActivation finds a row for a card and
 * direction, and creates an inactive row if none exists. getActivationStatusForTransfer joins
 * subject and card_activation_previous into ActivationStatus objects. Most readers log SQL errors
 * and return defaults, while createOrUpdateSilent and wasActive rethrow them unchecked.
 */
package de.obviza.sync2.db.content.dao;

import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.DataProvider;
import de.obviza.sync2.db.content.entity.ActivationEntity;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.dto.ActivationStatus;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.util.SystemDate;
import de.obviza.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivationDAO extends BaseDaoImpl<ActivationEntity, String> {
    public static final String TAG = "ActivationDAO";

    /**
     * Content URI that notifyDataSetChanged signals, so observers registered on it reload after an
     * insert or update through create or update.
     */
    public static final Uri MANAGEMENT_URI = Uri.parse("content://de.obviza.content/card_activation");

    public ActivationDAO(ConnectionSource connectionSource,
                         Class<ActivationEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Inserts through the base DAO, then signals MANAGEMENT_URI; returns the base row count.
     */
    @Override
    public int create(ActivationEntity data) throws SQLException {
        int result = super.create(data);
        notifyDataSetChanged();
        return result;
    }

    /**
     * Updates through the base DAO, then signals MANAGEMENT_URI; returns the base row count.
     */
    @Override
    public int update(ActivationEntity data) throws SQLException {
        int result = super.update(data);
        notifyDataSetChanged();
        return result;
    }

    /**
     * Same decision as ORMLite's createOrUpdate, but it calls super.update and super.create
     * directly, so the overridden methods and their change notification are skipped. Null data
     * returns a status with zero rows. A null id always leads to an insert. SQLException is
     * rethrown unchecked.
     */
    public CreateOrUpdateStatus createOrUpdateSilent(ActivationEntity data) {
        try {
            if (data == null) {
                return new CreateOrUpdateStatus(false, false, 0);
            }
            String id = extractId(data);
            if ((id != null) && idExists(id)) {
                int numLinesChanged = super.update(data);
                return new CreateOrUpdateStatus(false, true, numLinesChanged);
            } else {
                int numLinesChanged = super.create(data);
                return new CreateOrUpdateStatus(true, false, numLinesChanged);
            }
        } catch (SQLException exc) {
            throw new RuntimeException(exc);
        }
    }

    /**
     * Empties the whole table; a failure is only logged, and no change notification is sent.
     */
    public void deleteAll() {
        try {
            TableUtils.clearTable(getConnectionSource(), ActivationEntity.class);
        } catch (SQLException sqlExc) {
            Log.e(TAG, "Cannot clear table.", sqlExc);
        }
    }

    /**
     * Always returns both directions. Each starts as a fresh, unsaved entity, and stored rows then
     * replace it by their own learn direction. Example: if only an OPPOSITE row exists, NORMAL
     * stays the unsaved default. On an SQL error, only the two defaults come back.
     */
    public Map<LearnDirection, ActivationEntity> getActivations(CardEntity card) {
        Map<LearnDirection, ActivationEntity> result = new HashMap<>();

        ActivationEntity activationEntityNormal = new ActivationEntity(card, LearnDirection.NORMAL);
        activationEntityNormal.setLearnDirection(LearnDirection.NORMAL);
        activationEntityNormal.setCard(card);

        ActivationEntity activationEntityOpposite = new ActivationEntity(card, LearnDirection.OPPOSITE);
        activationEntityOpposite.setLearnDirection(LearnDirection.OPPOSITE);
        activationEntityOpposite.setCard(card);

        result.put(LearnDirection.NORMAL, activationEntityNormal);
        result.put(LearnDirection.OPPOSITE, activationEntityOpposite);

        try {
            QueryBuilder<ActivationEntity, String> qb = queryBuilder();
            Where<ActivationEntity, String> where = qb.where();
            where.eq("card_content_id", card.getId());

            List<ActivationEntity> activationList = query(qb.prepare());
            // If the table holds several rows for one direction, the last one returned wins.
            for (ActivationEntity entity : activationList) {
                result.put(entity.getLearnDirection(), entity);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds one status per activation row whose subject exists, because of the inner join. The
     * left join leaves activePrevious null when no previous row shares the question_answer_id, and
     * that reads as false. Several matching previous rows repeat the activation. SQL errors return
     * the list built so far.
     */
    public List<ActivationStatus> getActivationStatusForTransfer() {
        List<ActivationStatus> list = new ArrayList<>();
        String query = "SELECT ca.card_content_id, " +
                "ca.learn_direction, " +
                "ca.question_answer_id, " +
                "ca.active, " +
                "cap.active AS activePrevious, " +
                "ca.practiced_date, " +
                "ca.subject_id, " +
                "ca.modified_on, " +
                "s.owner_id FROM card_activation ca " +
                "INNER JOIN subject s ON ca.subject_id = s._id " +
                "LEFT JOIN card_activation_previous cap " +
                "ON ca.question_answer_id =  cap.question_answer_id";
        try {
            GenericRawResults<String[]> rawResults = queryRaw(query);
            for (String[] resultsArray : rawResults) {
                // card_content_id is split on "__//": the card id is the text before the first
                // separator and the student id the text after the last one. Example:
                // "c1__//x__//s9" gives "c1" and "s9". Without a separator, substring(0, -1)
                // throws.
                String cardId = resultsArray[0].substring(0, resultsArray[0].indexOf("__//"));
                // Any value other than the NORMAL name, null included, is read as OPPOSITE.
                LearnDirection learnDirection = TextUtils.equals(resultsArray[1], LearnDirection.NORMAL.name()) ? LearnDirection.NORMAL : LearnDirection.OPPOSITE;
                String qaId = resultsArray[2];
                // Raw results are strings, so the active flag is compared to "1"; a null active
                // value would throw here, unlike activePrevious.
                boolean active = resultsArray[3].equals("1");
                boolean activePrevious = resultsArray[4] != null && resultsArray[4].equals("1");
                String studentId = resultsArray[0].substring(resultsArray[0].lastIndexOf("__//") + 4);
                // practiced_date and modified_on are parsed as longs, and a null in either throws
                // NumberFormatException, which is not caught.
                ActivationStatus status = new ActivationStatus(cardId, learnDirection, qaId, active, activePrevious, studentId, Long.parseLong(resultsArray[5]), resultsArray[6], Long.parseLong(resultsArray[7]), resultsArray[8]);
                list.add(status);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Stamps each entry with the current time and saves it silently, so no change notification is
     * sent. A null map value fails at setModifiedOn.
     */
    public void createOrUpdate(Map<LearnDirection, ActivationEntity> activations) {
        for (LearnDirection ld : activations.keySet()) {
            ActivationEntity activation = activations.get(ld);
            activation.setModifiedOn(SystemDate.getCurrentDate().getTime());
            createOrUpdateSilent(activation);
        }
    }

    /**
     * Sums the active flags of the matching rows. With no rows, SQL sum yields NULL, which maps to
     * false. Example: rows with active 0 and 1 sum to 1, giving true. SQL errors are rethrown
     * unchecked.
     */
    public boolean wasActive(String cardId, LearnDirection learnDirection) {
        try {
            String query = "SELECT sum(active) wasActive FROM card_activation WHERE card_content_id = ? AND learn_direction = ?";
            GenericRawResults<String[]> rawResults = queryRaw(query, cardId, String.valueOf(learnDirection));
            String result = rawResults.getFirstResult()[0];
            if (result == null) {
                return false;
            } else {
                return Integer.valueOf(result) > 0 ? true : false;
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts each card once if any of its activations, in either direction, is active. Returns 0
     * when the query fails.
     */
    public long getActiveCardsCount(){
        long result = 0;
        try {
            result = queryRawValue("select count(card._id) from card where exists (select * from card_activation where card_activation.card_content_id = card._id and card_activation.active = 1)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Tries three steps in order: a query-builder match on card id and direction, the same match
     * in raw SQL, then creating and saving an inactive row. Returns null only when the fallback
     * after an SQLException fails, or when a NullPointerException occurs, for example with a null
     * card.
     */
    public ActivationEntity getActivation(CardEntity card, LearnDirection learnDirection) {
        try {
            QueryBuilder<ActivationEntity, String> qb = queryBuilder();
            Where<ActivationEntity, String> where = qb.where();
            where.eq("card_content_id", card.getId());
            where.and();
            where.eq("learn_direction", learnDirection);
            ActivationEntity activation = qb.queryForFirst();
            if (activation == null) {
                // Repeats the match in raw SQL, passing the direction's toString() instead of the
                // enum value.
                activation = queryActivation(card, learnDirection);
            }
            if (activation == null) {
                activation = createActivation(card, learnDirection);
            }
            return activation;
        } catch (SQLException e) {
            // fall back to creating the activation for the card loaded by its card id
            try {
                // After an SQLException, reloads the card through the card DAO by getCardId() and
                // creates an activation for that loaded card.
                return createActivation(card.getCardId(), learnDirection);
            } catch (Exception e1) {
                FirebaseCrashlytics.getInstance().recordException(e1);
                return null;
            }
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * Returns null when nothing matches or any exception occurs; the failure is logged and
     * recorded.
     */
    private ActivationEntity queryActivation(CardEntity card, LearnDirection learnDirection) {
        ActivationEntity activation = null;
        try {
            String query = "SELECT * FROM card_activation WHERE card_content_id = ? AND learn_direction = ?";
            GenericRawResults<ActivationEntity> rawResults = queryRaw(query, getRawRowMapper(), card.getId(), learnDirection.toString());
            activation = rawResults.getFirstResult();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return activation;
    }

    /**
     * Builds an inactive activation stamped with the current time and saves it through the
     * overridden createOrUpdate. That call turns SQL errors into a null status, so the entity is
     * returned even if the save failed.
     */
    private ActivationEntity createActivation(CardEntity card, LearnDirection learnDirection) throws SQLException {
        ActivationEntity activationEntity = new ActivationEntity(card, learnDirection);
        activationEntity.setActive(false);
        activationEntity.setLearnDirection(learnDirection);
        activationEntity.setCard(card);
        activationEntity.setModifiedOn(SystemDate.getCurrentDate().getTime());
        createOrUpdate(activationEntity);

        return activationEntity;
    }

    /**
     * Same as the CardEntity variant, but the card is first loaded by id with getByIdSqlite.
     */
    private ActivationEntity createActivation(String cardId, LearnDirection ld) throws SQLException {
        CardEntity card = ContentDAOFactory.getCardDAO().getByIdSqlite(cardId);
        ActivationEntity activationEntity = new ActivationEntity(card, ld);
        activationEntity.setActive(false);
        activationEntity.setLearnDirection(ld);
        activationEntity.setCard(card);
        activationEntity.setModifiedOn(SystemDate.getCurrentDate().getTime());
        createOrUpdate(activationEntity);

        return activationEntity;
    }

    /**
     * Returns every activation of the cards whose qaIdNormal equals the argument. The card's _id,
     * unit_id and subject_id are added under column names the row mapper reads. Returns an empty
     * list on SQL errors.
     */
    public List<ActivationEntity> getByQuestionAnswerId(String lQuestionAnswerIdNormal) {
        List<ActivationEntity> result = new ArrayList<>();
        String query = "select ca.*, " +
                "c._id as card_content_id, " +
                "c.unit_id as unit_id, " +
                "c.subject_id as subject_id " +
                "FROM card c " +
                "INNER JOIN card_activation ca on c._id = ca.card_content_id " +
                "WHERE c.qaIdNormal = ?";
        try {
            GenericRawResults<ActivationEntity> rawResults = queryRaw(query, getRawRowMapper(), lQuestionAnswerIdNormal);
            result = rawResults.getResults();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Turns an SQLException into a null return, so callers must expect null instead of an
     * exception.
     */
    @Override
    public CreateOrUpdateStatus createOrUpdate(ActivationEntity data) {
        try {
            return super.createOrUpdate(data);
        } catch (SQLException sqlExc) {
            sqlExc.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes by exact card_content_id match, with no change notification, and logs failures.
     */
    public void deleteForCard(String cardId) {
        try {
            DeleteBuilder<ActivationEntity, String> deleteBuilder = deleteBuilder();
            deleteBuilder.where().eq("card_content_id", cardId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /***
     * Deletes the activations of every card whose id contains the given id.
     * @param id part of the card id to match
     * @throws SQLException
     */
    public void deleteByCardId(String id) throws SQLException {
        // Because of the surrounding % wildcards, id "c1" also deletes rows for "c12__//s9". A "_"
        // or "%" inside id also acts as a LIKE wildcard.
        executeRaw("DELETE FROM card_activation WHERE card_content_id LIKE ?;", "%" + id + "%");
    }

    /**
     * Called after each create and update to signal observers of MANAGEMENT_URI through the data
     * provider.
     */
    public void notifyDataSetChanged() {
        DataProvider.dataProviderHelper.getDataProvider().notifyChange(MANAGEMENT_URI, null);
    }

}
