package de.obviza.sync2.request;

import de.obviza.sync2.service.exception.SyncException;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * Prefers the exception raised while converting the error body; any other conversion failure falls
 * through to wrapping the original cause.
 */
public class SyncErrorHandler implements ErrorHandler {
    @Override
    public Throwable handleError(RetrofitError cause) {
        try {
            // Retrieve the content of the body; this method will call the errorConverter
            cause.getBodyAs(Response.class);
        } catch (Phase6LoginGsonConverter.SyncErrorHandledException e) {
            // The error is already handled by the ErrorConverter; return it
            return e;
        } catch (Exception e) {
            // Do nothing
        }
        return new SyncException(cause.getCause() != null ? cause.getCause() : cause);
    }
}
