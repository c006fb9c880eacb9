/*
 * Shows a true/false game card and swipes the previous card away each time model changes. The card
 * that was showing is kept as a temporary card on top and rotates and slides off to one side over
 * the new card. currentState and previousState hold the shared state: a model change first moves
 * the current card into previousState, and that card's own effect then runs the swipe. One 500 ms
 * duration times the swipe tweens, the removal of the temporary card and the start of the result
 * overlay. When answerCorrect is non-null, a tinted smiley and optional text fade in and back out
 * on top after each model change.
 */
package de.obviza.ui.node.games.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.model.games.true_false.GameTrueFalseCardModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.ColorPalette
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Displays a stack of GameTrueFalseCardModels.
 * Animates the transition between an older current card into a second, temporary card that
 * swipes to away from the current one, depending on the user's answer.
 * The temporary card disappears after the animation has been completed.
 *
 */
@Composable
fun CardsStack(
    modifier: Modifier = Modifier,
    model: GameTrueFalseCardModel,
    userAnswerCorrect: Boolean,
    answerCorrect: Boolean?,
    res: TextRes?,
    content: @Composable (GameTrueFalseCardModel) -> Unit,
) {
    // Set by onGloballyPositioned after each layout and 0 until the first one; its raw number is
    // the distance the temporary card slides, so it travels exactly one parent width.
    var parentWidth by remember { mutableStateOf(0.dp) }
    // Shared timing in milliseconds: each swipe tween lasts 500, the temporary card is removed
    // after 500, and the overlay starts after 500 / 2 = 250.
    val swipeAnimationDuration = remember { 500 }
    Box(
        modifier =
            modifier.onGloballyPositioned { coordinates ->
                parentWidth = coordinates.size.width.dp
            },
        contentAlignment = Alignment.TopStart,
    ) {
        var currentState by remember { mutableStateOf<GameTrueFalseCardModel?>(null) }
        var previousState by remember { mutableStateOf<GameTrueFalseCardModel?>(null) }
        val correctAlpha = remember { Animatable(0f) }
        val coroutineScope = rememberCoroutineScope()
        // update both current and previous state on card set change
        LaunchedEffect(model) {
            // The job runs in the remembered composition scope rather than the effect's own
            // coroutine, so a later model change does not cancel a pending removal of the previous
            // card.
            coroutineScope.launch {
                // The order matters: copying currentState before overwriting it turns the outgoing
                // card into the temporary one. On the first model currentState is still null, so
                // no swipe happens.
                previousState = currentState
                currentState = model
                // Wait for the full length of the swipe animation, then remove the
                // second, temporary card
                delay(swipeAnimationDuration.toLong())
                // Removing the card also drops its remembered Animatables, so the next temporary
                // card starts again from zero rotation and offset.
                previousState = null
            }
        }
        // draw the current card
        currentState?.let { state ->
            content(state)
        }
        // Drawn after the current card, so inside the Box it sits on top and uncovers the new card
        // as it moves away.
        previousState?.let { state ->
            val rotation = remember(state) { Animatable(0f) }
            // Keyed on state, so each newly outgoing card gets fresh Animatables starting at 0.
            val offsetX = remember(state) { Animatable(0f) }
            // in the on-enter block of the second card, animate it swipe away from the parent card
            LaunchedEffect(state) {
                // animateTo suspends until it finishes, so rotation and offset get separate
                // launches to run at the same time.
                coroutineScope.launch {
                    rotation.animateTo(
                        if (userAnswerCorrect) 45f else -45f,
                        animationSpec = tween(swipeAnimationDuration),
                    )
                }
                // Slides right by the parent width for a correct answer and left otherwise,
                // matching the sign of the 45 degree rotation.
                coroutineScope.launch {
                    offsetX.animateTo(
                        if (userAnswerCorrect) parentWidth.value else -parentWidth.value,
                        animationSpec = tween(swipeAnimationDuration),
                    )
                }
            }
            // draw the previous card
            // animate its rotation around its bottom center
            Box(
                modifier =
                    Modifier.graphicsLayer {
                        rotationZ = rotation.value
                        translationX = offsetX.value
                        // Pivots at the bottom centre, so the card tips sideways like a card
                        // flicked off the stack.
                        transformOrigin = TransformOrigin(0.5f, 1f)
                    },
            ) {
                content(state)
            }
        }
        // A null answerCorrect leaves out the whole overlay and its fade effect.
        answerCorrect?.let { correct ->
            LaunchedEffect(model) {
                coroutineScope.launch {
                    // Timeline per model change: 250 ms wait, 300 ms fade in, 300 ms fade out, so
                    // the overlay is gone about 850 ms after the change, after the card has left.
                    val tweenSpec = tween<Float>(durationMillis = 300, easing = LinearEasing)
                    // wait for half swipe animation to end, then fade-in smiley while card is
                    // flying away
                    delay(swipeAnimationDuration.toLong() / 2)
                    correctAlpha.animateTo(1f, tweenSpec)
                    correctAlpha.animateTo(0f, tweenSpec)
                }
            }
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                val ico =
                    remember(correct) {
                        if (correct) ImageRes.IcoSmileyGood else ImageRes.IcoSmileyBad
                    }
                val tint =
                    remember(correct) {
                        if (correct) ColorPalette.success() else ColorPalette.danger()
                    }
                // Reading correctAlpha.value here recomposes the column on every animation frame;
                // at its resting value 0 the overlay is invisible.
                Column(
                    modifier = Modifier.alpha(correctAlpha.value),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The 30 dp text slot above the 80 dp icon is balanced by the 30 dp spacer
                    // below it, so the icon stays centred in the parent with or without text.
                    Box(
                        modifier = Modifier.height(30.dp).padding(end = Dimen.padding2),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        if (res != null) {
                            TextPrimary(
                                textRes = res,
                                font = Font.Semi24,
                                color = tint,
                            )
                        }
                    }
                    Icon(
                        imageResource(ico),
                        modifier =
                            Modifier
                                .background(Phase6Theme.colors.foreground, shape = CircleShape)
                                .size(80.dp),
                        tint = tint,
                        contentDescription = null,
                    )
                    Spacer(modifier = Modifier.height(30.dp))
                }
            }
        }
    }
}
