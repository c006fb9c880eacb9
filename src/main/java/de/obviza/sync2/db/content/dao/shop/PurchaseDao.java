package de.obviza.sync2.db.content.dao.shop;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.content.entity.PurchaseEntity;

import java.sql.SQLException;

/**
 * ORMLite DAO for purchase rows keyed by a String id. It adds nothing, so all access uses the
 * inherited BaseDaoImpl methods.
 */
public class PurchaseDao extends BaseDaoImpl<PurchaseEntity, String> {


    /**
     * Creates a new instance.
     *
     * @param connectionSource the source to connect
     * @param dataClass        the entity class
     * @throws java.sql.SQLException
     */
    public PurchaseDao(ConnectionSource connectionSource, Class<PurchaseEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }


}
