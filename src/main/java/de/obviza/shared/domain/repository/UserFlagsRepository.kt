package de.obviza.shared.domain.repository

import kotlinx.coroutines.flow.Flow

interface UserFlagsRepository {
    val firstPracticeFinishedDataFlow: Flow<Boolean>

    /**
     * Success carries no value, so callers only check whether the Result failed.
     */
    suspend fun updatePracticeAchievements(): Result<Unit>
}
