/*
 * Reads and updates hint rows through ORMLite: it lists hints for given screens in hint_order,
 * fetches the next unshown hint for one screen, and sets the was_shown flag for one id, one screen
 * or the whole table. The was_shown column links these methods, since markAsShown and
 * resetAllWasShownState write it and getNextHintForScreen and getForScreens filter on it. Query
 * failures in the list, count and next-hint methods are logged and turned into an empty list, zero
 * or null. The id lookup, flag check and update methods wrap SQLException in RuntimeException.
 */
package de.obviza.sync2.db.content.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.obviza.sync2.db.content.entity.HintEntity;
import de.obviza.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HintDAO extends BaseDaoImpl<HintEntity, Integer> implements Dao<HintEntity, Integer> {

    private static final String TAG = "HintDAO";

    public HintDAO(ConnectionSource connectionSource, Class<HintEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Removes every row with TableUtils.clearTable; a failure is only logged, not thrown.
     */
    public void deleteAll() {
        try {
            TableUtils.clearTable(getConnectionSource(), HintEntity.class);
        } catch (SQLException e) {
            Log.e(TAG, "Cannot clear table.", e);
        }
    }

    public int getCount() {
        try {
            // Builds a COUNT query and narrows the long result to int; on SQLException it returns
            // 0.
            return (int) countOf(queryBuilder().setCountOf(true).prepare());
        } catch (SQLException e) {
            Log.e(TAG, "Cannot clear table.", e);
        }
        return 0;
    }

    /**
     * Returns hints whose screen is any of the given screens, sorted ascending by hint_order; when
     * isShown is true, only rows with was_shown false are kept. On SQLException or
     * IllegalStateException the empty list is returned.
     */
    public List<HintEntity> getForScreens(boolean isShown, HintEntity.Screen... screens) {
        List<HintEntity> list = new LinkedList<>();
        try {
            QueryBuilder<HintEntity, Integer> builder = queryBuilder();
            Where<HintEntity, Integer> where = builder.where();
            where.in("screen", (Object[]) screens);
            if (isShown) {
                where.and().eq("was_shown", false);
            }
            builder.orderBy("hint_order", true);
            list = builder.query();
        } catch (SQLException e) {
            Log.e(TAG, "Error", e);
        } catch (IllegalStateException e) {
            // ignored
        }

        return list;
    }

    /**
     * Returns the unshown hint with the lowest hint_order for the screen, or null when none is
     * left or the query fails.
     */
    public HintEntity getNextHintForScreen(HintEntity.Screen screen) {

        try {
            QueryBuilder<HintEntity, Integer> builder = queryBuilder();
            builder.where().eq("screen", screen)
                    .and().eq("was_shown", false);

            builder.orderBy("hint_order", true);
            return builder.queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "Error", e);
            return null;
        }

    }

    /**
     * Looks up by the _id column and returns null when no row matches; SQLException becomes
     * RuntimeException.
     */
    public HintEntity queryById(final int id) {
        try {
            return queryBuilder().where().eq("_id", id).queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     *
     * @return true in case of db contains shown Hint entities
     *          false in case of db does not contain shown Hint entities
     */
    public boolean hasShown() {
        try {
            return !queryBuilder().where().eq("was_shown", true).query().isEmpty();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets state of showing for all records in db
     * @param wasShown new state of hints showing
     */
    public void resetAllWasShownState(boolean wasShown) {
        try {
            UpdateBuilder<HintEntity, Integer> builder = updateBuilder();
            // With no where clause, the update touches every row in the table.
            builder.updateColumnValue("was_shown", wasShown);
            builder.update();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void markAsShown(int id) {
        try {
            UpdateBuilder<HintEntity, Integer> builder = updateBuilder();
            builder.updateColumnValue("was_shown", true);
            builder.where().eq("_id", id);
            builder.update();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Collects the title_res of each hint on the screen, then sets was_shown on every row whose
     * title_res is in that list, so rows on other screens that share a title_res are marked too.
     */
    public void markAsShown(HintEntity.Screen screen) {
        try {
            List<HintEntity> hintEntities = queryBuilder().where().eq("screen", screen).query();
            List<String> idsToMark = new ArrayList<>(hintEntities.size());
            for (HintEntity hint : hintEntities) {
                idsToMark.add(hint.getTitleRes());
            }
            UpdateBuilder<HintEntity, Integer> builder = updateBuilder();
            builder.updateColumnValue("was_shown", true);
            builder.where().in("title_res", idsToMark);
            builder.update();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

}
