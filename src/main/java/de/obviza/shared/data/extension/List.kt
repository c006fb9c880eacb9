/*
 * Returns the first element, or the fallback's result when the list is empty or its first element
 * is null.
 */
package de.obviza.shared.data.extension

fun <T> List<T>.firstOrElse(elseOp: () -> T) = firstOrNull() ?: elseOp()
