/*
 * Holds the wrapped Exception in property e rather than as the standard cause, so the cause stays
 * null.
 */
package de.obviza.shared.domain.exception

class SettingsTransferException(
    val e: Exception
) : RuntimeException()
