/*
 * Lazily builds one shared UserDAO through CommonDBHelper and hands it out; the getter is
 * synchronized, so concurrent first calls create it only once.
 */
package de.obviza.sync2.db.common;

import de.obviza.sync2.db.common.dao.UserDAO;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.common.helper.CommonDBHelper;
import de.obviza.util.Log;

import java.sql.SQLException;

public final class CommonDAOFactory {
    private static volatile UserDAO userDAO;

    private CommonDAOFactory() {
    }

    public static synchronized UserDAO getUserDAO() {
        if (userDAO == null) {
            try {
                userDAO = (UserDAO) CommonDBHelper.getInstance().getDao(UserEntity.class);
            } catch (SQLException e) {
                Log.e("CommonDAOFactory", "Cannot create dao", e);
                // The field stays null after a failure, so the next call tries to create the DAO
                // again.
                throw new IllegalStateException("Cannot create dao", e);
            }
        }
        return userDAO;
    }
}
