package de.obviza.shared.domain.manager

/**
 * Takes only a message; no exception or cause is passed on.
 */
interface FatalErrorManager {
    /**
     * Emits a fatal error with the given message
     */
    fun emitFatalError(message: String?)
}
