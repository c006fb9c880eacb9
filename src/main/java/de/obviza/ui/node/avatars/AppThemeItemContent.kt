/*
 * Draws one app theme as a filled circle in the theme's hero background colour, inset by the
 * stroke width and kept square, and is called like a composable function through invoke.
 */
package de.obviza.ui.node.avatars

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import de.obviza.shared.domain.model.avatars.AppThemeModel
import de.obviza.ui.theme.retrieveColorsForTheme

internal class AppThemeItemContent(
  private val item: AppThemeModel,
  private val strokeWidth: Dp,
) {
  @Composable
  public operator fun invoke() {
    val heroBackground = retrieveColorsForTheme(item.theme).heroBackground
    val modifier = Modifier.padding(strokeWidth).aspectRatio(1.0f).fillMaxSize()
    // Keyed on the colour, so the draw lambda is rebuilt only when the theme's hero background
    // changes.
    val onDraw = remember(heroBackground) {
      { scope: androidx.compose.ui.graphics.drawscope.DrawScope ->
        scope.drawCircle(heroBackground)
      }
    }
    Canvas(modifier, onDraw)
  }
}
