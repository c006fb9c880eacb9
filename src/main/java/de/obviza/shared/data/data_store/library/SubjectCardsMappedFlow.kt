/*
 * Adapts a flow of card rows into a flow of unit lists. Each collect starts a fresh upstream
 * collection with a new SubjectCardsCollector, so no mapping state carries over between
 * collectors.
 */
package de.obviza.shared.data.data_store.library

import de.obviza.data.LibraryCardsWithUnitForSubject
import de.obviza.shared.domain.model.library.LibraryUnitModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SubjectCardsMappedFlow(
    private val upstream: Flow<List<LibraryCardsWithUnitForSubject>>,
    private val dataStore: LibraryDataStoreImpl,
    private val searchQuery: String,
    private val userId: String,
    private val maxPhaseProgress: Int
) : Flow<List<LibraryUnitModel>> {
    override suspend fun collect(collector: FlowCollector<List<LibraryUnitModel>>) {
        upstream.collect(
            SubjectCardsCollector(collector, dataStore, searchQuery, userId, maxPhaseProgress)
        )
    }
}
