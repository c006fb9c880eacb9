/*
 * IOException type that carries shared constants: a notification id, two error-text markers for
 * running out of space, and a minimum space value.
 */
package de.obviza.sync2.service.exception;

import java.io.IOException;

public class NoSpaceException extends IOException {

    public static final int NOTIFICATION_ID = 1000;

    public static final String NO_SPACE = "No space";
    public static final String ENOSPC = "ENOSPC";

    public static final int MIN_SPACE = 10;
}
