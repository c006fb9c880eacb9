/*
 * Emits the teltetec suggestion from each card status, dropping statuses whose suggestion is null
 * or blank.
 */
package de.obviza.shared.data.data_store.practice.practice

import de.obviza.shared.domain.model.practice.practice.PracticeCardStatusModel
import kotlinx.coroutines.flow.FlowCollector

class TeltetecSuggestionCollector<T>(private val downstream: FlowCollector<String>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val model = value as PracticeCardStatusModel
        model.teltetecSuggestion
            ?.takeUnless { it.isBlank() }
            ?.let { downstream.emit(it) }
    }
}
