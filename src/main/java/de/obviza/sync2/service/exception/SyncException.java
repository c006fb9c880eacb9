/*
 * Checked exception for sync failures whose three constructors pass message and cause straight to
 * Exception. Its three string constants hold exception type names as plain text.
 */
package de.obviza.sync2.service.exception;

public class SyncException extends Exception {

    public static final String SOCKET_EXCEPTION = "SocketTimeoutException";

    public static final String INTERRUPT_EXCEPTION = "InterruptedIOException";

    public static final String SERVICE_MODE_EXCEPTION = "UserInServiceModeException";

    public SyncException(final String detailMessage) {
        super(detailMessage);
    }

    public SyncException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SyncException(final Throwable throwable) {
        super(throwable);
    }
}
