/*
 * Deletes the stored image and audio media of a batch of cards in one subject, but keeps any media
 * id that some card still uses. Each card gets its own coroutine to gather its media ids, and one
 * shared single-permit semaphore runs each in-use check and its delete as one step.
 */
package de.obviza.shared.data.data_store.library

import de.obviza.data.CardQuestionAnswerInfo
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal suspend fun LibraryDataStoreImpl.deleteCardsMedia(
    cardsQuestionAnswers: Map<String, CardQuestionAnswerInfo?>,
    subjectId: String,
) {
    coroutineScope {
        val semaphore = Semaphore(1)
        cardsQuestionAnswers.map { (cardId, card) ->
            launch {
                // A card mapped to null has no question or answer info, so nothing is deleted for
                // it.
                if (card == null) return@launch

                val imagesIds = getCardImageIds(card)
                val audioIds = getCardAudioIds(card)
                val allMedia = imagesIds + audioIds

                allMedia.forEach { mediaId ->
                    // media of all cards is checked and deleted one at a time
                    semaphore.withPermit {
                        val isAudio = audioIds.contains(mediaId)
                        val isMediaInUse = cardDataManager.isMediaIdInUse(subjectId, mediaId)
                        if (!isMediaInUse) {
                            mediaDataManager.deleteMedia(subjectId, cardId, mediaId, isAudio)
                        }
                    }
                }
            }
        }.joinAll()
    }
}
