/*
 * Reads the currently selected practice type from SummaryDataStore; unlike the setters, exec is
 * not a suspend function.
 */
package de.obviza.shared.domain.interactor.activation.summary

import de.obviza.shared.domain.data_store.activation.SummaryDataStore

class SummarySelectedPracticeTypeGetInteractor(
    private val summaryDataStore: SummaryDataStore
) {

    fun exec() = summaryDataStore.getSelectedPracticeType()

}
