/*
 * Marks the practice type at the given index as selected through
 * SummaryDataStore.selectPracticeType.
 */
package de.obviza.shared.domain.interactor.activation.summary

import de.obviza.shared.domain.data_store.activation.SummaryDataStore

class SummarySelectPracticeTypeSetInteractor(
    private val summaryDataStore: SummaryDataStore
) {

    suspend fun exec(index: Int) = summaryDataStore.selectPracticeType(index)

}
