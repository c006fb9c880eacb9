/*
 * Creates a test by handing the subject id, card ids and learning direction, in that order, to
 * TestRepository.createTest and returning its result.
 */
package de.obviza.shared.domain.interactor.activation.summary

import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.repository.TestRepository

class SummaryCreateTestSetInteractor(
    private val testRepository: TestRepository,
) {
    suspend fun exec(
        subjectId: String,
        cardIds: List<String>,
        learningDirection: LearningDirection
    ) = testRepository.createTest(subjectId, cardIds, learningDirection)
}
