package de.obviza.shared.domain.interactor.test_center

import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.domain.repository.SubjectRepository
import kotlinx.coroutines.flow.Flow

/*
    fetch the flow for subject compact info for the given subject id
    for updates of version id, name, etc
 */
class TestCenterSubjectCompactInfoFlowInteractor(
    private val subjectRepository: SubjectRepository
) {
    /**
     * Each flow is bound to one subject id, so switching subjects needs a new call and collection.
     */
    fun exec(subjectId: String) : Flow<SubjectCompactInfoModel> =
        subjectRepository.getSubjectCompactInfoFlow(subjectId = subjectId)
}
