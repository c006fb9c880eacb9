/*
 * Single suspending call taking a subject id, card ids and a direction, and returning a String
 * Result.
 */
package de.obviza.shared.domain.repository

import de.obviza.shared.domain.model.enums.LearningDirection

interface TestRepository {

    suspend fun createTest(
        subjectId: String,
        cardsIds: List<String>,
        learningDirection: LearningDirection
    ): Result<String>

}
