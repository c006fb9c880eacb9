/*
 * Opens one SQLite content database per user through ORMLite and keeps a single shared helper
 * instance for the whole process. getInstance creates that helper on first use and returns the
 * same object until close() clears it, so the next call opens a new helper. The file name is built
 * from the current user's id, so after close() a different user gets a different database file.
 * Android calls onCreate for a new file and onUpgrade when the stored version is lower than
 * DB_VERSION. onUpgrade walks through the versions in order and applies every step newer than the
 * stored version.
 */
package de.obviza.sync2.db.content.helper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.CardHistoryEntryDAO;
import de.obviza.sync2.db.content.entity.AchievementEntity;
import de.obviza.sync2.db.content.entity.ActivationEntity;
import de.obviza.sync2.db.content.entity.ActivationPreviousEntity;
import de.obviza.sync2.db.content.entity.AvatarEntity;
import de.obviza.sync2.db.content.entity.AvatarGroupEntity;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.CardHistoryEntryEntity;
import de.obviza.sync2.db.content.entity.CardsTestEntity;
import de.obviza.sync2.db.content.entity.FreeSubjectEntity;
import de.obviza.sync2.db.content.entity.HintEntity;
import de.obviza.sync2.db.content.entity.HomeworkEntity;
import de.obviza.sync2.db.content.entity.InputSessionEntity;
import de.obviza.sync2.db.content.entity.InputSessionToCardEntity;
import de.obviza.sync2.db.content.entity.LearningProgressEntity;
import de.obviza.sync2.db.content.entity.PhaseEntity;
import de.obviza.sync2.db.content.entity.PhaseTourEntity;
import de.obviza.sync2.db.content.entity.PracticeStatisticsEntity;
import de.obviza.sync2.db.content.entity.PracticeWarningEntity;
import de.obviza.sync2.db.content.entity.PurchaseEntity;
import de.obviza.sync2.db.content.entity.SubjectEntity;
import de.obviza.sync2.db.content.entity.SubjectMetadataEntity;
import de.obviza.sync2.db.content.entity.TestEntity;
import de.obviza.sync2.db.content.entity.TestResultEntity;
import de.obviza.sync2.db.content.entity.UnitEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.service.UpdateDbService;
import de.obviza.sync2.util.DaoHelper;
import de.obviza.util.Log;
import de.obviza.vtrainer.ApplicationTrainer;

import java.sql.SQLException;

/**
 * Helper for creating and upgrading of the underlying data base structure.
 */
