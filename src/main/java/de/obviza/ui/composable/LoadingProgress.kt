/*
 * Fills all available space with a background color, which defaults to the theme's foreground
 * color, and centers an accent-colored circular progress indicator in it.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import de.obviza.ui.theme.Phase6Theme

@Composable
fun LoadingProgress(
    backgroundColor: Color = Phase6Theme.colors.foreground
) {
    // The box centers the indicator through contentAlignment, so the indicator needs no modifier
    // of its own.
    Box(
        modifier = Modifier
            .background(backgroundColor)
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = Phase6Theme.colors.accent)
    }
}
