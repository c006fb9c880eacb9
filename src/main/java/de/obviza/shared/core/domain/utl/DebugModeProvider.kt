package de.obviza.shared.core.domain.utl

/**
 * Three separate read-only flags; the interface ties none of them to another.
 */
interface DebugModeProvider {
    /**
     * True, if app is in debug mode.
     */
    val isInDebug: Boolean

    /**
     * True, if test-runner is used for any (UI-)test.
     */
    val isTestRunner: Boolean

    /**
     * True, if DB debugging should be used.
     */
    val isDbDebug: Boolean
}
