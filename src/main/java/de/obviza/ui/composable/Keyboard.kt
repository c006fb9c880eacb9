/*
 * Two states a soft-keyboard check reports: shown or hidden.
 */
package de.obviza.ui.composable

enum class Keyboard { Opened, Closed }
