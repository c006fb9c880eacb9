/*
 * Runs autocomplete and exact-match lookups against the per-language dictionary tables. Each table
 * holds a word column and a code column whose default is the table's own name. Table names are
 * concatenated into the SQL, while the typed text is bound as a parameter. Every query returns at
 * most SUGGESTIONS_LIMITS rows sorted case-insensitively, mapped to Suggestion objects that carry
 * the word and its code. isDbEmpty is a static row-count check that works on any table.
 */
package de.obviza.sync2.db.dictionary.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import de.obviza.sync2.db.dictionary.DictionaryConstants;
import de.obviza.sync2.ui.dictionary.model.Suggestion;
import de.obviza.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DictionaryDao {

    /**
     * Row cap for every suggestion query; in the two-table query it limits the combined result,
     * not each table.
     */
    private static final int SUGGESTIONS_LIMITS = 16;
    private static final String TAG = DictionaryDao.class.getSimpleName();

    /**
     * Returns true when the table has no rows or the cursor is null, and false as soon as COUNT(*)
     * is positive.
     */
    public static boolean isDbEmpty(SQLiteDatabase db, String tableName){
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            if (count > 0) return false;
        }
        return true;
    }

    public List<Suggestion> getSuggestionsInTwoTables(SQLiteDatabase db, String text, String foreignLg, String ourLg) {
        List<Suggestion> suggList = new ArrayList<>();
        long time_start= System.nanoTime();
        // Double quotes become single quotes before the text is bound; the appended "%" makes LIKE
        // a prefix match, which SQLite treats case-insensitively for ASCII letters.
        text = text.replace("\"" ,"'");
        // UNION drops rows equal in both word and code; with default codes, a word present in both
        // tables stays twice because the codes differ. ORDER BY and LIMIT apply to the merged set.
        Cursor c = db.rawQuery("SELECT word, code FROM " + foreignLg + " " +
                "WHERE word LIKE ? " +
                "UNION SELECT word, code FROM " + ourLg + " " +
                "WHERE word LIKE ? " +
                "ORDER BY word COLLATE NOCASE ASC " +
                "LIMIT " + SUGGESTIONS_LIMITS + " " , new String[]{text + "%", text + "%"});
        if (c.moveToFirst()) {
            int iWord = c.getColumnIndex(DictionaryConstants.COLUMN_WORD);
            int iCode = c.getColumnIndex(DictionaryConstants.COLUMN_CODE);
            do {
                suggList.add(new Suggestion(c.getString(iWord), c.getString(iCode)));
            } while (c.moveToNext());
        }
        long time_end= System.nanoTime();
        long difference = time_end - time_start;
        // Integer conversion truncates, so a 2.7 ms search is logged as 2.
        long elapse = TimeUnit.MILLISECONDS.convert(difference, TimeUnit.NANOSECONDS);
        Log.d(TAG,"Suggestion search time in 2 tables : " +
                elapse);
        c.close();
        return suggList;
    }

    public List<Suggestion> getSuggestionsInOneTables(SQLiteDatabase db,
                                                      String text,
                                                      String pLg) {
        List<Suggestion> suggList = new ArrayList<>();
        long time_start= System.nanoTime();
        // An SQLException is printed and the method returns whatever was collected, usually an
        // empty list.
        try {
            Cursor c = db.rawQuery("SELECT word, code FROM " + pLg + " " +
                    "WHERE word LIKE ? " +
                    "ORDER BY word COLLATE NOCASE ASC " +
                    "LIMIT " + SUGGESTIONS_LIMITS + " " , new String[]{text + "%"});
            if (c.moveToFirst()) {
                int iWord = c.getColumnIndex(DictionaryConstants.COLUMN_WORD);
                int iCode = c.getColumnIndex(DictionaryConstants.COLUMN_CODE);
                do {
                    suggList.add(new Suggestion(c.getString(iWord), c.getString(iCode)));
                } while (c.moveToNext());
            }
            long time_end= System.nanoTime();
            long difference = time_end - time_start;
            long elapse = TimeUnit.MILLISECONDS.convert(difference, TimeUnit.NANOSECONDS);
            Log.d(TAG,"Suggestion search time in 1 table : " +
                    elapse);
            c.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return suggList;
    }

    public List<Suggestion> getSuggestionsInOneTablesEquals(SQLiteDatabase db,
                                                      String text,
                                                      String pLg) {
        List<Suggestion> suggList = new ArrayList<>();
        try {
            // With exactly two space-separated parts only the second is looked up; otherwise the
            // whole text is used. For example, "la casa" searches "casa", and "a b c" searches "a
            // b c".
            String[] words = text.split(" ");
            String secondWord = text;
            if (words.length == 2){
                secondWord = words[1];
            }
            // The word column is lowercased and compared with the trimmed, lowercased input,
            // making this an exact match that ignores case rather than a prefix search.
            Cursor c = db.rawQuery("SELECT word, code FROM " + pLg + " " +
                    "WHERE lower(word) = ? " +
                    "ORDER BY word COLLATE NOCASE ASC " +
                    "LIMIT " + SUGGESTIONS_LIMITS + " " , new String[]{secondWord.trim().toLowerCase()});
            if (c.moveToFirst()) {
                int iWord = c.getColumnIndex(DictionaryConstants.COLUMN_WORD);
                int iCode = c.getColumnIndex(DictionaryConstants.COLUMN_CODE);
                do {
                    suggList.add(new Suggestion(c.getString(iWord), c.getString(iCode)));
                } while (c.moveToNext());
            }
            c.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return suggList;
    }


}
