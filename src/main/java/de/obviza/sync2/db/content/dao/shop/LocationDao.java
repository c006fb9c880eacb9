/*
 * Reads the market locations flagged for the chosen country, inserts locations without overwriting
 * existing rows, and sets the AT flag on a location by id. Errors are printed and swallowed; the
 * insert then reports 0 rows.
 */
package de.obviza.sync2.db.content.dao.shop;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.shop.entity.LocationEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LocationDao extends BaseDaoImpl<LocationEntity, String> {

    public LocationDao(ConnectionSource connectionSource,
                       Class<LocationEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<LocationEntity> getLocationFilter(boolean isAT) {

        List<LocationEntity> languageEntityList = new ArrayList<>();
        // isAT picks which country flag must be set.
        String locationAlphabetFilterQuery = isAT
                ? "SELECT * FROM location WHERE isAT = 1; "
                : "SELECT * FROM location WHERE isDE = 1; ";
        try {
            GenericRawResults<LocationEntity> languageEntityGenericRawResults = queryRaw(locationAlphabetFilterQuery, getRawRowMapper());

            languageEntityList = languageEntityGenericRawResults.getResults();

            return languageEntityList;
        } catch (Exception e){
            e.printStackTrace();
        }
        return languageEntityList;
    }

    public int insertWithConflict(LocationEntity location) {
        // OR IGNORE skips the insert when it would break a table constraint, returning 0 instead
        // of failing; new rows always get isAT 1.
        String insertQuery = "INSERT OR IGNORE INTO location (_id, isAT, name) VALUES (?,1, ?)";
        try {
            // executeRaw returns the number of rows changed, 1 for a stored row.
            return executeRaw(insertQuery, location.getId(), location.getName());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // On SQL failure returns 0, as no row was stored.
        return 0;

    }

    public void updateGroupWithAtFlag(String atGroupId) {
        // Marks an existing location as AT; an unknown id changes nothing.
        String insertQuery = "UPDATE location SET isAT = 1 WHERE _id = ?";
        try {
            executeRaw(insertQuery, atGroupId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
