package de.obviza.shared.core.domain.utl

/**
 * Logging abstraction.
 */
interface Logger {

    /**
     * Logs the lazily built [message] under an optional [tag].
     *
     * for example:
     * debugPrint("TAG") { "Hello!" }
     */
    fun debugPrint(tag: String? = null, message: () -> String)
}
