/*
 * Applies playback-state events for one audio, identified by source id and question or answer
 * side, to the store's current card and pushes the updated card back through the store.
 */
package de.obviza.shared.data.data_store.practice.practice

import kotlinx.coroutines.flow.FlowCollector

internal class PlayAudioCollector(
    private val store: PracticeDataStoreImpl,
    private val isQuestion: Boolean,
    private val audioSource: String,
) : FlowCollector<Boolean> {
    // Updates the playing state of the matching audio on the current card and re-emits the card.
    override suspend fun emit(value: Boolean) {
        // With no current card the event is dropped and nothing is emitted.
        store.getCurrentCard()?.let {
            val list = if (isQuestion)  {
                it.questionAudios
            } else {
                it.answerAudios
            }.map { audio ->
                if (audio.audioId == audioSource) audio.copy(isPlaying = value) else audio
            }
            // For example, isQuestion true, audioSource "x" and value true set isPlaying on
            // question audio x while answer audios stay as they were.
            store.emitCard(if (isQuestion) {
                it.copy(questionAudios = list)
            } else {
                it.copy(answerAudios = list)
            })
        }
    }
}
