package de.obviza.shared.presentation.util

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.domain.manager.FatalErrorManager
import org.koin.core.component.inject

/**
 * Resolved lazily from the shared Koin component on first use.
 */
private val fatalErrorManager: FatalErrorManager by _DiInjectorCore.shared.inject()

/**
 * KMM-compatible common entry for triggering a fatal error.
 * Emits the given message through the [FatalErrorManager].
 */
public fun fatalError(message: String? = null) {
    // The first call triggers the lazy Koin lookup, and a null message is passed through as is.
    fatalErrorManager.emitFatalError(message)
}
