/*
 * Binds one audio model to a click callback, so invoking this no-argument function passes that
 * exact audio to onAudioClick.
 */
package de.obviza.ui.node.input

import de.obviza.shared.domain.model.input.InputCardAudioModel

internal class CardAudioClickAction(
    private val onAudioClick: (InputCardAudioModel) -> Unit,
    private val audio: InputCardAudioModel
) : () -> Unit {
    override fun invoke() {
        onAudioClick.invoke(audio)
    }
}
