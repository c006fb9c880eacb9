package de.obviza.ui.navigation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import com.sydania.guia.animation.NavTransition
import com.sydania.guia.animation.to

/**
 * Horizontal shared axis transition: slide combined with a fade in and a shorter fade out.
 */
val MaterialSharedAxisTransitionX = NavTransition(
    forward = (
            slideInHorizontally { (it * 0.2f).toInt() } +
                    fadeIn(animationSpec = tween(300))
            ) to (
            slideOutHorizontally { -(it * 0.1f).toInt() } +
                    fadeOut(animationSpec = tween(150))
            ),
    backward = (
            slideInHorizontally { -(it * 0.1f).toInt() } +
                    fadeIn(animationSpec = tween(300))
            ) to (
            slideOutHorizontally { (it * 0.2f).toInt() } +
                    fadeOut(animationSpec = tween(150))
            ),
)

/**
 * Fade-only transition with a longer fade in than fade out.
 */
val MaterialSharedAxisTransitionFade = NavTransition(
    forward = (
            fadeIn(animationSpec = tween(300))
            ) to (
            fadeOut(animationSpec = tween(150))
            ),
    backward = (
            fadeIn(animationSpec = tween(300))
            ) to (
            fadeOut(animationSpec = tween(150))
            )
)
