/*
 * Reads and writes rows of the card_to_tag_ref table, each linking one card id to one tag id in
 * the user database. Every read maps its cursor through getFromCursor. Most read and write errors
 * are caught and printed, so callers get an empty or partial list, a zero count or a silent no-op
 * instead of an exception. Methods that take an SQLiteDatabase run on the caller's handle, so they
 * can join the caller's transaction; the others open the helper's database themselves.
 */
package de.obviza.db.user.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.obviza.db.user.entity.CardToTagRefEntity;
import de.obviza.db.user.helper.UserDBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CardToTagRefDAO {

	public SQLiteOpenHelper getHelper(){
		return UserDBHelper.getInstance();
	}

	/**
	 * Maps the current cursor row to an entity. init_sync is stored as an integer, and only the
	 * value 1 reads as true.
	 */
	public CardToTagRefEntity getFromCursor(Cursor cursor) {
		CardToTagRefEntity card2Tag = new CardToTagRefEntity();
		card2Tag.setCardId(cursor.getString(cursor.getColumnIndex("card_id")));
		card2Tag.setInitSync(cursor.getInt(cursor.getColumnIndex("init_sync")) == 1);
		card2Tag.setModifiedOn(cursor.getLong(cursor.getColumnIndex("modified_on")));
		card2Tag.setTagId(cursor.getString(cursor.getColumnIndex("tag_id")));
		return card2Tag;
	}

	/**
	 * Upsert: insertOrThrow raises on a conflicting row, and the catch then updates the row
	 * matching both card_id and tag_id. If the update fails too, only the insert's exception is
	 * printed.
	 */
	public void insertCardToTagRef(CardToTagRefEntity cardToTagRefEntity) {
		SQLiteDatabase db = null;
		try {
			db = getHelper().getWritableDatabase();
			db.insertOrThrow("card_to_tag_ref", null, cardToTagRefEntity.getContentValues());
		} catch (Exception e) {
			try {
				db.update("card_to_tag_ref", cardToTagRefEntity.getContentValues(),
    				"card_id = ? and tag_id = ?",
    				new String[] { cardToTagRefEntity.getCardId(), cardToTagRefEntity.getTagId() });
			} catch (Exception ex) {
				e.printStackTrace();
			}
		}
	}

	/** Tries to insert and updates if this fails.
	 */
	public void insertCardToTagRefNEW(CardToTagRefEntity cardToTagRefEntity, SQLiteDatabase db) {
		// Same upsert as insertCardToTagRef, but on the caller's database, so it commits or rolls
		// back with the caller's transaction.
		try {
			db.insertOrThrow("card_to_tag_ref", null, cardToTagRefEntity.getContentValues());
		} catch (Exception e) {
			try {
				db.update("card_to_tag_ref", cardToTagRefEntity.getContentValues(),
    				"card_id = ? and tag_id = ?",
    				new String[] { cardToTagRefEntity.getCardId(), cardToTagRefEntity.getTagId() });
			} catch (Exception ex) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs a table query with the given clauses; null clauses are left out, so all nulls return
	 * every row. The cursor is closed in finally even if mapping fails midway, and rows read
	 * before a failure stay in the list.
	 */
	private List<CardToTagRefEntity> getReferences(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		List<CardToTagRefEntity> list = new ArrayList<CardToTagRefEntity>();
		Cursor cursor = null;
		try {
			cursor = getHelper().getReadableDatabase().query("card_to_tag_ref", null,
				selection, selectionArgs, groupBy, having, orderBy);
			while (cursor.moveToNext()) {
				list.add(getFromCursor(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Raw-SQL variant for joins. The sql must select the card_to_tag_ref columns so getFromCursor
	 * can find them.
	 */
	private List<CardToTagRefEntity> getReferences(String sql, String[] selectionArgs) {
		List<CardToTagRefEntity> list = new ArrayList<CardToTagRefEntity>();
		Cursor cursor = null;
		try {
			cursor = getHelper().getReadableDatabase().rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				list.add(getFromCursor(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public List<CardToTagRefEntity> getCardToTagRefBySubjectId(String subjectId) {
		// The inner join keeps only refs whose card row exists and belongs to the subject.
		String sql =
			"select card_to_tag_ref.* "
			+ "from card_to_tag_ref"
			+ " inner join card"
			+ " on card._id = card_to_tag_ref.card_id"
			+ " where card.subject_id = ?";
		return getReferences(sql, new String[] { subjectId });
	}

	public List<CardToTagRefEntity> getByTagId(String tagId) {
		return getReferences("tag_id = ?", new String[] { tagId }, null, null, null);
	}

	public List<CardToTagRefEntity> getByCardId(String cardId) {
		return getReferences("card_id = ?", new String[] { cardId }, null, null, null);
	}

	public CardToTagRefEntity getByCardIdAndTagId(String cardId, String tagId) {
		List<CardToTagRefEntity> list = getReferences(
			"card_id = ? and tag_id = ? ",
			new String[] { cardId, tagId }, null, null, null);
		// Returns the first match, or null when none exists.
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public void delete(CardToTagRefEntity refEntity) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		delete(refEntity, db);
	}

	/**
	 * The arguments are passed tag first, then card, to match the order of the placeholders.
	 */
	public void delete(CardToTagRefEntity refEntity, SQLiteDatabase db) {
		try {
			db.delete("card_to_tag_ref", "tag_id = ? and card_id = ?",
				new String[] { refEntity.getTagId(), refEntity.getCardId() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteByCardIdList(Set<String> set) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		deleteByCardIdList(set, db);
	}

	/**
	 * Inlines the ids as quoted SQL literals instead of binding them. For the set {a, b'c} the
	 * clause becomes card_id in ('a','b''c'). A null id becomes the text 'null' through
	 * String.valueOf.
	 */
	public void deleteByCardIdList(Set<String> set, SQLiteDatabase db) {
		try {
			StringBuilder query = new StringBuilder();
			query.append("(");
			int count = 0, size = set.size();
			for (String id: set) {
				// quotes inside an id are doubled so it stays a single SQL literal
				String escapedId = String.valueOf(id).replace("'", "''");
				if (count < size - 1) {
					query.append("'");
					query.append(escapedId);
					query.append("'");
					query.append(",");
				} else {
					query.append("'");
					query.append(escapedId);
					query.append("'");
				}
				count++;
			}
			query.append(")");
			db.delete("card_to_tag_ref", "card_id in " + query.toString(),
    			null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same query as the private variant, but on the caller's database handle.
	 */
	public List<CardToTagRefEntity> getReferencesNEW(SQLiteDatabase db, String selection, String[] selectionArgs,
		String groupBy, String having, String orderBy) {
		List<CardToTagRefEntity> list = new ArrayList<CardToTagRefEntity>();
		Cursor cursor = null;
		try {
			cursor = db.query("card_to_tag_ref", null,
				selection, selectionArgs, groupBy, having, orderBy);
			while (cursor.moveToNext()) {
				list.add(getFromCursor(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public void deleteAll() {
		try {
			getHelper().getWritableDatabase().delete("card_to_tag_ref", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<CardToTagRefEntity> getAll() {
		List<CardToTagRefEntity> list = new ArrayList<>();
		list = getReferences(null, null, null, null, null);
		return list;
	}

	/**
	 * Returns rows ordered by card_id and paged by the limit string "offset,limit", which SQLite
	 * reads as skip, then take. For example, offset 40 and limit 20 give the 41st through 60th
	 * rows.
	 */
	public List<CardToTagRefEntity> getRefs(Context context, int offset, int limit) {
		List<CardToTagRefEntity> list = new ArrayList<CardToTagRefEntity>();
		Cursor cursor = null;
		try {
			cursor = getHelper().getReadableDatabase().query("card_to_tag_ref", null,
    			null, null, null, null, "card_id ASC", Integer.toString(offset)
    			+ ","  + Integer.toString(limit));
			while (cursor.moveToNext()) {
				list.add(getFromCursor(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Counts every row in the table and returns 0 if the query fails.
	 */
	public int getCount() {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = getHelper().getReadableDatabase().rawQuery("SELECT count(*) FROM card_to_tag_ref", null);
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Pages through refs whose card and tag both exist and whose modified_on is before the given
	 * time, ordered by card_id. SQLite reads "limit ?, ?" as offset, then count, so the last two
	 * arguments must stay offset, then step.
	 */
	public List<CardToTagRefEntity> getWithLimit(int offset, int step, long modifiedOn, String cardId, String tagId) {
		String sql =
			"select card_to_tag_ref.* "
			+ "from card_to_tag_ref"
			+ " inner join card"
    			+ " on card._id = card_to_tag_ref.card_id"
			+ " inner join tag"
    			+ " on tag._id = card_to_tag_ref.tag_id"
			+ " where card_to_tag_ref.modified_on < ? ";
		String ord = "";
		String[] args = new String[] { Long.toString(modifiedOn), Integer.toString(offset), Integer.toString(step) };
		// The id filter applies only when both ids are given. It keeps a row only when its card_id
		// and its tag_id each compare greater. The args array is rebuilt so the ids sit between
		// modifiedOn and the limit values.
		if (cardId != null && tagId != null) {
			sql += " and card_to_tag_ref.card_id > ? "
				+ "and card_to_tag_ref.tag_id > ?";
			args = new String[]{Long.toString(modifiedOn), cardId, tagId, Integer.toString(offset),
				Integer.toString(step) };
		}
		ord =  " ORDER BY card_to_tag_ref.card_id ASC";
		sql += ord + " limit ?, ?";
		return getReferences(sql, args);
	}

	private int getCount(String sql, String[] args) {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = getHelper().getReadableDatabase().rawQuery(sql, args);
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Counts the rows getWithLimit would page through for the same arguments, using the same joins
	 * and filters but no limit. Counting a non-null string literal counts every joined row.
	 */
	public int getCount(String cardId, String tagId, long modifiedOn) {
		String sql =
			"select count('card_to_tag_ref.*') "
				+ "from card_to_tag_ref"
				+ " inner join card"
				+ " on card._id = card_to_tag_ref.card_id"
				+ " inner join tag"
				+ " on tag._id = card_to_tag_ref.tag_id"
				+ " where card_to_tag_ref.modified_on < ? ";
		String[] args = new String[] { Long.toString(modifiedOn) };
		if (cardId != null && tagId != null) {
			sql += " and card_to_tag_ref.card_id > ? "
				+ "and card_to_tag_ref.tag_id > ?";
			args = new String[]{Long.toString(modifiedOn), cardId, tagId };
		}
		return getCount(sql, args);
	}

	/**
	 * Queues every ref whose card exists as a pending PUT in OfflineEntity, keyed by
	 * card_id:tag_id and keeping its modified_on. INSERT OR REPLACE overwrites a row that
	 * conflicts on a unique key. If execSQL throws, setTransactionSuccessful is skipped and
	 * endTransaction rolls the insert back. The null check covers getWritableDatabase failing
	 * before any transaction began.
	 */
	public void fillDbForMigration() {
		SQLiteDatabase db = null;
		try {
			db = getHelper().getWritableDatabase();
			db.beginTransaction();
			db.execSQL("INSERT OR REPLACE INTO OfflineEntity" +
				" (entity_id, type, " +
				"operation_type, modified_on, " +
				"status) " +
				"SELECT card_id || ':' || tag_id, " +
				"'CARD_TO_TAG_REF', 'PUT',  card_to_tag_ref." +
				"modified_on, 'NEW' FROM " +
				"card_to_tag_ref JOIN " +
				"card ON  card_id = _id; ");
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
