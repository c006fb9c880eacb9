package de.obviza.shared.core.data.ext

import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Prints the lazily built [message] with the local time and an optional [tag].
 */
fun debugPrint(tag: String? = null, message: () -> String) {
    println(
        buildString {
            append(Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()))
            append(" → ")
            tag?.also { append("[$it] ") }
            append(message())
        }
    )
}
