package de.obviza.shared.data.manager

import de.obviza.shared.core.domain.utl.DebugModeProvider
import de.obviza.shared.domain.manager.FatalErrorManager
import de.obviza.shared.domain.manager.FatalErrorMessageManager

class FatalErrorManagerImpl(
    private val debugModeProvider: DebugModeProvider,
    private val fatalErrorNotificationMessenger: FatalErrorMessageManager,
) : FatalErrorManager {
    override fun emitFatalError(message: String?) {
        val messageOrElse = message ?: "Not yet implemented"

        if (debugModeProvider.isInDebug) TODO(messageOrElse)
        fatalErrorNotificationMessenger.send(messageOrElse)
    }
}
