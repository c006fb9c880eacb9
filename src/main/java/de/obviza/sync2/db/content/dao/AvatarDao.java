/*
 * Saves and reads avatar rows in the avatars table, which is grouped by groupId and ordered by
 * sortOrder. Failures are recorded with Crashlytics and turned into empty lists or null, so
 * callers never see SQLException.
 */
package de.obviza.sync2.db.content.dao;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.content.entity.AvatarEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AvatarDao  extends BaseDaoImpl<AvatarEntity, String> {

    public AvatarDao(ConnectionSource connectionSource, Class<AvatarEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Saves each avatar on its own; a failed one is recorded and the loop goes on with the rest.
     */
    public void saveAvatars(List<AvatarEntity> avatarsList) {
        for(AvatarEntity crt : avatarsList){
            try {
                createOrUpdate(crt);
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Returns a group's avatars in sortOrder; an empty list if the group has none or the query
     * fails.
     */
    public List<AvatarEntity> getAvatarsPerGroup(String groupId){
        List<AvatarEntity> avatars = new ArrayList<>();
        String query = "SELECT * FROM avatars WHERE groupId = ? ORDER BY sortOrder";

        try {
            GenericRawResults<AvatarEntity> rawResults = queryRaw(query, getRawRowMapper(), groupId);
            avatars = rawResults.getResults();

        } catch (SQLException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return avatars;
    }

    /**
     * Returns null when no avatar has this id or the lookup fails.
     */
    public AvatarEntity getAvatarById(String id) {
        AvatarEntity avatar = null;
        try {
             avatar = queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return avatar;
    }

    /**
     * Returns every avatar row unsorted; an empty list on failure.
     */
    public List<AvatarEntity> getAllAvatars(){
        List<AvatarEntity> avatars = new ArrayList<>();
        String query = "SELECT * FROM avatars";
        try {
            GenericRawResults<AvatarEntity> rawResults = queryRaw(query, getRawRowMapper());
            avatars = rawResults.getResults();

        } catch (SQLException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return avatars;
    }

    /**
     * Removes all avatar rows; failures are only printed.
     */
    public void deleteAll(){
        try {
            updateRaw("DELETE FROM avatars");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
