/*
 * Reads and updates the purchasable_subject table through ORMLite. The deprecated list runs one
 * raw SQL query. That query computes a purchased flag and an audio flag per row and filters by
 * search text and by groups of filter value ids, which it nests as subqueries. The mark methods
 * set a flag on every row with a given in_app_id, and the other helpers look rows up by primary
 * key, bookId, in_app_id or flags. Most methods log or swallow SQLException and return a default.
 */
package de.obviza.sync2.db.content.dao.shop;

import android.database.Cursor;
import android.text.TextUtils;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.obviza.sync2.db.shop.entity.PurchasableSubjectEntity;
import de.obviza.sync2.util.DaoHelper;
import de.obviza.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PurchasableSubjectDao extends BaseDaoImpl<PurchasableSubjectEntity, String> implements Dao<PurchasableSubjectEntity, String> {
    public static final String TAG = "PurchasableSubjectDao";


    /**
     * Creates a new instance.
     *
     * @param connectionSource the source to connect
     * @param dataClass        the entity class
     * @throws java.sql.SQLException
     */
    public PurchasableSubjectDao(ConnectionSource connectionSource,
                                 Class<PurchasableSubjectEntity> dataClass) throws java.sql.SQLException {
        super(connectionSource, dataClass);
    }


    /**
     * Clears the purchasable subject table.
     */
    public void deleteAll() {
        // Errors are only logged, so callers cannot tell whether the table was cleared.
        try {
            TableUtils.clearTable(getConnectionSource(), PurchasableSubjectEntity.class);
        } catch (SQLException e) {
            Log.e(TAG, "Cannot clear table.", e);
        }
    }

    @Deprecated
    public Cursor list(String... args) {
        // args[0] is the search text and each later element is one comma-separated group of filter
        // value ids. args needs at least one element, since args[0] is read unconditionally.
        // Returns null when the query fails.
        Cursor cursor = null;
        try {

            List<String> queryArgs = new ArrayList<String>();
            String searchFilter = "";
            // One pattern is bound to all three placeholders, so the text may appear anywhere in
            // the normalized name, the name or the ISBN.
            if (!TextUtils.isEmpty(args[0])) {
                String pattern = "%" + args[0] + "%";
                searchFilter = " AND (purchasable_subject.normalized_name LIKE ? OR purchasable_subject.name LIKE ? OR purchasable_subject.isbn LIKE ?) ";
                queryArgs.add(pattern);
                queryArgs.add(pattern);
                queryArgs.add(pattern);
            }

            String appFiltersIDs = "";
            List<String> filterArgs = new ArrayList<String>();
            if (args.length > 1) {
                String append = "";
                for (int i = 1; i < args.length; i++) {
                    List<String> ids = splitIds(args[i]);
                    // Each group wraps the conditions built so far in a new subquery, so a row
                    // must match at least one id of every group. Its ids go to the front of
                    // filterArgs because its placeholders now come first in the SQL text. Example:
                    // groups 'a','b' then 'c' give in (?) ... in (?,?) with filterArgs [c, a, b].
                    append = " and filter_value_to_store_item_ref.store_item_id in (select filter_value_to_store_item_ref.store_item_id from filter_value_to_store_item_ref where filter_value_to_store_item_ref.filter_value_id in (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ") " + append + ") ";
                    filterArgs.addAll(0, ids);
                }
                appFiltersIDs = append;
            }
            // Search arguments are bound first, matching where searchFilter sits before
            // appFiltersIDs in the statement.
            queryArgs.addAll(filterArgs);

            // isPurchased is true when a subject with the same in_app_id has a purchase date and
            // no expiration (null or 0), or when the row's own purchased flag is set. hasAudio is
            // true when the name or in_app_id contains audio. GROUP BY in_app_id folds the extra
            // rows produced by the filter reference join.
            String sSQL = "SELECT ((subject._id NOTNULL AND subject_metadata.purchase_date NOTNULL AND (subject_metadata.expiration_date IS NULL OR subject_metadata.expiration_date = 0)) OR purchasable_subject.purchased) as isPurchased, purchasable_subject.*, subject_metadata.expiration_date, (purchasable_subject.name LIKE '%audio%' or purchasable_subject.in_app_id LIKE '%audio%') hasAudio FROM purchasable_subject LEFT JOIN subject ON subject.in_app_id = purchasable_subject.in_app_id LEFT JOIN subject_metadata ON subject._id = subject_metadata._id LEFT JOIN filter_value_to_store_item_ref ON filter_value_to_store_item_ref.store_item_id = purchasable_subject._id WHERE 1=1 " + searchFilter + appFiltersIDs + "GROUP BY purchasable_subject.in_app_id ORDER BY purchasable_subject.normalized_name";

            Log.d(TAG, "statement = " + sSQL);

            GenericRawResults<String[]> raw = queryRaw(sSQL, queryArgs.toArray(new String[queryArgs.size()]));


            cursor = DaoHelper.getCursor(raw);

        } catch (SQLException e) {
            Log.e(TAG, "Error retrieving purchasable subjects", e);
        }
        return cursor;
    }

    /**
     * Trims each comma-separated part and strips one pair of surrounding single quotes, so the
     * part 'x1' becomes x1. A lone quote is kept as it is.
     */
    private static List<String> splitIds(String ids) {
        List<String> values = new ArrayList<String>();
        for (String part : ids.split(",")) {
            String value = part.trim();
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1);
            }
            values.add(value);
        }
        return values;
    }

    /**
     * Marks a subject as purchased (sets it as purchased in the PurchasableSubjectEntity table.
     *
     * @param inAppId the in-app ID.
     * @return <tt>true</tt> if the PurchasableSubjectEntity was updated, <tt>false</tt> if it was not found.
     */
    public boolean markAsPurchased(String inAppId) {
        // Updates every row with this in_app_id. An SQLException is logged and also yields false.
        boolean marked = false;
        try {
            UpdateBuilder<PurchasableSubjectEntity, String> builder = updateBuilder();
            builder.where().eq("in_app_id", inAppId);
            builder.updateColumnValue("purchased", true);
            marked = builder.update() > 0;

        } catch (SQLException e) {
            Log.e(TAG, "Error.", e);
        }
        return marked;
    }

    /**
     * Marks a subject as trial (sets the trial flag in the PurchasableSubjectEntity table).
     *
     * @param inAppId  the in-app ID.
     * @return <tt>true</tt> if the PurchasableSubjectEntity was updated, <tt>false</tt> if it was not found.
     */
    public boolean markAsTrial(String inAppId) {
        // Works like markAsPurchased but sets trial, and leaves the purchased flag as it is.
        boolean trial = false;
        try {
            UpdateBuilder<PurchasableSubjectEntity, String> builder = updateBuilder();
            builder.where().eq("in_app_id", inAppId);
            builder.updateColumnValue("trial", true);
            trial = builder.update() > 0;

        } catch (SQLException e) {
            Log.e(TAG, "Error.", e);
        }
        return trial;
    }

    public List<PurchasableSubjectEntity> getTrialSubject() {
        List<PurchasableSubjectEntity> all = new ArrayList<PurchasableSubjectEntity>();
        try {
            // Only these four columns are read into the mapped entities, so their other fields
            // keep default values. An SQLException returns an empty list without logging.
            String query = "Select _id, in_app_id, purchased, trial from purchasable_subject " + "WHERE purchased = 1 OR " + "trial = 1";
            GenericRawResults<PurchasableSubjectEntity> raw = queryRaw(query, getRawRowMapper());
            all = raw.getResults();
        } catch (SQLException e) {
        }
        return all;
    }

    public List<PurchasableSubjectEntity> getByBookId(String bookId) {
        try {

            // A database error is rethrown unchecked here instead of being swallowed.
            return queryBuilder().where().eq("bookId", bookId).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    public List<PurchasableSubjectEntity> getSubjectsForAdvancedMode(String[] inAppIds){
        List<PurchasableSubjectEntity> result = new ArrayList<PurchasableSubjectEntity>();
        try {
            // Ids with no row are skipped. Any exception ends the loop and returns the entities
            // found so far, so a null array gives an empty list.
            for (String id:inAppIds) {
                PurchasableSubjectEntity entity = queryForId(id);
                if (entity != null) result.add(entity);
            }
        }catch (Exception e){

        }
        return result;
    }

    @Override
    public PurchasableSubjectEntity queryForId(String bookId) {
        try {
            // A missing row and an SQLException both give null, so callers cannot tell them apart.
            return super.queryForId(bookId);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public PurchasableSubjectEntity getSubjectByInAppId(String inAppId) throws SQLException {
        // Returns the first row with this in_app_id, or null if there is none; errors propagate to
        // the caller.
        return (PurchasableSubjectEntity) this.queryBuilder().where().eq("in_app_id", inAppId).queryForFirst();
    }
}