public class ContentDBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * %1$s is replaced by the user id with its spaces removed, so "ab c" becomes "content.abc.db".
     */
    public static final String DB_NAME_FORMAT = "content.%1$s.db";

    // Database version - this has to be incremented every time a schema change occurs
    public static final int DB_VERSION = 41;

    /**
     * Shared by all getInstance overloads and set back to null by close(). A non-null value means
     * the next getInstance call returns it, whatever context or user it is given.
     */
    private static ContentDBHelper helper = null;

    /**
     * Strips every space before both the check and the formatting. A null id, or one made only of
     * spaces, throws instead of producing "content..db".
     */
    public static String getDBName(String dnsId) {
        if (dnsId == null || dnsId.replace(" ", "").length() == 0) {
            throw new RuntimeException("invalid user info" + dnsId);
        }
        return String.format(DB_NAME_FORMAT, dnsId.replace(" ", ""));
    }

    /**
     * Takes the id of whichever user UserManager reports as current at construction time. The
     * database file is therefore tied to that user for the life of this helper.
     */
    public ContentDBHelper(Context context) {
        this(context, UserManager.getInstance().getCurrentUserDnsId(context));
    }

    private ContentDBHelper(Context context, String dnsId) {
        super(context, getDBName(dnsId), null, DB_VERSION);
    }

    /**
     * Uses the application context held by ApplicationTrainer, so it can be called where no
     * Context is at hand.
     */
    public static synchronized ContentDBHelper getInstance() {
        return getInstance(ApplicationTrainer.getDirtyAppContext());
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls still build only one helper.
     * The context only matters on the first call; later calls ignore it.
     */
    public static synchronized ContentDBHelper getInstance(Context context) {
        if (helper == null) {
            helper = new ContentDBHelper(context);

        }
        return helper;
    }

    /**
     * Same lazy pattern, but with an explicit user id instead of the current user. It has no
     * effect if a helper already exists.
     */
    private static synchronized ContentDBHelper getInstance(Context context, String dnsId) {
        if (helper == null) {
            helper = new ContentDBHelper(context, dnsId);

        }
        return helper;
    }

    /**
     * Builds the full current schema in one pass for a fresh file. onUpgrade is not run
     * afterwards, so every table added by an upgrade step must also be created here.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            Log.i(ContentDBHelper.class.getName(), "onCreate");
            TableUtils.createTable(connectionSource, SubjectEntity.class);
            TableUtils.createTable(connectionSource, UnitEntity.class);
            TableUtils.createTable(connectionSource, CardEntity.class);
            TableUtils.createTable(connectionSource, LearningProgressEntity.class);
            TableUtils.createTable(connectionSource, ActivationEntity.class);
            TableUtils.createTable(connectionSource, PhaseEntity.class);
            TableUtils.createTable(connectionSource, SubjectMetadataEntity.class);
            TableUtils.createTable(connectionSource, ActivationPreviousEntity.class);
            TableUtils.createTable(connectionSource, PurchaseEntity.class);
            TableUtils.createTable(connectionSource, CardHistoryEntryEntity.class);
            TableUtils.createTable(connectionSource, HintEntity.class);
            TableUtils.createTable(connectionSource, AchievementEntity.class);
            TableUtils.createTable(connectionSource, InputSessionEntity.class);
            TableUtils.createTable(connectionSource, InputSessionToCardEntity.class);
            TableUtils.createTable(connectionSource, PhaseTourEntity.class);
            TableUtils.createTable(connectionSource, FreeSubjectEntity.class);

            // The achievement and phase tour seed rows are inserted right after their tables are
            // created above. Both inserts need those tables to exist, so they must stay below
            // those two createTable calls.
            DaoHelper.insertAchievements();
            DaoHelper.insertPhaseTour();
            TableUtils.createTable(connectionSource, HomeworkEntity.class);
            TableUtils.createTable(connectionSource, PracticeStatisticsEntity.class);
            TableUtils.createTable(connectionSource, AvatarGroupEntity.class);
            TableUtils.createTable(connectionSource, AvatarEntity.class);
            TableUtils.createTable(connectionSource, PracticeWarningEntity.class);
            TableUtils.createTable(connectionSource, TestResultEntity.class);
            TableUtils.createTable(connectionSource, CardsTestEntity.class);
            TableUtils.createTable(connectionSource, TestEntity.class);

        } catch (SQLException e) {
            Log.e(ContentDBHelper.class.getName(), "Can't create database", e);
            // Wrapping the exception makes a failed create fail the open, as onUpgrade does for a
            // failed upgrade.
            throw new RuntimeException(e);
        }
    }

    /**
     * Each block checks only oldVersion, so steps build on each other. For example, a file at
     * version 35 runs the steps for 36, 37, 39, 40 and 41, in that order. Versions without a block
     * need no change.
     */
    @Override
    public void onUpgrade(
            SQLiteDatabase sqLiteDatabase,
            ConnectionSource connectionSource,
            int oldVersion,
            int newVersion
    ) {
        try {
            // This DAO serves only as a way to run raw SQL. Its statements touch many tables
            // besides card_history.
            CardHistoryEntryDAO cardHistoryDAO = ContentDAOFactory.getCardHistoryEntryDAO();
            if (oldVersion < 2) {
                String sql = "ALTER TABLE `card_history` ADD COLUMN `type` VARCHAR;";
                cardHistoryDAO.executeRaw(sql);
            }
            if (oldVersion < 3) {
                String sql = "ALTER TABLE `card` ADD COLUMN `order` INTEGER;";
                cardHistoryDAO.executeRaw(sql);
            }
            if (oldVersion < 4) {
                String sql = "ALTER TABLE `subject_metadata` "
                        + "ADD COLUMN `last_practiced_date` BIGINT;";
                cardHistoryDAO.executeRaw(sql);
            }
            // The two columns are added by separate statements, and each is a single ALTER.
            if (oldVersion < 5) {
                cardHistoryDAO.executeRaw("ALTER TABLE card ADD COLUMN `questionAnnotation`  VARCHAR;");
                cardHistoryDAO.executeRaw("ALTER TABLE card ADD COLUMN `answerAnnotation`  VARCHAR;");
            }
            // A failure to start the card update service is only reported to Crashlytics. The
            // column is still added and the upgrade continues.
            if (oldVersion < 6) {
                try {
                    Intent i = UpdateDbService.getUpdateCardsIntent(ApplicationTrainer.getAppContext());
                    ApplicationTrainer.getAppContext().startService(i);
                } catch (RuntimeException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                cardHistoryDAO.executeRaw("ALTER TABLE card ADD COLUMN `normalizedText`  VARCHAR;");
            }
            if (oldVersion < 7) {
                //create table for TABLE_NAME_HINT
                TableUtils.createTable(connectionSource, HintEntity.class);
            }
            // The migration flag is cleared and the sync service stopped before any column
            // changes. This happens before the QA id update service is started at the end of the
            // block.
            if (oldVersion < 8) {
                //add question_answer_id and practiced_date to card_activation and card_activation_previous
                Preferences.IS_METADATA_MIGRATION_FINISHED
                        .setValue(ApplicationTrainer.getAppContext(), false);
                SyncService.sendStopIntent(ApplicationTrainer.getAppContext());
                cardHistoryDAO.executeRaw("ALTER TABLE card_activation ADD COLUMN `question_answer_id` VARCHAR;");
                cardHistoryDAO.executeRaw("ALTER TABLE card_activation ADD COLUMN `practiced_date` VARCHAR;");
                cardHistoryDAO.executeRaw("ALTER TABLE card_activation_previous ADD COLUMN `question_answer_id` VARCHAR;");
                cardHistoryDAO.executeRaw("ALTER TABLE card_activation_previous ADD COLUMN `practiced_date` VARCHAR;");

                //add normal and opposite qa_id's
                cardHistoryDAO.executeRaw("ALTER TABLE card ADD COLUMN `qaIdNormal` VARCHAR;");
                cardHistoryDAO.executeRaw("ALTER TABLE card ADD COLUMN `qaIdOpposite` VARCHAR;");

                //add columns to card_history
                cardHistoryDAO.executeRaw("ALTER TABLE card_history ADD COLUMN `metadata` VARCHAR;");
                cardHistoryDAO.executeRaw("ALTER TABLE card_history ADD COLUMN `learning_progress_normal` VARCHAR;");
                cardHistoryDAO.executeRaw("ALTER TABLE card_history ADD COLUMN `learning_progress_opposite` VARCHAR;");

                try {
                    Intent i = UpdateDbService.getUpdateQAIdsIntent(ApplicationTrainer.getAppContext());
                    ApplicationTrainer.getAppContext().startService(i);
                } catch (RuntimeException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            // Adds card_id only when it is missing, then starts the card id update service.
            if (oldVersion < 9) {
                updateToVersion9(sqLiteDatabase, cardHistoryDAO);
            }

            //Doing this for versions <16 just to be sure that the database entries are up to date
            if (oldVersion < 10) {
                updateToVersion10(connectionSource);
            }
            if (oldVersion < 12) {
                updateToVersion12(sqLiteDatabase, cardHistoryDAO);
            }
            if (oldVersion < 13) {
                updateToVersion13(sqLiteDatabase, cardHistoryDAO);
            }
            if (oldVersion < 14) {
                updateToVersion14(sqLiteDatabase, connectionSource, cardHistoryDAO);
            }
            if (oldVersion < 16) {
                // Same guarded card_id addition as in updateToVersion9, but without starting the
                // update service.
                if (!isFieldExist("card", "card_id", sqLiteDatabase)) {
                    cardHistoryDAO.executeRawNoArgs("ALTER TABLE card ADD COLUMN card_id;");
                }
                updateToVersion10(connectionSource);
                updateToVersion12(sqLiteDatabase, cardHistoryDAO);
                updateToVersion13(sqLiteDatabase, cardHistoryDAO);
                updateToVersion14(sqLiteDatabase, connectionSource, cardHistoryDAO);
            }
            // Runs after the schema steps above. It clears the init-content flag on the current
            // user entity, if there is one, for any file that predates version 9.
            if (oldVersion < 9) {
                UserEntity userEntity = UserManager.getInstance().getUser();
                if (userEntity != null) {
                    userEntity.setInitContentDone(false);
                }
            }
            if (oldVersion < 17) {
                updateToVersion17(connectionSource, sqLiteDatabase, cardHistoryDAO);
            }
            if (oldVersion < 18) {
                updateToVersion18(connectionSource, sqLiteDatabase, cardHistoryDAO);
            }
            if (oldVersion < 19) {
                updateToVersion19(connectionSource, sqLiteDatabase, cardHistoryDAO);
            }
            if (oldVersion < 21) {
                updateToVersion21(connectionSource, sqLiteDatabase, cardHistoryDAO);
            }
            if (oldVersion < 24) {
                updateToVersion24(connectionSource);
            }
            if (oldVersion < 26) {
                updateToVersion26(connectionSource, sqLiteDatabase, cardHistoryDAO);
            }
            if (oldVersion < 27) {
                updateToVersion27(connectionSource);
            }
            if (oldVersion < 28) {
                updateToVersion28(connectionSource, sqLiteDatabase, cardHistoryDAO);
            }
            if (oldVersion < 29) {
                updateToVersion29(connectionSource, sqLiteDatabase, cardHistoryDAO);
            }
            if (oldVersion < 30) {
                updateToVersion30(connectionSource, sqLiteDatabase, cardHistoryDAO);
            }
            if (oldVersion < 32) {
                updateToVersion32(connectionSource);
            }
            if (oldVersion < 33) {
                updateToVersion33(connectionSource, sqLiteDatabase, cardHistoryDAO);
            }
            if (oldVersion < 34) {
                updateToVersion34(connectionSource, sqLiteDatabase, cardHistoryDAO);
            }
            if (oldVersion < 35) {
                updateToVersion35(connectionSource);
            }
            if (oldVersion < 36) {
                updateToVersion36(connectionSource, sqLiteDatabase, cardHistoryDAO);
            }
            if (oldVersion < 37) {
                updateToVersion37(connectionSource);
            }
            if (oldVersion < 39) {
                updateToVersion39(connectionSource);
            }
            if (oldVersion < 40) {
                updateToVersion40(connectionSource, sqLiteDatabase, cardHistoryDAO);
            }
            // The last step must match DB_VERSION. A schema change needs a new guarded block here,
            // a higher DB_VERSION and the same change in onCreate.
            if (oldVersion < 41){
                updateToVersion41(connectionSource, sqLiteDatabase, cardHistoryDAO);
            }
        } catch (SQLException e) {
            // Rethrowing makes the open fail rather than letting the parent helper record the new
            // version.
            Log.e(ContentDBHelper.class.getName(), "Can't upgrade database", e);
            throw new RuntimeException(e);
        }
    }

    private boolean isFieldExist(String table, String name, SQLiteDatabase db) {
        Cursor res = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        boolean exist = false;
        if (res.moveToFirst()) {
            do {
                int columnIndex = res.getColumnIndex("name");
                // The loop keeps scanning after a match; exist only ever turns from false to true.
                if (columnIndex != -1 && res.getString(columnIndex).equals(name)) exist = true;
            } while (res.moveToNext());
        }
        // Closed before returning so the cursor does not stay open through the later ALTER
        // statements.
        res.close();
        return exist;
    }

    private void updateToVersion9(SQLiteDatabase sqLiteDatabase, CardHistoryEntryDAO cardHistoryDAO)
            throws SQLException {
        // The column is added without a type, which SQLite accepts. The check makes this safe to
        // run again from the version 16 block.
        if (!isFieldExist("card", "card_id", sqLiteDatabase)) {
            cardHistoryDAO.executeRawNoArgs("ALTER TABLE card ADD COLUMN card_id;");
        }

        try {
            Intent i = UpdateDbService.getUpdateCardIdsIntent(ApplicationTrainer.getAppContext());
            ApplicationTrainer.getAppContext().startService(i);
        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A failed create is printed and swallowed, so the upgrade goes on. This is what lets the
     * version 16 block call it a second time.
     */
    private void updateToVersion10(ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, PurchaseEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void updateToVersion12(SQLiteDatabase sqLiteDatabase, CardHistoryEntryDAO cardHistoryDAO)
            throws SQLException {
        // The guard checks only the column, so the book table itself must already exist for the
        // ALTER to succeed.
        if (!isFieldExist("book", "isbn", sqLiteDatabase)) {
            cardHistoryDAO.executeRawNoArgs("ALTER TABLE book ADD COLUMN isbn;");
        }
    }

    private void updateToVersion13(SQLiteDatabase sqLiteDatabase, CardHistoryEntryDAO cardHistoryDAO)
            throws SQLException {
        if (!isFieldExist("book", "disciplineId", sqLiteDatabase)) {
            cardHistoryDAO.executeRawNoArgs("ALTER TABLE book ADD COLUMN disciplineId;");
        }
    }

    private void updateToVersion14(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
            CardHistoryEntryDAO cardHistoryDAO) throws SQLException {
        if (!isFieldExist("subject_metadata", "classroom_subject", sqLiteDatabase)) {
            cardHistoryDAO.executeRawNoArgs("ALTER TABLE subject_metadata ADD COLUMN classroom_subject;");
        }
    }

    /**
     * Files older than 17 never ran the current onCreate, so the achievement table is created here
     * and filled from DaoHelper. Errors from either step are printed, not thrown.
     */
    private void updateToVersion17(ConnectionSource connectionSource, SQLiteDatabase sqLiteDatabase,
            CardHistoryEntryDAO cardHistoryDAO) throws SQLException {
        //create table for TABLE_NAME_Achievement
        try {
            TableUtils.createTable(connectionSource, AchievementEntity.class);

            DaoHelper.insertAchievements();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other create steps, a failure here is not caught and aborts the whole upgrade
     * through onUpgrade's handler.
     */
    private void updateToVersion18(ConnectionSource connectionSource, SQLiteDatabase sqLiteDatabase,
            CardHistoryEntryDAO cardHistoryDAO) throws SQLException {
        TableUtils.createTable(connectionSource, InputSessionEntity.class);
        TableUtils.createTable(connectionSource, InputSessionToCardEntity.class);
    }

    private void updateToVersion19(ConnectionSource connectionSource, SQLiteDatabase sqLiteDatabase,
            CardHistoryEntryDAO cardHistoryDAO) throws SQLException {
        // Both new columns and the clearing of old rows depend on the first column being absent. A
        // rerun therefore neither adds the columns twice nor deletes rows again.
        if (!isFieldExist("achievement", "not_finished_icon_id", sqLiteDatabase)) {
            cardHistoryDAO.executeRawNoArgs("ALTER TABLE achievement ADD COLUMN not_finished_icon_id;");
            cardHistoryDAO.executeRawNoArgs("ALTER TABLE achievement ADD COLUMN finished_icon_id_goal_id;");
            cardHistoryDAO.executeRawNoArgs("DELETE FROM achievement");
        }

        // Runs whether or not the columns were just added, so the achievement rows are written
        // again on every pass through this step.
        DaoHelper.insertAchievements();
    }

    private void updateToVersion20(ConnectionSource connectionSource, SQLiteDatabase sqLiteDatabase,
            CardHistoryEntryDAO cardHistoryDAO) throws SQLException {
        if (!isFieldExist("achievement", "not_finished_icon_id", sqLiteDatabase)) {
            cardHistoryDAO.executeRawNoArgs("ALTER TABLE subject ADD COLUMN hideAnswerExampleInSwapped;");
        }
    }

    /**
     * Adds the column to subject only when subject lacks it.
     */
    private void updateToVersion21(ConnectionSource connectionSource, SQLiteDatabase sqLiteDatabase,
            CardHistoryEntryDAO cardHistoryDAO) throws SQLException {
        if (!isFieldExist("subject", "hideAnswerExampleInSwapped", sqLiteDatabase)) {
            cardHistoryDAO.executeRawNoArgs("ALTER TABLE subject ADD COLUMN hideAnswerExampleInSwapped;");
        }
    }

    /**
     * Creates the phase tour table and seeds it in one try block. If the create fails, the seed is
     * skipped and the error is only printed.
     */
    private void updateToVersion24(ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, PhaseTourEntity.class);
            DaoHelper.insertPhaseTour();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * IF EXISTS lets this succeed on files where these tables were never created.
     */
    private void updateToVersion26(ConnectionSource connectionSource, SQLiteDatabase sqLiteDatabase,
            CardHistoryEntryDAO cardHistoryDAO) throws SQLException {
        cardHistoryDAO.executeRawNoArgs("DROP TABLE IF EXISTS groups;");
        cardHistoryDAO.executeRawNoArgs("DROP TABLE IF EXISTS filter_value;");
        cardHistoryDAO.executeRawNoArgs("DROP TABLE IF EXISTS filter_value_to_store_item_ref;");
    }

    private void updateToVersion27(ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, FreeSubjectEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void updateToVersion28(ConnectionSource connectionSource,
            SQLiteDatabase sqLiteDatabase, CardHistoryEntryDAO cardHistoryDAO) throws SQLException {
        // Only relentless is checked. The two columns are always added together here, so one being
        // present implies the other is too.
        if (!isFieldExist("subject", "relentless", sqLiteDatabase)) {
            cardHistoryDAO.executeRawNoArgs("ALTER TABLE subject ADD COLUMN relentless;");
            cardHistoryDAO.executeRawNoArgs("ALTER TABLE subject ADD COLUMN verbTraining;");
        }
    }

    /**
     * Not wrapped in a try, so a failure here stops the upgrade.
     */
    private void updateToVersion29(ConnectionSource connectionSource,
            SQLiteDatabase sqLiteDatabase, CardHistoryEntryDAO cardHistoryDAO) throws SQLException {
        TableUtils.createTable(connectionSource, HomeworkEntity.class);
    }

    private void updateToVersion30(ConnectionSource connectionSource,
            SQLiteDatabase sqLiteDatabase, CardHistoryEntryDAO cardHistoryDAO) throws SQLException {
        cardHistoryDAO.executeRawNoArgs("DROP TABLE IF EXISTS subject_statistics;");
    }

    private void updateToVersion32(ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, PracticeStatisticsEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void updateToVersion33(ConnectionSource connectionSource,
            SQLiteDatabase sqLiteDatabase, CardHistoryEntryDAO cardHistoryDAO) throws SQLException {
        // The column is added before the achievement rows are rewritten, so the inserted rows can
        // fill it.
        if (!isFieldExist("achievement", "goal_reword", sqLiteDatabase)) {
            cardHistoryDAO.executeRawNoArgs("ALTER TABLE achievement ADD COLUMN goal_reword;");
        }
        DaoHelper.insertAchievements();
    }

    /**
     * Calls insertAchievements without clearing the table first. Steps 36 and 41 delete all rows
     * before inserting.
     */
    private void updateToVersion34(ConnectionSource connectionSource,
            SQLiteDatabase sqLiteDatabase, CardHistoryEntryDAO cardHistoryDAO) throws SQLException {
        DaoHelper.insertAchievements();
    }

    private void updateToVersion35(ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, AvatarGroupEntity.class);
            TableUtils.createTable(connectionSource, AvatarEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every achievement row, then inserts the full list from DaoHelper. Afterwards the
     * table holds exactly what DaoHelper supplies.
     */
    private void updateToVersion36(ConnectionSource connectionSource, SQLiteDatabase sqLiteDatabase, CardHistoryEntryDAO cardHistoryDAO) throws SQLException {
        cardHistoryDAO.executeRawNoArgs("DELETE FROM achievement");
        DaoHelper.insertAchievements();
    }

    /**
     * The failure is recorded in Crashlytics rather than printed, and the upgrade continues.
     */
    private void updateToVersion37(ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, PracticeWarningEntity.class);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The three test tables are created in order inside one try. A failure skips whichever remain,
     * and the upgrade carries on.
     */
    private void updateToVersion39(ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, TestResultEntity.class);
            TableUtils.createTable(connectionSource, CardsTestEntity.class);
            TableUtils.createTable(connectionSource, TestEntity.class);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Catches any Exception, not just SQLException, so a failed drop never stops the later steps.
     */
    private void updateToVersion40(ConnectionSource connectionSource, SQLiteDatabase sqLiteDatabase, CardHistoryEntryDAO cardHistoryDAO) throws SQLException {
        try {
            cardHistoryDAO.executeRawNoArgs("DROP TABLE IF EXISTS book");
            cardHistoryDAO.executeRawNoArgs("DROP TABLE IF EXISTS language");
            cardHistoryDAO.executeRawNoArgs("DROP TABLE IF EXISTS location");
            cardHistoryDAO.executeRawNoArgs("DROP TABLE IF EXISTS publisher");
            cardHistoryDAO.executeRawNoArgs("DROP TABLE IF EXISTS purchasable_subject");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same clear-and-refill of achievements as step 36. It runs again so existing files pick up
     * DaoHelper's current list.
     */
    private void updateToVersion41(ConnectionSource connectionSource, SQLiteDatabase sqLiteDatabase, CardHistoryEntryDAO cardHistoryDAO) throws SQLException {
        cardHistoryDAO.executeRawNoArgs("DELETE FROM achievement");
        DaoHelper.insertAchievements();
    }
    /**
     * Clearing the shared field makes the next getInstance build a new helper. That helper reads
     * the current user again, so it may open a different file.
     */
    @Override
    public void close() {
        super.close();
        helper = null;
    }

}
