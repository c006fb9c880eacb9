/*
 * Turns each practice card into the single audio to auto-play: the first question audio when the
 * card shows its question, otherwise the first answer audio.
 */
package de.obviza.shared.data.data_store.practice.practice

import de.obviza.shared.domain.model.practice.CardViewMode
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardModel
import kotlinx.coroutines.flow.FlowCollector

class AutoPlayAudioMapCollector<T>(
    private val downstream: FlowCollector<PracticeAudioModel?>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val model = value as PracticeCardModel?
        val audio = model?.let {
            if (it.cardViewMode == CardViewMode.QUESTION) {
                it.questionAudios.firstOrNull()
            } else {
                it.answerAudios.firstOrNull()
            }
        }
        downstream.emit(audio)
    }
}
