/*
 * Three loading phases; only Loading carries a progress value.
 */
package de.obviza.ui.composable

sealed class LoadingState {
    data object Initializing : LoadingState()
    data class Loading(val progress: Float) : LoadingState()
    data object Finished : LoadingState()
}
