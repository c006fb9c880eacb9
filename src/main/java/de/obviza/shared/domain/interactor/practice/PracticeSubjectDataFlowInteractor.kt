/*
 * Returns the repository's Flow of practice data for one subject id without transforming it, so
 * collectors see exactly what the repository emits.
 */
package de.obviza.shared.domain.interactor.practice

import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import de.obviza.shared.domain.repository.practice.PracticeRepository

import kotlinx.coroutines.flow.Flow

class PracticeSubjectDataFlowInteractor(
    private val practiceRepository: PracticeRepository
) {
    fun exec(subjectId: String): Flow<PracticeCommonSubjectModel> =
        practiceRepository.getPracticeSubjectModelFlow(subjectId)
}
