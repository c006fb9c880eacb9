/*
 * Data access for the unit table, built on ORMLite. The overridden create, update and deleteById
 * write through the base class and then call notifyDataSetChanged, which tells observers of
 * MANAGEMENT_URI that units changed. createOrUpdateSilent, deleteAll and deleteBySubjectId change
 * rows without that notification. The query helpers either run raw SQL and wrap the results in a
 * Cursor through DaoHelper, or use query builders that return entities, strings or counts. SQL
 * errors are logged or printed and swallowed, so callers get null, an empty value or 0 rather than
 * an exception.
 */
package de.obviza.sync2.db.content.dao;

import android.database.Cursor;
import android.net.Uri;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.DataProvider;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.UnitEntity;
import de.obviza.sync2.util.DaoHelper;
import de.obviza.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UnitDAO extends BaseDaoImpl<UnitEntity, String> implements Dao<UnitEntity, String> {

    public static final String TAG = UnitDAO.class.getSimpleName();

    /**
     * Content URI passed to notifyChange after each notifying write; observers registered on it
     * learn that unit rows changed.
     */
    public static final Uri MANAGEMENT_URI = Uri.parse("content://de.obviza.content/unit");

    public UnitDAO(ConnectionSource connectionSource,
                   Class<UnitEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    @Override
    public int create(UnitEntity data) throws SQLException {
        // The base write runs first and the notification is sent only after it returns, so a write
        // that throws notifies no one.
        int result = super.create(data);
        notifyDataSetChanged();
        return result;
    }

    @Override
    public int update(UnitEntity data) throws SQLException {
        int result = super.update(data);
        notifyDataSetChanged();
        return result;
    }

    @Override
    public int deleteById(String id) throws SQLException {
        int result = super.deleteById(id);
        notifyDataSetChanged();
        return result;
    }

    /**
     * Creates or updates the unit without notifying observers.
     */
    public CreateOrUpdateStatus createOrUpdateSilent(UnitEntity data) throws SQLException {
        // A null entity is not written: the status reports neither created nor updated, with 0
        // changed rows.
        if (data == null) {
            return new CreateOrUpdateStatus(false, false, 0);
        }
        String id = this.extractId(data);
        CreateOrUpdateStatus result;

        // An entity with a null id is always inserted; otherwise idExists picks insert or update,
        // e.g. a new id creates a row and an existing one updates it.
        if (id == null || !idExists(id)) {
            // Calls super.create and super.update directly so the overridden, notifying versions
            // in this class are bypassed.
            int change = super.create(data);
            result = new CreateOrUpdateStatus(true, false, change);
        } else {
            int change = super.update(data);
            result = new CreateOrUpdateStatus(false, true, change);
        }
        return result;
    }

    public void deleteAll() {
        try {
            // Empties the whole unit table without notifying observers; a failure is only logged.
            TableUtils.clearTable(getConnectionSource(), UnitEntity.class);
        } catch (SQLException e) {
            Log.e(TAG, "Cannot clear table.", e);
        }
    }

    public UnitEntity getById(String entityId) {
        UnitEntity unitEntity = null;

        try {
            // Returns null both when no row has this id and when the query fails.
            unitEntity = queryForId(entityId);
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException: ", e);
        }
        return unitEntity;
    }

    public Cursor getUnitListWithInactiveCardsCount(final String subjectId) {
        Cursor c = null;

        try {
            // The inner query yields one row per card of the subject: isInactive is 1 when the
            // card has no activation row or only inactive ones, since ifnull turns the missing
            // match into 1 and min picks 0 once any activation is active. The outer query sums
            // this per unit as card_amount, drops units with none, and sorts by order then name.
            // Example: a unit with 3 cards, one of them active, gets card_amount 2.
            String sql = "SELECT *, sum(isInactive) card_amount " +
                    "FROM (SELECT u.*, min(ifnull(ca.active = 0,1)) isInactive " +
                    "FROM unit u INNER JOIN card c ON c.unit_id = u.\"_id\" LEFT JOIN card_activation ca ON ca.card_content_id = c._id " +
                    "WHERE u.subject_id = ? " +
                    "GROUP BY c.\"_id\") " +
                    "GROUP BY \"_id\" HAVING card_amount > 0 ORDER BY \"order\", name; ";

            GenericRawResults<String[]> results = queryRaw(sql, subjectId);
            c = DaoHelper.getCursor(results);
        } catch (SQLException e) {
            // On failure the cursor stays null, so callers must handle a null return.
            e.printStackTrace();
        }

        return c;
    }

    public String getUnitIdWithInactiveCardsCount(final String subjectId) {
        // Stays the empty string unless exactly one unit qualifies.
        String unitId = "";
        Cursor c = null;

        try {
            String sql = "SELECT _id, sum(isInactive) card_amount FROM (" +
                    "SELECT u.*, min(ifnull(ca.active = 0,1)) isInactive " +
                    "FROM unit u " +
                    "INNER JOIN card c ON c.unit_id = u._id " +
                    "LEFT JOIN card_activation ca ON ca.card_content_id = c._id " +
                    "WHERE u.subject_id = ? GROUP BY c._id) " +
                    "GROUP BY _id HAVING card_amount > 0 ORDER BY \"order\", name; ";

            GenericRawResults<String[]> results = queryRaw(sql, subjectId);
            c = DaoHelper.getCursor(results);
            // Only a single matching unit yields its id; with 0 or 2 or more units the result is
            // "".
            if (c.getCount() == 1) {
                c.moveToFirst();
                unitId = c.getString(c.getColumnIndex("_id"));
            }

            c.getCount();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed here because only the id string leaves this method.
            if (c != null)
                c.close();
        }

        return unitId;
    }

    public String getUnitIdWithCardsCountForPrepareForTest(final String subjectId) {
        String unitId = "";
        Cursor c = null;

        try {
            // The inner join keeps only units that have at least one card, so there is one row per
            // such unit; its id is returned only when exactly one unit of the subject has cards.
            String sql = "SELECT _id, count(card_id) " +
                    "FROM " +
                    "(SELECT * FROM unit u INNER JOIN card c ON c.unit_id = u._id " +
                    " WHERE u.subject_id = ? ) " +
                    "GROUP BY _id ORDER BY \"order\", name;";

            GenericRawResults<String[]> results = queryRaw(sql, subjectId);
            c = DaoHelper.getCursor(results);
            if (c.getCount() == 1) {
                c.moveToFirst();
                unitId = c.getString(c.getColumnIndex("_id"));
            }
            c.getCount();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }

        return unitId;
    }

    public Cursor getAllUnitsCursor() {
        Cursor c = null;

        try {
            // Every unit, ordered by id; null is returned when the query fails.
            String sql = "select * from unit order by _id asc";
            c = DaoHelper.getCursor(queryRaw(sql));

        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException ", e);
            return null;
        }
        return c;
    }

    public Cursor getUnitsForPrepareForTest(final String subjectId) {
        Cursor c = null;

        try {
            // The left join feeds count(card._id), but the HAVING clause still drops units without
            // cards; card_amount is an extra column in the cursor.
            String sql =
                    " select unit.*, count(card._id) as card_amount " +
                            " from unit " +
                            " left join card " +
                            "on card.unit_id = unit._id " +
                            " where unit.subject_id = ? " +
                            " group by unit._id " +
                            "having card_amount > 0 " +
                            "order by unit.`order`, unit.name ";

            GenericRawResults<String[]> results = queryRaw(sql, subjectId);
            c = DaoHelper.getCursor(results);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return c;
    }

    public Cursor getUnitListForCardAssignment(final String subjectId, final String constraint) {
        Cursor c = null;

        try {
            QueryBuilder<UnitEntity, String> qbOutter = queryBuilder();

            // Results are sorted by order, then name, whatever filter is added below.
            Where<UnitEntity, String> where = qbOutter.orderBy("order", true).orderBy("name", true).where();

            if (constraint != null) {
                // every whitespace-separated word has to occur in the name
                String escaped = constraint.replace("'", "''");
                String[] subject = escaped.split("\\s+");

                // With one word the whole trimmed constraint becomes a single substring match.
                if (subject.length > 1) {
                    where.like("name", String.format("%%%s%%", subject[0]));
                    for (int i = 1; i < subject.length; i++)
                        where.and().like("name", String.format("%%%s%%", subject[i]));
                } else {
                    where.like("name", String.format("%%%s%%", escaped.trim()));
                }
                where.and().eq("subject_id", subjectId);
            } else {
                where.eq("subject_id", subjectId);
            }

            // Null is returned if building or running the query fails.
            c = DaoHelper.getCursor(where.queryRaw());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return c;
    }

    public List<UnitEntity> getUnitList(final String subjectId) {
        List<UnitEntity> units;

        try {
            QueryBuilder<UnitEntity, String> qbOutter = queryBuilder();

            // Units of one subject sorted by order then name; an empty list, not null, is returned
            // on error.
            PreparedQuery<UnitEntity> prepare = qbOutter.orderBy("order", true).orderBy("name", true)
                    .where().eq("subject_id", subjectId).prepare();

            units = query(prepare);

        } catch (SQLException e) {
            Log.e("phase6", "java.sql.SQLException ", e);
            units = new ArrayList<>();
        }
        return units;
    }

    public void deleteBySubjectId(String id) {
        try {
            // Removes every unit of the subject in one statement, without notifying observers.
            DeleteBuilder<UnitEntity, String> db = deleteBuilder();
            Where<UnitEntity, String> w = db.where();
            w.eq("subject_id", id);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int getUnitCount(String subjectId) {
        long result = 0;

        try {
            String where = "WHERE subject_id = ? ";
            String sql = "SELECT count(*) FROM unit " + where;

            // queryRawValue returns a long that is narrowed to int; 0 is returned on error.
            result = queryRawValue(sql, String.valueOf(subjectId));
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException ", e);
        }
        return (int) result;
    }

    public int getUnitCountWithInactiveCards(String subjectId) {
        long result = 0;
        try {
            String where = "WHERE u.subject_id = ? ";

            // Wraps the same per-card and per-unit grouping as getUnitListWithInactiveCardsCount
            // and counts its rows, i.e. the number of units of the subject with at least one
            // inactive card.
            String sql = "SELECT count(*) FROM (" +
                    "SELECT sum(isInactive) card_amount FROM (" +
                    "SELECT u.*, min(ifnull(ca.active = 0,1)) isInactive " +
                    "FROM unit u INNER JOIN card c ON c.unit_id = u._id LEFT JOIN card_activation ca ON ca.card_content_id = c._id " +
                    where +
                    "GROUP BY c._id) " +
                    "GROUP BY _id HAVING card_amount > 0 ORDER BY \"order\", name); ";

            result = queryRawValue(sql, String.valueOf(subjectId));
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException ", e);
        }
        return (int) result;
    }

    public boolean isNameUniqueInSubject(String name, String subjectId, String excludeUnitId) {
        // Stays false if the query fails, so an error reads as "not unique".
        boolean ret = false;

        try {
            QueryBuilder<UnitEntity, String> qb = queryBuilder();
            List<UnitEntity> result;

            // SelectArg binds the name as a parameter, so quotes in it need no escaping.
            Where<UnitEntity, String> where = qb.where().eq("name", new SelectArg(name))
                    .and().eq("subject_id", subjectId);

            // excludeUnitId lets a unit keep its own name when renamed; without it qb.query runs
            // the same name and subject condition.
            if (excludeUnitId != null) {
                result = where.and().ne("_id", excludeUnitId).query();
            } else {
                result = qb.query();
            }

            // Unique means no other unit in the subject has this exact name.
            ret = result.isEmpty();
        } catch (SQLException e) {
            Log.e("phase6", "java.sql.SQLException ", e);
        }
        return ret;
    }

    public List<String> getUnitNamesForCards(List<String> cardIds) {
        List<String> unitNames = new ArrayList<>();

        try {
            GenericRawResults<String[]> result;
            // The card builder is limited to the given card ids and joined to units, which yields
            // distinct unit names ordered by order then name.
            QueryBuilder<CardEntity, String> qbInner = ContentDAOFactory.getCardDAO().queryBuilder();
            qbInner.where().in("_id", cardIds);

            QueryBuilder<UnitEntity, String> qblLeft = queryBuilder();
            result = qblLeft
                    .leftJoin(qbInner)
                    .distinct()
                    .orderBy("order", true)
                    .orderBy("name", true)
                    .selectColumns("name").queryRaw();

            // Only the name column is selected, so each row's first value is a name.
            for (String[] row : result.getResults()) {
                unitNames.add(row[0]);
            }
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException ", e);
        }
        return unitNames;
    }

    public List<String> getUnitIdForCards(List<String> cardIds) {
        List<String> unitIds = new ArrayList<>();

        try {
            GenericRawResults<String[]> result;
            QueryBuilder<CardEntity, String> qbInner = ContentDAOFactory.getCardDAO().queryBuilder();
            qbInner.where().in("_id", cardIds);

            QueryBuilder<UnitEntity, String> qblLeft = queryBuilder();
            // Same join as getUnitNamesForCards, but returns distinct unit ids ordered by order
            // then id.
            result = qblLeft
                    .leftJoin(qbInner)
                    .distinct()
                    .orderBy("order", true)
                    .orderBy("_id", true)
                    .selectColumns("_id").queryRaw();

            for (String[] row : result.getResults()) {
                unitIds.add(row[0]);
            }
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException ", e);
        }
        return unitIds;
    }

    public int getAllCardsCountInUnits(List<String> unitsIds) {
        long cardsCount = 0;

        try {
            String from = "from unit ";
            String join = "left join card ";
            String on = "on card.unit_id = unit._id ";
            String where = "where unit._id";
            // One placeholder per unit id; the ids are bound from the array below in the same
            // order.
            String params = " in (" + DaoHelper.makePlaceholdersForParams(unitsIds.size()) + ")";
            String groupBy = " group by unit._id)";

            // The inner query counts cards per unit and the outer one adds those counts; the
            // subquery's closing parenthesis comes from groupBy. Example: units with 2 and 5 cards
            // give 7.
            String countQuery = "select count(card._id) as c " +
                    from +
                    join +
                    on +
                    where +
                    params +
                    groupBy;

            String sumQuery = "select sum(c) " +
                    "from (" + countQuery;

            cardsCount = queryRawValue(sumQuery, unitsIds.toArray(new String[unitsIds.size()]));

        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException ", e);
            // Errors yield 0, indistinguishable from units without cards.
            return 0;
        }
        return (int) cardsCount;
    }

    public void notifyDataSetChanged() {
        // Tells content observers of MANAGEMENT_URI about a change; the null argument names no
        // observer to skip.
        DataProvider.dataProviderHelper.getDataProvider().notifyChange(MANAGEMENT_URI, null);
    }
}
