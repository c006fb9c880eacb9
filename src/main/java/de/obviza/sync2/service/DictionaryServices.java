/*
 * Fills the dictionary SQLite tables from bundled text assets as a background IntentService job.
 * Each language file maps to a table named after the file name before ".txt". Only a table that is
 * still empty gets filled, with one row per line inside a single transaction. A "DICTIONARY_READY"
 * preference is cleared while filling and set to true afterwards, and then a local
 * DICTIONARY_DB_READY broadcast is sent. Helpers for an MD5 hex digest of an asset stream are also
 * included.
 */
package de.obviza.sync2.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.sync2.db.dictionary.DictionaryDbHelper;
import de.obviza.sync2.db.dictionary.dao.DictionaryDao;
import de.obviza.sync2.util.AssertUtils;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

public class DictionaryServices extends IntentService {

    /**
     * Also passed to the superclass, where IntentService uses it as the name of its worker thread.
     */
    public static final String TAG = DictionaryServices.class.getSimpleName();

    /**
     * Action broadcast once every language file has been checked, whether or not anything was
     * copied.
     */
    public static final String DICTIONARY_DB_READY = "db_ready";


    public DictionaryServices() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        long startTotalTime = System.nanoTime();
        DictionaryDbHelper dictdbHelper = DictionaryDbHelper.getInstance();
        // The readable handle is used for the emptiness checks and the writable one for the
        // inserts; both come from the same singleton helper.
        SQLiteDatabase sqliteDatabase = dictdbHelper.getReadableDatabase();
        SQLiteDatabase writableDatabase = dictdbHelper.getWritableDatabase();

        for (String file : AssertUtils.getDictionaryLanguages
                (getApplicationContext(), true)) {

            long startTime = System.nanoTime();

            // File names must contain ".txt", otherwise indexOf returns -1 and substring throws.
            // For example, "en.txt" gives the table "en".
            if (DictionaryDao.isDbEmpty(sqliteDatabase, file.substring(0,file.indexOf(".txt")))) {
                // The flag is cleared only when some table needs filling, so an already complete
                // database never shows as not ready.
                SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(), "DICTIONARY_READY", false);
                copyFileToDb(file, writableDatabase);
                long endTime = System.nanoTime();
                // The conversion truncates, so for example 1,999,999 ns is logged as 1 ms.
                long time = TimeUnit.MILLISECONDS
                        .convert((endTime - startTime), TimeUnit.NANOSECONDS);
                Log.d(TAG, "writing into db ms: " + time + " -- " + file);

            }
        }
        // Set after the loop without any condition; copyFileToDb logs IOExceptions instead of
        // passing them up here.
        SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(),"DICTIONARY_READY",true);
        long endTotalTime = System.nanoTime();
        long time = TimeUnit.MILLISECONDS
                .convert((endTotalTime - startTotalTime), TimeUnit.NANOSECONDS);
        Log.d(TAG, "writing into db : " + time + " -- ms sum");

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
                new Intent(DICTIONARY_DB_READY));
    }

    private void copyFileToDb(String file, SQLiteDatabase writableDatabase) {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            // Assets are read from the "dictionary/" folder under the same name that the language
            // list returns.
            inputStream = getAssets().open("dictionary/" + file);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // One transaction for the whole file avoids a commit per line. If reading fails,
            // setTransactionSuccessful is skipped and endTransaction rolls back the rows inserted
            // so far.
            writableDatabase.beginTransaction();
            while ((line = bufferedReader.readLine()) != null) {
                // The table name cannot be a bound parameter, so it is concatenated; the word
                // itself is bound. Every line, including an empty one, becomes one row.
                writableDatabase.execSQL("INSERT into " + file.substring(0,file.indexOf(".txt")) + " (word ) " +
                        "VALUES " +
                        "(?)", new Object[]{line});

            }
            writableDatabase.setTransactionSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even after an IOException, ending the transaction as a commit or a rollback
            // depending on whether it was marked successful.
            writableDatabase.endTransaction();
            try {
                if (bufferedReader != null) {
                    // Closing the reader also closes the wrapped stream, so the second close below
                    // has no further effect.
                    bufferedReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Feeds the stream to MD5 in 1024-byte chunks and returns the lowercase hex digest, or null if
     * MD5 is unavailable. The stream passed in is always closed, so the caller must not reuse it.
     */
    private String getHash(InputStream assetsInputStream) throws IOException {
        byte[] buffer = new byte[1024];
        try {
            InputStream is = assetsInputStream;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int read = 0;
            while ((read = is.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            return md5ToString(md5sum);
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5 is not a valid message digest algorithm: ", e.getMessage());
            return null;
        }finally {
            assetsInputStream.close();
        }
    }


    /**
     * Each byte is masked with 0xFF to undo sign extension and printed as two hex digits. For
     * example, byte -1 becomes 255 and then "ff", so a 16-byte digest gives 32 characters.
     */
    private String md5ToString(byte[] md5Data) {
        StringBuffer md5hex = new StringBuffer();
        int len = md5Data.length;
        for (int i = 0; i < len; i++)
            md5hex.append(String.format("%02x", (int) md5Data[i] & 0xFF));
        return md5hex.toString();
    }

}
