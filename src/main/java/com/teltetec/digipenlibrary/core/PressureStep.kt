package com.teltetec.digipenlibrary.core

import kotlin.time.Duration

/**
 * Represents a single step in a pressure profile for streaming simulations.
 *
 * Each step defines a target pressure value and how long to maintain that pressure
 * before transitioning to the next step in the cycle.
 *
 * @property value The target pressure value
 * @property duration How long to maintain this pressure value before moving to the next step.
 */
data class PressureStep(val value: Int, val duration: Duration)
