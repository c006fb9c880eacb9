/*
 * Reads, counts, deletes and rewrites rows of the tag table in the user database, which
 * UserDBHelper provides, and turns each row into a TagEntity through getFromCursor. The subject
 * queries join tag through card_to_tag_ref to card, group by tag._id and add a count column
 * holding the number of matching card links per tag. They differ only in the card filters they
 * append before the group by clause. The no-cards lookups and deleteByIdList are meant to be used
 * together: the lookups find tags with no reference rows and deleteByIdList removes them. Every
 * method catches and prints its own exceptions and returns whatever it has gathered so far.
 */
package de.obviza.db.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.obviza.db.BaseDAO;
import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.user.entity.TagEntity;
import de.obviza.db.user.helper.UserDBHelper;
import de.obviza.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data Access Object for table tag
 */
public class TagDAO extends BaseDAO<TagEntity> {

    @Override
    public SQLiteOpenHelper getHelper() {
        return UserDBHelper.getInstance();
    }

    @Override
    public String getTableName() {
        return "tag";
    }

    @Override
    public TagEntity getFromCursor(Cursor cursor) {
        TagEntity item = new TagEntity();
        // Booleans are stored as integers, and only the value 1 counts as true.
        item.setActive(cursor.getInt(cursor.getColumnIndex("active")) == 1);
        item.setId(cursor.getString(cursor.getColumnIndex("_id")));
        item.setInitSync(cursor.getInt(cursor.getColumnIndex("init_sync")) == 1);
        item.setModifiedOn(cursor.getLong(cursor.getColumnIndex("modified_on")));
        item.setName(cursor.getString(cursor.getColumnIndex("name")));
        // getColumnIndex returns -1 when the column is absent, so card count is only set for the
        // aggregated queries; getTagByCardId rows leave it at its default.
        if (cursor.getColumnIndex("count") >= 0) {
            item.setCardCount(cursor.getInt(cursor.getColumnIndex("count")));
        }
        item.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
        return item;
    }

