/*
 * Picks the error handler for a failed sync response from its exception class, its text and its
 * HTTP code.
 */
package de.obviza.sync2.request.error;

import de.obviza.sync2.request.Response;

public class ErrorHandlerFactory {

    /**
     * The checks run in order and a later match replaces an earlier one, so a 403 or 404 wins over
     * an unauthorized match. Returns null when nothing matches.
     */
    public synchronized static ErrorHandler getErrorHandler(Response exception) {
        ErrorHandler handler = null;
        if (exception.getExceptionClass().contains("UnauthorizedRequestException")) {
            handler = new UnauthorizedErrorHandler();
        }
        if (exception.toString().contains("JossoNotAuthorizedException")) {
            // JossoNotAuthorizedException is passed to the same handler
            handler = new UnauthorizedErrorHandler();
        }
        if (exception.getHttpCode() == 404) {
            handler = new ResourceNotFoundErrorHandler();
        }
        if (exception.getHttpCode() == 403) {
            handler = new Error403Handler();
        }
        return handler;
    }
}
