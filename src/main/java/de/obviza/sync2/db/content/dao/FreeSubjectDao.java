/*
 * Gives ORMLite data access for FreeSubjectEntity rows keyed by a String id, adding nothing to the
 * generic create, query, update and delete calls that BaseDaoImpl provides.
 */
package de.obviza.sync2.db.content.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.content.entity.FreeSubjectEntity;

import java.sql.SQLException;

public class FreeSubjectDao extends BaseDaoImpl<FreeSubjectEntity, String> {

    public FreeSubjectDao(ConnectionSource connectionSource, Class<FreeSubjectEntity> freeSubjectEntityClass) throws SQLException {
        super(connectionSource, freeSubjectEntityClass);
    }

}
