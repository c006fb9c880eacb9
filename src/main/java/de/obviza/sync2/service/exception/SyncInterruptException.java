/*
 * Checked exception that marks an interrupted sync. All four constructors forward to the matching
 * Exception constructor, and the no-argument one leaves message and cause null.
 */
package de.obviza.sync2.service.exception;

public class SyncInterruptException extends Exception {

    public SyncInterruptException() {
    }

    public SyncInterruptException(final String message) {
        super(message);
    }

    public SyncInterruptException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

    public SyncInterruptException(final Throwable throwable) {
        super(throwable);
    }
}
