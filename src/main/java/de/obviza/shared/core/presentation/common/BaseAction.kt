/*
 * Marker type for one-time actions a BaseViewModel emits to actionFlow.
 */
package de.obviza.shared.core.presentation.common

interface BaseAction
