/*
 * RuntimeException with no message or cause, so its type alone signals the condition.
 */
package de.obviza.shared.domain.exception

class PasswordCorruptedException : RuntimeException()
