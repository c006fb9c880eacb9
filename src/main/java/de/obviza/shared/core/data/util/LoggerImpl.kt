package de.obviza.shared.core.data.util

import de.obviza.shared.core.domain.utl.DebugModeProvider
import de.obviza.shared.core.domain.utl.Logger
import de.obviza.shared.core.data.ext.debugPrint as printDebug

/**
 * Prints only while the app runs in debug mode.
 */
class LoggerImpl(private val debugModeProvider: DebugModeProvider) : Logger {
    override fun debugPrint(tag: String?, message: () -> String) {
        if (debugModeProvider.isInDebug) printDebug(tag, message)
    }
}
