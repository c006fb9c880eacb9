/*
 * Starts one child coroutine per card to relocate its media from oldSubjectId to subjectId, and
 * suspends until every card has finished.
 */
package de.obviza.shared.data.data_store.library

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

internal suspend fun LibraryDataStoreImpl.moveFilesToSubject(
    cardIdsList: Collection<String>,
    oldSubjectId: String,
    subjectId: String
) = coroutineScope {
    // With a single permit, media path lookups and file copies or moves never overlap, while each
    // card's content lookup still runs concurrently.
    val semaphore = Semaphore(permits = 1)
    val jobs = cardIdsList.map { cardId ->
        launch {
            moveCardFiles(
                cardId = cardId,
                semaphore = semaphore,
                oldSubjectId = oldSubjectId,
                subjectId = subjectId
            )
        }
    }
    jobs.joinAll()
}
