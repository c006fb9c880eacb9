/*
 * Contract for picking and managing units within a subject. It offers a unit flow per subject,
 * create, rename and delete calls that suspend and are keyed by subject id, and a bundle to start
 * a card. The blank-name check does not suspend.
 */
package de.obviza.shared.domain.data_store.input

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.input.InputUnitModel
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow

interface InputSelectUnitDataStore {
    suspend fun getDeleteUnitDescription(unitId: String): Result<TextRes>
    suspend fun createUnit(subjectId: String, unitName: String): Result<Unit>
    suspend fun editUnit(subjectId: String, unitId: String, unitName: String): Result<Unit>
    suspend fun deleteUnit(subjectId: String, unitId: String): Result<Unit>
    fun getInputUnitListDataFlow(subjectId: String, isDeleteAllowed: Boolean): Flow<List<InputUnitModel>>

    fun isUnitNameNotBlank(unitName: String): Result<Boolean>
    /**
     * Question and answer may be null, but both language codes are required.
     */
    suspend fun getCardDataBundle(
        subjectId: String,
        unitId: String,
        question: String?,
        answer: String?,
        questionLanguageIso: String,
        answerLanguageIso: String
    ): Result<DataBundle>
}
