/*
 * Handles a not-found response by deleting the journal entry that pointed to the missing resource,
 * so it is not requested again.
 */
package de.obviza.sync2.request.error;

import de.obviza.sync2.db.journal.JournalDAOFactory;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.request.Response;
import de.obviza.util.Log;

import java.sql.SQLException;

public class ResourceNotFoundErrorHandler implements ErrorHandler{
    @Override
    public void handleError(Response response, ContentInfoEntity contentInfo) {
        // Without a journal record there is nothing to delete, and the call does nothing.
        if (contentInfo != null) {
            try {
                Log.d(TAG, "Resource not found. Type: " + contentInfo.getContentType().toString() + " | id: " +
                        contentInfo.getEntityId());

                // Deletion is by the journal row id, not by the remote entity id logged above.
                JournalDAOFactory.getContentInfoDAO().deleteById(contentInfo.getId());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
