/*
 * Immutable value holding one rule's completion state and progress numbers.
 */
package de.obviza.sync2.ui.preferences.new_pref.avatar

data class Rule(
    val isExecuted: Boolean,
    val currentProgress: Int,
    val neededProgress: Int,
    val ruleName: String,
    val rulePercentProgress: Double
)
