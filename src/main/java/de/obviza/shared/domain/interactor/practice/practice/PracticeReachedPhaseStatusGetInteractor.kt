/*
 * Asks the practice data store whether a card operation reaches a phase, returning that operation
 * paired with an optional phase legend.
 */
package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.model.practice.practice.PracticeCardOperation
import de.obviza.shared.domain.model.practice.practice.PracticePhaseLegendModel

class PracticeReachedPhaseStatusGetInteractor(
    private val practiceDataStore: PracticeDataStore
) {
    /**
     * The pair, including a null legend, is passed on exactly as the store returns it.
     */
    suspend fun exec(operation: PracticeCardOperation): Result<Pair<PracticeCardOperation, PracticePhaseLegendModel?>> =
        practiceDataStore.isPhaseReached(operation)
}