    /**
     * Collects tags keyed by id and skips rows whose name is null; if the query fails partway, the
     * rows read so far are still returned.
     */
    private Map<String, TagEntity> getTagsMap(String sql, String[] args) {
        Map<String, TagEntity> ret = new HashMap<String, TagEntity>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getHelper().getReadableDatabase();
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                TagEntity item = getFromCursor(cursor);
                if (item.getName() != null) {
                    // A later row with the same id replaces an earlier one, but the group by
                    // clause in the callers gives one row per tag anyway.
                    ret.put(item.getId(), item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * userInfo is only dereferenced when isIncludeOnlyMyCards is true, so null is accepted
     * otherwise. For example, a tag linked to three cards of the subject, one of them at phase 0,
     * gets count 3, or 2 when isSortActiveTags is true.
     */
    public Map<String, TagEntity> getTagBySubjectId(String subjectId, boolean isSortActiveTags, boolean isIncludeOnlyMyCards, UserInfoEntity userInfo) {
        final String GET_TAG_BY_SUBJECT = "select tag.*, count(*) as count from tag inner join card_to_tag_ref on card_to_tag_ref.tag_id = tag._id inner join card on card_to_tag_ref.card_id = card._id where card.subject_id = ? ";

        String sql = "";

        if (isSortActiveTags) {
            sql = GET_TAG_BY_SUBJECT + " and card.phase_number != 0";
        } else {
            sql = GET_TAG_BY_SUBJECT;
        }

        // The owner id is placed in the SQL text, so only subjectId is passed as a bound argument.
        if (isIncludeOnlyMyCards) {
            // quotes are doubled so the id stays a single SQL literal
            sql += " and card.owner_id = '" + String.valueOf(userInfo.getUserDNSID()).replace("'", "''") + "'";
        }

        // The group by must come after every where condition, which is why it is appended last.
        sql += " group by tag._id";

        long start = System.currentTimeMillis();
        Map<String, TagEntity> tags = getTagsMap(sql, new String[] {subjectId});
        Log.d("SQL getTagBySubjectId", Long.toString(System.currentTimeMillis() - start) + ": " + sql);

        return tags;
    }

    /**
     * Query return list of tags only with activated cards.
     */
    public Map<String, TagEntity> getTagsWithActivatedCards(String subjectId, boolean isIncludeOnlyFavorite) {
        final String sGetTagBySubjectIdIncludeOnlyActive = "select tag.*, count(*) as count from tag inner join card_to_tag_ref on card_to_tag_ref.tag_id = tag._id inner join card on card_to_tag_ref.card_id = card._id where card.subject_id = ? ";
        final String sIncludeOnlyPhasedForGetTagBySubjectIdIncludeOnlyActive = " and card.phase_number > 0";
        final String sIncludeOnlyFavoriteForGetTagBySubjectIdIncludeOnlyActive = " and card.favorite = 1";

        String sql = sGetTagBySubjectIdIncludeOnlyActive +
                sIncludeOnlyPhasedForGetTagBySubjectIdIncludeOnlyActive;
        if (isIncludeOnlyFavorite) {
            sql += sIncludeOnlyFavoriteForGetTagBySubjectIdIncludeOnlyActive;
        }
        sql += " group by tag._id";

        long start = System.currentTimeMillis();
        Map<String, TagEntity> tags = getTagsMap(sql, new String[] {subjectId});
        Log.d("SQL getTagsWithActivatedCards", Long.toString(System.currentTimeMillis() - start) + ": " + sql);
        return tags;
    }

    /**
     * Uses the same filter as getTagBySubjectId without the owner condition, but returns a list
     * built by the inherited get instead of a map keyed by id.
     */
    public List<TagEntity> getTagsBySubjectId(String subjectId, boolean isSortActiveTags) {
        final String sGetTagBySubjectIdIncludeAll = "select tag.*, count(*) as count from tag inner join card_to_tag_ref on card_to_tag_ref.tag_id = tag._id inner join card on card_to_tag_ref.card_id = card._id where card.subject_id = ? ";
        final String sGetTagBySubjectIdIncludeOnlyActive = "select tag.*, count(*) as count from tag inner join card_to_tag_ref on card_to_tag_ref.tag_id = tag._id inner join card on card_to_tag_ref.card_id = card._id where card.subject_id = ? ";
        final String sIncludeOnlyActiveForGetTagBySubjectIdIncludeOnlyActive = " and card.phase_number != 0";

        String sql = (isSortActiveTags ? sGetTagBySubjectIdIncludeOnlyActive +
                sIncludeOnlyActiveForGetTagBySubjectIdIncludeOnlyActive :
                sGetTagBySubjectIdIncludeAll) + " group by tag._id";

        long start = System.currentTimeMillis();
        List<TagEntity> tags = get(sql, new String[] {subjectId});
        Log.d("SQL getTagsBySubjectId", Long.toString(System.currentTimeMillis() - start) + ": " + sql);
        return tags;
    }

    public List<TagEntity> getTagByCardId(String cardId) {
        // The group by clause removes duplicates if a card has the same tag linked more than once;
        // no count column is selected.
        final String sql = "select tag.* from tag inner join card_to_tag_ref on card_to_tag_ref.tag_id = tag._id where card_to_tag_ref.card_id = ? group by tag._id";
        long start = System.currentTimeMillis();
        List<TagEntity> tags = get(sql, new String[] {cardId});
        Log.d("SQL getTagByCardId", Long.toString(System.currentTimeMillis() - start) + ": " + sql);
        return tags;
    }

    /**
     * Counts distinct tags rather than card links. Here the active variant filters on the tag's
     * own active flag, not on card phase.
     */
    public int getTagsCountBySubject(String subjectId, boolean isSortActiveTags) {
        String sql = isSortActiveTags ?
                "select count(distinct tag._id) from tag inner join card_to_tag_ref on card_to_tag_ref.tag_id = tag._id inner join card on card_to_tag_ref.card_id = card._id where card.subject_id = ? and tag.active = 1"
                : "select count(distinct tag._id) from tag inner join card_to_tag_ref on card_to_tag_ref.tag_id = tag._id inner join card on card_to_tag_ref.card_id = card._id where card.subject_id = ?";

        long start = System.currentTimeMillis();
        int count = this.getCount(sql, new String[] {subjectId});
        Log.d("SQL getTagsCountBysubject", Long.toString(System.currentTimeMillis() - start) + ": " + sql);

        return count;
    }

    /**
     * Returns the first row with that exact name, or null when none exists; with duplicate names,
     * which row comes first depends on the inherited get.
     */
    public TagEntity getTagByName(String tagName) {
        String where = "name = ?";
        List<TagEntity> tags = get(where, new String[]{tagName}, null, null, null);

        if (tags != null && tags.size() > 0) {
            return tags.get(0);
        }

        return null;
    }

    /**
     * Has no where clause, so every tag row gets the new owner id.
     */
    public void updateTagsOwnerId(UserInfoEntity userInfo) {
        try {
            // quotes are doubled so the id stays a single SQL literal
            String sql = "update tag set owner_id = '" + String.valueOf(userInfo.getUserDNSID()).replace("'", "''") + "'";
            SQLiteDatabase db = getHelper().getWritableDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Set<String> getTagWithoutCardsIds() {
        Set<String> toDeleteIds = new HashSet<>();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getHelper().getReadableDatabase();
            // A tag with no reference rows comes out of the left join with a null tag_id, so only
            // unreferenced tags remain; column 0 is tag._id.
            cursor = db.rawQuery("select tag._id from tag left join card_to_tag_ref on tag._id = card_to_tag_ref.tag_id where card_to_tag_ref.tag_id is null"
                    , null);
            while (cursor.moveToNext()) {
                String tagId = cursor.getString(0);
                toDeleteIds.add(tagId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return toDeleteIds;
    }

    /**
     * Uses a fresh writable database; the overload below lets callers pass their own database, for
     * example one already inside a transaction.
     */
    public void deleteByIdList(Set<String> tagToDeleteIds) {
        deleteByIdList(tagToDeleteIds, getHelper().getWritableDatabase());
    }

    /**
     * Builds an IN list of quoted ids. For example, {"x", "o'k"} becomes ('x','o''k'). A null set
     * throws inside the try and is only printed.
     */
    public void deleteByIdList(Set<String> tagToDeleteIds, SQLiteDatabase db) {
        try {
            StringBuilder whereArgs = new StringBuilder();
            whereArgs.append("(");
            int i = 0;
            int size = tagToDeleteIds.size();
            for (String id : tagToDeleteIds) {
                // quotes are doubled so each id stays a single SQL literal
                String escapedId = String.valueOf(id).replace("'", "''");
                // Every id except the last gets a trailing comma, which is why the loop needs the
                // index and the size.
                if (i < size - 1) {
                    whereArgs.append("'");
                    whereArgs.append(escapedId);
                    whereArgs.append("'");
                    whereArgs.append(",");
                } else {
                    whereArgs.append("'");
                    whereArgs.append(escapedId);
                    whereArgs.append("'");
                }
                i++;
            }
            whereArgs.append(")");

            String whereClause = "_id in " + whereArgs.toString();
            db.delete(getTableName(), whereClause, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<TagEntity> getTagWithoutCards() {
        // Selects the same rows as getTagWithoutCardsIds, but as full entities.
        String sql = "select tag.* from tag left join card_to_tag_ref on tag._id = card_to_tag_ref.tag_id where card_to_tag_ref.tag_id is null";
        return get(sql, null);
    }

    /**
     * Queues one OfflineEntity row per tag, marked TAG, PUT and NEW, and keeps each tag's
     * modified_on. INSERT OR REPLACE overwrites rows that clash on a unique key instead of
     * failing.
     */
    public void fillDbForMigration() {
        SQLiteDatabase db = null;
        try {
            db = getHelper().getWritableDatabase();
            db.beginTransaction();

            String query = "INSERT OR REPLACE INTO OfflineEntity (entity_id, type, operation_type, modified_on, status) SELECT _id, 'TAG', 'PUT',  modified_on, 'NEW' FROM tag; ";

            db.execSQL(query);
            // Without this call, endTransaction in the finally block rolls the insert back, so a
            // failed insert leaves nothing behind.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }
}
