package de.obviza.sync2.request.error;

import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.request.Response;

/**
 * Handles one failed sync response. The shown implementations accept a null contentInfo and skip
 * their journal work.
 */
public interface ErrorHandler {
    String TAG = ErrorHandler.class.getSimpleName();

    /**
     * Handle the error with {@link ContentInfoEntity} connected to it
     * @param response The {@link Response}
     * @param contentInfo The {@link ContentInfoEntity} connected to the exception
     */
    void handleError(Response response, ContentInfoEntity contentInfo);
}
