/*
 * Draws one speaker icon for the audio at a lazy-list index and reports taps on it through
 * onAudioClick. The entry is read from the shared untyped list and cast to InputCardAudioModel.
 * The icon's tint animates between the theme's primary and accent colours as the model's isPlaying
 * flag changes.
 */
package de.obviza.ui.node.input

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

class CardAudiosItemContent(
    private val items: List<*>,
    private val onAudioClick: (InputCardAudioModel) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The cast throws ClassCastException if the entry at this index is not an
        // InputCardAudioModel, so the list given here must hold only audio models; an index
        // outside the list throws before the cast.
        val audio = items[index] as InputCardAudioModel
        // The speaker icon is highlighted while its audio is playing
        val tint by animateColorAsState(
            targetValue = if (audio.isPlaying) Phase6Theme.colors.accent else Phase6Theme.colors.primary
        )
        // Taps show an unbounded ripple that may spread past the icon's bounds. The interaction
        // source is remembered across recompositions. The click handler is remembered with
        // onAudioClick and audio as keys, so a new CardAudioClickAction is built only when either
        // of them changes.
        Icon(
            imageResource(ImageRes.IcoSpeaker),
            contentDescription = null,
            modifier = Modifier
                .size(Dimen.defaultIconSize)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = @Suppress("DEPRECATION_ERROR") rememberRipple(
                        bounded = false
                    ),
                    onClick = remember(onAudioClick, audio) {
                        CardAudioClickAction(onAudioClick, audio)
                    }
                ),
            tint = tint
        )
    }
}
