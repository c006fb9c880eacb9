/*
 * Looks up word suggestions in the local dictionary database on a background thread, with the
 * constructor choosing which query runs. By default it queries one table. With isInput true it
 * uses the one-table Equals query. When a second table is given it uses the two-table query.
 * loadInBackground opens the readable database from the shared helper, runs the chosen
 * DictionaryDao query and stores the result, so later starts do not reload.
 */
package de.obviza.sync2.ui.dictionary.loaders;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.loader.content.AsyncTaskLoader;

import de.obviza.sync2.db.dictionary.DictionaryDbHelper;
import de.obviza.sync2.db.dictionary.dao.DictionaryDao;
import de.obviza.sync2.ui.dictionary.model.Suggestion;

import java.util.List;

public class SuggestionsLoader extends AsyncTaskLoader<List<Suggestion>> {

    private static final int ONE_LANGUAGE = 1;
    private static final int TWO_LANGUAGE = 2;
    private String wordForSearch;
    private String firstTable;
    private String secondTable;
    private SQLiteDatabase database;
    private List<Suggestion> suggestionList;
    private DictionaryDao dao;
    private int type;
    private boolean isInput;

    public SuggestionsLoader(Context context, String wordForSearch, String firstTable) {
        super(context);
        this.wordForSearch = wordForSearch;
        this.firstTable = firstTable;
        type = ONE_LANGUAGE;
    }

    public SuggestionsLoader(Context context, String wordForSearch, String firstTable, boolean isInput) {
        this(context, wordForSearch, firstTable);
        this.isInput = isInput;
    }

    /**
     * Sets type after delegating, so the two-table query is used. isInput stays false here and has
     * no effect in this mode.
     */
    public SuggestionsLoader(Context context, String wordForSearch, String firstTable, String secondTable) {
        this(context, wordForSearch, firstTable);
        this.secondTable = secondTable;
        type = TWO_LANGUAGE;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Reloads only while no result is stored; a query that returned null would make the next
        // start load again.
        if (suggestionList == null) {
            forceLoad();
        }
    }

    @Override
    public List<Suggestion> loadInBackground() {
        database = DictionaryDbHelper.getInstance().getReadableDatabase();
        dao = new DictionaryDao();
        switch (type) {
            case ONE_LANGUAGE:
                if (isInput) {
                    suggestionList = dao.getSuggestionsInOneTablesEquals(database, wordForSearch, firstTable);
                } else {
                    suggestionList = dao.getSuggestionsInOneTables(database, wordForSearch, firstTable);
                }
                break;
            case TWO_LANGUAGE:
                suggestionList = dao.getSuggestionsInTwoTables(database, wordForSearch, firstTable, secondTable);
                break;
        }
        return suggestionList;
    }
}
