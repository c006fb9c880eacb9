/*
 * Exposes whether the first practice has finished as a flow, and updates practice achievements as
 * a suspending call that returns a Result.
 */
package de.obviza.shared.domain.repository

import kotlinx.coroutines.flow.Flow

interface UserFlagsRepository {
    @Suppress("INAPPLICABLE_JVM_NAME")
    val firstPracticeFinishedDataFlow: Flow<Boolean>
        /**
         * The property's getter would otherwise compile to getFirstPracticeFinishedDataFlow and
         * clash with the function below, so it gets its own JVM name.
         */
        @JvmName("firstPracticeFinishedDataFlowValue") get() = getFirstPracticeFinishedDataFlow()
    fun getFirstPracticeFinishedDataFlow(): Flow<Boolean>

    suspend fun updatePracticeAchievements(): Result<Unit>
}
