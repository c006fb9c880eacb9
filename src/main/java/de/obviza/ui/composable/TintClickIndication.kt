/*
 * Tints a view while it is pressed, as a Compose Indication. rememberUpdatedInstance collects the
 * pressed state from the interaction source and keeps one drawing instance per source. That
 * instance redraws the content each frame. While the content is pressed, it lays a translucent
 * colour over the content inside an offscreen layer.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.Indication
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class TintClickIndication(
    private val tintColor: Color,
    private val tintAlpha: Float = .2f
) : Indication {
    @Suppress("DEPRECATION_ERROR")
    @Composable
    override fun rememberUpdatedInstance(source: InteractionSource): androidx.compose.foundation.IndicationInstance {
            val isPressed = source.collectIsPressedAsState()
        // Keyed on source only: the instance reads isPressed.value at draw time, so a press change
        // triggers a redraw without creating a new instance.
        return remember(source) { DefaultIndicationInstance(isPressed) }
    }

    @Suppress("DEPRECATION_ERROR")
    private inner class DefaultIndicationInstance(
        private val isPressed: State<Boolean>
    ) : androidx.compose.foundation.IndicationInstance {
        override fun ContentDrawScope.drawIndication() {
            val canvas = drawContext.canvas
            val rect = size.toRect()
            val paint = Paint()
            // Every saveLayer is matched by restore in the finally block, so the canvas stack
            // stays balanced even if drawContent throws.
            try {
                // Draw into a separate layer so the tint only covers the pixels drawn by the content
                canvas.saveLayer(rect, paint)
                drawContent()
                if (isPressed.value) {
                    canvas.drawRect(
                        rect,
                        Paint().apply {
                            color = tintColor
                            // Setting alpha after color overrides the colour's own alpha, so with
                            // the default 0.2 the tint is drawn at 20% opacity whatever
                            // tintColor's alpha is.
                            alpha = tintAlpha
                            // SrcAtop paints only where the layer already has content pixels, so
                            // transparent areas around the content stay untinted.
                            blendMode = BlendMode.SrcAtop
                        }
                    )
                }
            } finally {
                canvas.restore()
            }
        }
    }
}
