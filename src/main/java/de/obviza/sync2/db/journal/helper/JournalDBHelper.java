/*
 * Opens a per-user journal SQLite database through ORMLite, naming the file after the current
 * user's DNS id with spaces removed. getInstance keeps one shared helper until close clears it, so
 * the next getInstance call opens a database for whichever user is then current. When no usable
 * DNS id can be found, name resolution launches the login screen and throws, and no helper is
 * created.
 */
package de.obviza.sync2.db.journal.helper;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.login.LoginActivity_;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.sql.SQLException;

public class JournalDBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Shared instance, set lazily under the class lock by getInstance and cleared by close.
     */
    private static JournalDBHelper helper;

    public static final String DB_NAME_FORMAT = "journal.%1$s.db";
    public static final int DB_VERSION = 1;

    /**
     * Builds the database name for the current user.
     *
     * @return dbName
     * @throws SQLException if no valid user info is available
     */
    public static String getDBName() throws SQLException {
        return getDBName(UserManager.getInstance().getCurrentUserDnsId( ApplicationTrainer.getAppContext()));
    }

    public JournalDBHelper( Context context ) throws SQLException {
        this(context, UserManager.getInstance().getCurrentUserDnsId(context));
    }

    private JournalDBHelper( Context context, String dnsID ) throws SQLException {
        super(context, getDBName(dnsID), null, DB_VERSION );
    }


    private static String getDBName( String dnsID ) throws SQLException {

        // Example: dnsID "ab 12" gives "journal.ab12.db". An id made only of spaces counts as
        // missing.
        if (dnsID != null && dnsID.replace(" ", "").length() != 0)
            return String.format(DB_NAME_FORMAT, dnsID.replace(" ", ""));

        //this means that we don't have any DNSID

        if (UserManager.getInstance().getUser() != null) {
            String loggedDNSID = UserManager.getInstance().getUser().getUserDnsId();

            // The preference copy of the DNS id is replaced with the logged-in user's id before
            // that id is used for the name.
            if (!TextUtils.isEmpty(loggedDNSID)) {
                //there's something wrong with the preferences
                SharedPreferencesUtils.setLoginedUserDNSId(ApplicationTrainer.getAppContext(), loggedDNSID.replace(" ", ""));
                return String.format(DB_NAME_FORMAT, loggedDNSID.replace(" ", ""));
            } else
                UserManager.getInstance().logout(ApplicationTrainer.getAppContext());
        }

        // Reached when there is no user, or after a user without an id has been logged out. The
        // login activity starts as a new task that clears the existing one, and then the
        // SQLException aborts construction.
        Context mApp = ApplicationTrainer.getAppContext();

        mApp.startActivity(new Intent(mApp, LoginActivity_.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK));

        throw new SQLException("invalid user info");
    }

    /**
     * Get JournalDBHelper instance.
     *
     * @return journal helper instance
     */
    public synchronized static JournalDBHelper getInstance()
            throws SQLException {
        return getInstance(ApplicationTrainer.getAppContext());
    }

    /**
     * Get JournalDBHelper instance.
     *
     * @return journal helper instance
     */
    public synchronized static JournalDBHelper getInstance(Context context)
            throws SQLException {
        // Lazily created; the context argument is used only when no helper exists yet.
        if (helper == null) {
            helper = new JournalDBHelper(context);
        }

        return helper;
    }

    @Override
    public void onCreate( SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource ) {

        try {

            Log.i(JournalDBHelper.class.getName(), "onCreate");
            // Creates the content_info table only.
            TableUtils.createTable(connectionSource, ContentInfoEntity.class);

        } catch (SQLException e) {

            Log.e(JournalDBHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);

        }

    }

    @Override
    public void onUpgrade( SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion ) {

    }

    @Override
    public void close(){
        super.close();
        // Clearing the shared reference lets getInstance open a fresh helper, for example after
        // the user changes.
        helper = null;
    }

}
