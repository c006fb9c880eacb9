/*
 * Creates one DAO for each journal entity class on first request, fetching it from the
 * JournalDBHelper singleton and caching it in a static field. The getters and destroyUserDAO share
 * these fields under the class lock. After destroyUserDAO clears them, the next getter call
 * fetches a fresh DAO from the helper.
 */
package de.obviza.sync2.db.journal;

import de.obviza.sync2.db.journal.dao.ContentInfoDAO;
import de.obviza.sync2.db.journal.dao.ContentInfoDAOTmp;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.db.journal.entity.ContentInfoEntityTmp;
import de.obviza.sync2.db.journal.helper.JournalDBHelper;

import java.sql.SQLException;

public final class JournalDAOFactory {

    /**
     * Stays null until the first getter call, and becomes null again after destroyUserDAO.
     */
    private static ContentInfoDAO contentInfoDAO = null;
    private static ContentInfoDAOTmp contentInfoDAOTmp = null;

    private JournalDAOFactory() {
    }

    public static synchronized ContentInfoDAO getContentInfoDAO() {
        if (contentInfoDAO == null) {
            try {
                contentInfoDAO =
                        JournalDBHelper.getInstance().getDao(ContentInfoEntity.class);
            } catch (SQLException e) {
                // Wraps the checked SQLException so callers need no try block; the field stays
                // null, so the next call tries again.
                throw new RuntimeException(e);
            }
        }
        return contentInfoDAO;
    }

    public static synchronized ContentInfoDAOTmp getContentInfoDAOTmp() {
        if (contentInfoDAOTmp == null) {
            try {
                contentInfoDAOTmp =
                        JournalDBHelper.getInstance().getDao(ContentInfoEntityTmp.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return contentInfoDAOTmp;
    }

    /**
     * tries to close db (only if a different name was set before)
     */
    public static synchronized void destroyUserDAO() {
        try {
            // only close connection if it's not default connection (DB name has changed)
            if (!JournalDBHelper.getInstance().getDatabaseName().equals(JournalDBHelper.getDBName())) {
                JournalDBHelper.getInstance().getConnectionSource().close();
                JournalDBHelper.getInstance().close();
                // all previously created DAOs are now invalid
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when closing failed or was skipped, so no getter hands out a DAO cached
        // before this call.
        contentInfoDAO = null;
        contentInfoDAOTmp = null;
    }
}
