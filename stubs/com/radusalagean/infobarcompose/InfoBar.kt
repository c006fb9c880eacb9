// Stand-in for the InfoBar composable of InfoBar Compose (com.radusalagean.infobarcompose, not
// served): shows each offered message in a surface with the given shape, fading/scaling/sliding
// in and out, hides it after its display time and then calls onDismiss.
package com.radusalagean.infobarcompose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

@Composable
fun <T : BaseInfoBarMessage> InfoBar(
    offeredMessage: T?,
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    backgroundColor: Color = Color.Transparent,
    content: @Composable (T) -> Unit,
    fadeEffect: Boolean = true,
    scaleEffect: Boolean = true,
    slideEffect: InfoBarSlideEffect = InfoBarSlideEffect.NONE,
    onDismiss: () -> Unit,
) {
    var shown by remember { mutableStateOf<T?>(null) }
    var visible by remember { mutableStateOf(false) }

    LaunchedEffect(offeredMessage) {
        if (offeredMessage == null) {
            visible = false
            return@LaunchedEffect
        }
        shown = offeredMessage
        visible = true
        val seconds = offeredMessage.displayTimeSeconds ?: return@LaunchedEffect
        delay(seconds * 1000L)
        visible = false
        onDismiss()
    }

    var enter: EnterTransition = EnterTransition.None
    var exit: ExitTransition = ExitTransition.None
    if (fadeEffect) {
        enter += fadeIn()
        exit += fadeOut()
    }
    if (scaleEffect) {
        enter += scaleIn()
        exit += scaleOut()
    }
    when (slideEffect) {
        InfoBarSlideEffect.FROM_TOP -> {
            enter += slideInVertically { -it }
            exit += slideOutVertically { -it }
        }
        InfoBarSlideEffect.FROM_BOTTOM -> {
            enter += slideInVertically { it }
            exit += slideOutVertically { it }
        }
        InfoBarSlideEffect.NONE -> Unit
    }

    AnimatedVisibility(visible = visible, modifier = modifier, enter = enter, exit = exit) {
        shown?.let { message ->
            Surface(shape = shape, color = backgroundColor, elevation = 0.dp) {
                content(message)
            }
        }
    }
}
