/*
 * ORMLite DAO for UserEntity rows keyed by the user DNS id string. It adds single-column updates
 * and simple queries on top of BaseDaoImpl. Each method handles SQL errors its own way: the column
 * updates rethrow unchecked, update reports to Crashlytics and returns 0, list queries return an
 * empty list, the count returns 0 and the login lookup returns null.
 */
package de.obviza.sync2.db.common.dao;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.common.entity.UserEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserDAO extends BaseDaoImpl<UserEntity, String> implements Dao<UserEntity, String> {

    public static final String TAG = "UserDAO";

    public UserDAO(ConnectionSource connectionSource, Class<UserEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Writes only the revision column of the row whose user_dns_id matches; an unknown id updates
     * zero rows without error.
     */
    public void updateLastSyncRevision(final String userDnsId, final String lastSyncRevision) {
        try {
            UpdateBuilder<UserEntity, String> updateBuilder = updateBuilder();
            updateBuilder.updateColumnValue(UserEntity.LAST_SYNC_REVISION, lastSyncRevision);
            updateBuilder.where().eq(UserEntity.USER_DNS_ID, userDnsId);
            updateBuilder.update();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void updateInitContentStatus(final String userDnsId, final boolean initContentStatus) {
        try {
            UpdateBuilder<UserEntity, String> updateBuilder = updateBuilder();
            updateBuilder.updateColumnValue(UserEntity.INIT_CONTENT_DONE, initContentStatus);
            updateBuilder.where().eq(UserEntity.USER_DNS_ID, userDnsId);
            updateBuilder.update();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns 0 on failure, which callers cannot tell apart from no row being matched.
     */
    @Override
    public int update(UserEntity userEntity) {
        int result = 0;
        try {
            result = super.update(userEntity);
        } catch (SQLException sqle) {
            FirebaseCrashlytics.getInstance().recordException(sqle);
        }

        return result;
    }

    @Override
    public int create(UserEntity user) throws SQLException {
        // Forces savePassword to true on every insert, whatever the caller set.
        user.setSavePassword(true);
        return super.create(user);
    }

    public List<String> getAllUsersEmails() {
        List<String> arr = new ArrayList<String>();
        try {
            List<UserEntity> list = queryForAll();
            for (UserEntity user : list) {
                // Null emails are added as null entries.
                arr.add(user.getEmail());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return arr;
    }

    public List<UserEntity> getAll() {
        List<UserEntity> arr = new ArrayList<UserEntity>();
        try {
            return queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return arr;
    }

    public int getCount() {
        try {
            // Runs a COUNT query and narrows the long to int; 0 also means the query failed.
            return (int) countOf(queryBuilder().setCountOf(true).prepare());
        } catch (SQLException e) {
            return 0;
        }
    }

    public UserEntity getByLoginAndPassword(String login, String password) {
        try {
            QueryBuilder<UserEntity, String> queryBuilder = queryBuilder();
            Where<UserEntity, String> where = queryBuilder.where();
            where.eq(UserEntity.EMAIL, login).and().eq(UserEntity.PASSWORD, password);
            return queryForFirst(queryBuilder.prepare());

        } catch (SQLException e) {
            return null;
        }
    }
}
