/*
 * Fetches a card data bundle for one unit of a subject through the select-unit data store, passing
 * every field along by name.
 */
package de.obviza.shared.domain.interactor.input.select_unit

import de.obviza.shared.domain.data_store.input.InputSelectUnitDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle

class InputSelectUnitCardDataBundleGetInteractor(
    private val inputSelectUnitDataStore: InputSelectUnitDataStore,
) {

    suspend fun exec(
        subjectId: String,
        unitId: String,
        question: String?,
        answer: String?,
        questionLanguageIso: String?,
        answerLanguageIso: String?,
    ): Result<DataBundle> {
        // Null language ISO codes become empty strings here, while a null question or answer
        // reaches the store as null; for example, questionLanguageIso = null arrives as "".
        return inputSelectUnitDataStore.getCardDataBundle(
            subjectId = subjectId,
            unitId = unitId,
            question = question,
            answer = answer,
            questionLanguageIso = questionLanguageIso.orEmpty(),
            answerLanguageIso = answerLanguageIso.orEmpty(),
        )
    }

}
