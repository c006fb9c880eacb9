package de.obviza.shared.domain.interactor.test_details

import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.domain.repository.SubjectRepository
import kotlinx.coroutines.flow.Flow

/**
 * Interactor for getting the flow of the subject compact info
 */
class TestDetailsSubjectCompactInfoFlowInteractor(
    private val subjectRepository: SubjectRepository
) {

    /**
     * This reads from the subject repository, not the test details store, and hands back the flow
     * without collecting it.
     */
    fun exec(subjectId: String): Flow<SubjectCompactInfoModel> {
        return subjectRepository.getSubjectCompactInfoFlow(subjectId)
    }
}
