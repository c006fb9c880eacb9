package de.obviza.shared.data.data_store.library

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Forwards every card-data value for the pair's two keys to the collector, suspending until that
 * flow completes.
 */
internal suspend fun LibraryDataStoreImpl.emitSubjectCards(
    collector: FlowCollector<Any?>,
    pair:Pair<String,String>) {
    val localCardInfoList = getSubjectCardsDataFlow(pair.first, pair.second)
    collector.emitAll(localCardInfoList)
}
