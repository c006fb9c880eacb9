/*
 * Provides a ready-made composable lambda that plays the last-phase firework Rive animation, so it
 * can be passed as a slot without declaring a new composable function.
 */
package de.obviza.ui.node.practice.composition

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.rive.runtime.kotlin.core.Fit
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.RiveAnimation

internal val PracticePhaseLegendFireworkLambda: @Composable () -> Unit =
    @Composable {
        // Fit.CONTAIN keeps the animation's aspect ratio while scaling it to fit the full
        // available size.
        RiveAnimation(
            res = ImageRes.RiveLastPhaseFirework,
            fit = Fit.CONTAIN,
            modifier = Modifier.fillMaxSize(),
        )
    }
