/*
 * Floored modulo for Int: -3 fmod 5 gives 2, not -3.
 */
package de.obviza.shared.data.util

infix fun Int.fmod(other: Int) = ((this % other) + other) % other
