/*
 * Declares the summary data contract for an activation mode. It loads the practice types for a
 * subject and observes them as a pair of an Int and the list. It selects a practice type or
 * learning direction by index and maps a direction back to its index. It also observes subject
 * summary data and changes a test's learning direction.
 */
package de.obviza.shared.domain.data_store.activation

import de.obviza.shared.domain.model.enums.PracticeType

import de.obviza.shared.domain.model.activation.ActivationMode
import de.obviza.shared.domain.model.activation.summary.SummaryPracticeTypeModel
import de.obviza.shared.domain.model.activation.summary.SummarySubjectDataModel
import de.obviza.shared.domain.model.enums.LearningDirection
import kotlinx.coroutines.flow.Flow

interface SummaryDataStore {
    suspend fun loadPracticeTypeListData(subjectId: String, mode: ActivationMode): Result<Unit>
    suspend fun getPracticeTypeListDataFlow(): Flow<Pair<Int, List<SummaryPracticeTypeModel>>>
    fun getSelectedPracticeType(): Result<PracticeType>
    suspend fun getLearningDirectionIndex(learningDirection: LearningDirection): Result<Int>
    /**
     * Selection goes by index, so callers can get the index from getLearningDirectionIndex first.
     */
    suspend fun selectLearningDirection(index: Int): Result<LearningDirection>
    suspend fun selectPracticeType(index: Int): Result<Unit>
    fun getSummarySubjectModelFlow(subjectId: String): Flow<SummarySubjectDataModel>
    suspend fun editTestLearningDirection(
        testId: String,
        learningDirection: LearningDirection
    ): Result<Unit>
}
