/*
 * Turns a string of epoch milliseconds into UTC date-time text without fractional seconds; other
 * strings are returned unchanged.
 */
package com.teltetec.digipenlibrary.core.extensions

import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

fun String.toHumanReadableFormat(): String {
    return this.toLongOrNull()?.let { timeStamp ->
        val instant = Instant.fromEpochMilliseconds(timeStamp)  // Convert to Instant

        val localDateTime = instant.toLocalDateTime(TimeZone.UTC) // Use UTC
        // When there is no fractional part there is no dot, and the text stays whole.
        localDateTime
            .toString()
            .substringBeforeLast(".")
    } ?: this
}
