/*
 * Asks SummaryDataStore to load practice type list data for one subject in the given activation
 * mode, passing both arguments through unchanged.
 */
package de.obviza.shared.domain.interactor.activation.summary

import de.obviza.shared.domain.data_store.activation.SummaryDataStore
import de.obviza.shared.domain.model.activation.ActivationMode

class SummaryPracticeTypeListDataLoaderInteractor(
    private val summaryDataStore: SummaryDataStore,
) {

    suspend fun exec(
        subjectId: String,
        activationMode: ActivationMode
    ) = summaryDataStore.loadPracticeTypeListData(subjectId, activationMode)

}
