/*
 * Fetches, without suspending, the end-of-memorizing data bundle for one subject id from the
 * memorizing data store.
 */
package de.obviza.shared.domain.interactor.practice.memorize

import de.obviza.shared.domain.data_store.practice.memorize.MemorizingDataStore

class MemorizingFinishDataBundleGetInteractor(
    private val memorizingDataStore: MemorizingDataStore
) {

    fun exec(subjectId: String) = memorizingDataStore.getFinishMemorizingDataBundle(subjectId)
}
