package de.obviza.sync2.ui.base;

/**
 * Thrown when no logged-in user is available.
 */
public class NoLoggedUserException extends RuntimeException {

}
