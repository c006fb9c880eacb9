/*
 * Two swipe positions, expanded and collapsed, with no locked variant.
 */
package de.obviza.ui.composable

enum class MainLayoutSwipingState { EXPANDED, COLLAPSED; }
