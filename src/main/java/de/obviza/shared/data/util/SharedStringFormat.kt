/*
 * Adds a String.stringWithFormat helper that forwards its arguments to String.format.
 */
package de.obviza.shared.data.util

fun String.Companion.stringWithFormat(format: String, vararg args: Any): String =
    String.format(format, *args)
