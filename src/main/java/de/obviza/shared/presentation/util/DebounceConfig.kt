/*
 * Fixed debounce delay of 600 milliseconds, visible within this module only.
 */
package de.obviza.shared.presentation.util

internal const val DEBOUNCE_DELAY_IN_MILLIS = 600L
