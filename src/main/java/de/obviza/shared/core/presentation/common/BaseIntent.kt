/*
 * Marker type for intents passed into a BaseViewModel through obtainIntent.
 */
package de.obviza.shared.core.presentation.common

interface BaseIntent
