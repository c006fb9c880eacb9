package de.obviza.shared.domain.interactor.input.select_unit

import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.domain.repository.SubjectRepository
import kotlinx.coroutines.flow.Flow

/**
 * Interactor layer. Input
 * Implements an interface for retrieving Subject by its ID in the implementation of SubjectRepository
 *
 * @property subjectRepository is a parameter that,
 * using the function getSubjectCompactInfoFlow(...) uses [subjectRepository]
 * */
class InputSelectUnitSubjectCompactInfoFlowInteractor(
    private val subjectRepository: SubjectRepository
) {
    /**
     * The flow may emit null, so collectors must handle a subject with no compact info. The call
     * goes straight to the repository.
     */
    fun exec(subjectId: String): Flow<SubjectCompactInfoModel> =
        subjectRepository.getSubjectCompactInfoFlow(
            subjectId = subjectId
        )

}
