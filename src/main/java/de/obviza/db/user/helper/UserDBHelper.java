/*
 * Opens a per-user SQLite database and keeps its schema current. getInstance lazily creates one
 * shared helper whose file is named after the current user's getUserDNSID value, and
 * destroyInstance closes it so the next call opens the database of whoever is logged in then. A
 * new database gets the base tables, indexes and default phases from onCreate and then runs every
 * updateToVn step in order; an existing one runs in onUpgrade only the steps above its stored
 * version, so both paths end with the same version 5 schema.
 */
package de.obviza.db.user.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.user.entity.CardEntity;
import de.obviza.db.user.entity.CardToTagRefEntity;
import de.obviza.db.user.entity.FreezeEntity;
import de.obviza.db.user.entity.OfflineEntity;
import de.obviza.db.user.entity.PhaseEntity;
import de.obviza.db.user.entity.RequestTask;
import de.obviza.db.user.entity.TagEntity;
import de.obviza.db.user.entity.UploadInfoEntity;
import de.obviza.sync.manager.Sync1UserInfoManager;
import de.obviza.util.Log;
import de.obviza.vtrainer.ApplicationTrainer;

public final class UserDBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME_FORMAT = "phase.%1$s.db";

    private static final String TAG = "UserDBHelper";

    // IF YOU EDIT THIS YOU MUST ADD CODE TO onUpgrade()!!!
    private static final int DB_VERSION = 5;

    private static UserDBHelper mInstance;

    /**
     * Throws through getUserDBName when the user info has no usable id, so no helper can be built
     * without a valid user.
     */
    private UserDBHelper(Context context, UserInfoEntity infoEntity) {
        super(context, getUserDBName(infoEntity), null, DB_VERSION);
        Log.i("Db name", getUserDBName(infoEntity));
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE card (_id text PRIMARY KEY, owner_id text, subject_id text, question text, answer text, modified_on integer, favorite boolean, swapped boolean, swappable boolean, created_on integer, original_card_id text, question_transcription text, answer_transcription text, question_example text, answer_example text, pictures text, question_media text, answer_media text, phase_number integer, due_date integer, init_sync boolean, FOREIGN KEY (subject_id) REFERENCES subject (_id));");
        database.execSQL("CREATE TABLE card_to_tag_ref (card_id text,tag_id text,modified_on integer,init_sync boolean,PRIMARY KEY (card_id,tag_id),FOREIGN KEY (card_id) REFERENCES card (_id),FOREIGN KEY (tag_id) REFERENCES tag (_id));");
        database.execSQL("CREATE TABLE phase(_id text PRIMARY KEY,owner_id text,number integer UNIQUE,duration integer,modified_on integer)");
        database.execSQL("CREATE TABLE subject(_id text PRIMARY KEY,owner_Id text,modified_on integer,name text,active boolean,primary_lang text,secondary_lang text,init_sync boolean,image_name text)");
        database.execSQL(TagEntity.CREATE_TABLE_STRING);
        database.execSQL("CREATE TABLE OfflineEntity(entity_id text,type text,error integer,operation_type text,modified_on long,PRIMARY KEY (entity_id, type))");

        for (String sqlQuery : CardEntity.INDEXES) {
            database.execSQL(sqlQuery);
        }
        for (String sqlQuery : CardToTagRefEntity.INDEXES) {
            database.execSQL(sqlQuery);
        }

        // Default phase rows must be inserted before updateToV2, which rewrites phase 1's duration
        // and would match nothing if the rows were absent.
        for (String sqlQuery : PhaseEntity.getDefaultPhases()) {
            database.execSQL(sqlQuery);
        }

        // Replaying the migrations here rather than creating the final schema directly keeps fresh
        // installs identical to upgraded ones.
        updateToV2(database);
        updateToV3(database);
        updateToV4(database);
        updateToV5(database);
    }

    private void updateToV2(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE card ADD COLUMN question_picture text;");
        db.execSQL("ALTER TABLE card ADD COLUMN answer_picture text;");
        db.execSQL("CREATE TABLE freeze( _id text PRIMARY KEY, start_freeze integer, end_freeze integer, modified_on integer, subject_id text, FOREIGN KEY (subject_id) REFERENCES subject (_id));");
        for (String sqlQuery : FreezeEntity.INDEXES) {
            db.execSQL(sqlQuery);
        }

        db.execSQL("update phase set duration = '0' where number = '1'");
    }

    private void updateToV3(SQLiteDatabase db) {
        db.execSQL(UploadInfoEntity.CREATE_TABLE_STRING);

        for (String sqlQuery : UploadInfoEntity.INDEXES) {
            db.execSQL(sqlQuery);
        }
    }

    private void updateToV4(SQLiteDatabase db) {
        for (String string : OfflineEntity.V4_FIELDS) {
            db.execSQL(string);
        }
    }

    private void updateToV5(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE download_info( _id text PRIMARY KEY, modified_on integer, sync_action integer, last_sync_time integer, chunk_uuid text, chunk_part integer, uuid text, extra_body_text text, chunks_count integer, state text);");

        for (String sqlQuery : RequestTask.INDEXES) {
            db.execSQL(sqlQuery);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) updateToV2(db);
        if (oldVersion < 3) updateToV3(db);
        if (oldVersion < 4) updateToV4(db);
        if (oldVersion < 5) updateToV5(db);
    }

    private static String getUserDBName(UserInfoEntity userInfoEntity) {
        // Rejects null info, a null id, or an id made only of spaces; spaces are removed before
        // the length check and again before formatting.
        if (userInfoEntity == null || userInfoEntity.getUserDNSID() == null || userInfoEntity.getUserDNSID().replace(" ", "").length() == 0) {
            throw new RuntimeException("invalid user info");
        }

        // For example an id of "ab 12" yields the file name phase.ab12.db.
        return String.format(DB_NAME_FORMAT, userInfoEntity.getUserDNSID().replace(" ", ""));
    }

    /**
     * Synchronized so concurrent first calls build only one helper; the user info is read only at
     * creation, so a later change of user has no effect until destroyInstance runs.
     */
    public synchronized static UserDBHelper getInstance() {
        if (mInstance == null) {
            UserInfoEntity infoEntity = Sync1UserInfoManager.getInstance().getUserInfo();
            Context context = ApplicationTrainer.getAppContext();
            mInstance = new UserDBHelper(context, infoEntity);
        }
        return mInstance;
    }

    public synchronized static void destroyInstance() {
        // Closing before clearing releases the open database; the next getInstance call then
        // builds a new helper.
        if (mInstance != null) mInstance.close();
        mInstance = null;
    }

}
