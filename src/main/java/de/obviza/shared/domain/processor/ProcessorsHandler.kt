/*
 * Five suspending steps that take no arguments and report only success or failure through a Result
 * of Unit.
 */
package de.obviza.shared.domain.processor

internal interface ProcessorsHandler {

    suspend fun clearLocalData(): Result<Unit>
    suspend fun getServerChanges(): Result<Unit>
    suspend fun putLocalChanges(): Result<Unit>
    suspend fun putDelete(): Result<Unit>
    suspend fun pullServerJobs(): Result<Unit>

}
