/*
 * Moves or copies one card's image and audio files from the old subject's media location to the
 * new subject's. The card's question and answer content supplies the media ids, and each file
 * operation runs under the caller's semaphore. Media whose path in oldSubjectId resolves to null
 * is skipped.
 */
package de.obviza.shared.data.data_store.library

import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal suspend fun LibraryDataStoreImpl.moveCardFiles(
    cardId: String,
    semaphore: Semaphore,
    oldSubjectId: String,
    subjectId: String
) {
    val cardQuestionAnswer = cardDataManager.getCardQuestionAnswer(cardId)
    val imageIds = getCardImageIds(cardQuestionAnswer)
    val audioIds = getCardAudioIds(cardQuestionAnswer)
    val mediaIds = imageIds.plus(audioIds)
    // isAudio is derived from audioIds, so an id in both lists is handled as audio each time it
    // appears.
    mediaIds.forEach { mediaId ->
        val isAudio = audioIds.contains(mediaId)
        semaphore.withPermit {
            val newFilePath = mediaDataManager.getCardMediaPathOrNull(
                subjectId = oldSubjectId,
                cardId = cardId,
                mediaId = mediaId,
                isAudioFile = isAudio
            )
            if (newFilePath != null) {
                val oldMediaPath = mediaDataManager.getCardMediaPath(
                    subjectId = subjectId,
                    cardId = cardId,
                    mediaId = mediaId,
                    isAudioFile = isAudio
                )
                val isOldMediaUsed = cardDataManager.isMediaIdInUse(oldSubjectId, mediaId)
                if (newFilePath != oldMediaPath) {
                    // Copying keeps the file available while cardDataManager still reports the id
                    // in use under oldSubjectId; otherwise the file is moved.
                    if (isOldMediaUsed) {
                        mediaDataManager.copyMediaToFolder(newFilePath, oldMediaPath)
                    } else {
                        mediaDataManager.moveMediaToFolder(newFilePath, oldMediaPath)
                    }
                }
            }
        }
    }
}
