/*
 * Provides a named function that returns an empty String.
 */
package de.obviza.shared.domain.extension

fun emptyString() = ""
