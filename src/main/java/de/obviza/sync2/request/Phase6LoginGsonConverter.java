package de.obviza.sync2.request;

import com.google.gson.Gson;

import de.obviza.sync2.request.error.Error403Handler;

/**
 * The converter of the login client: a refused login reads as null. Only a 403 (for example an
 * outdated client) goes to its handler and ends in SyncErrorHandledException.
 */
public class Phase6LoginGsonConverter extends Phase6GsonConverter {

    /** Thrown once an error reply has been handled, so callers skip their own error message. */
    public static class SyncErrorHandledException extends RuntimeException {
        public SyncErrorHandledException(String message) {
            super(message);
        }
    }

    public Phase6LoginGsonConverter(Gson gson) {
        super(gson);
    }

    @Override
    protected Object onError(Response response) {
        if (response.getHttpCode() == 403) {
            new Error403Handler().handleError(response, null);
            throw new SyncErrorHandledException(response.toString());
        }
        return null;
    }
}
