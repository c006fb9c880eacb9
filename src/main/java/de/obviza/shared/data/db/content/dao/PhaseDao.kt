/*
 * Stores phase rows and reads phase data, including the maximum phase number and reached status,
 * through the generated phase queries.
 */
package de.obviza.shared.data.db.content.dao

import de.obviza.data.MinPhaseInfo
import de.obviza.data.PhaseEntity
import de.obviza.data.PhaseInfo
import de.obviza.data.PhaseQueries
import de.obviza.db.content.ContentDb

class PhaseDao(contentDb: ContentDb) {
    private val queries: PhaseQueries = contentDb.phaseQueries
    /**
     * Used by getMaxPhase when the query returns null for global_max_phase.
     */
    private val defaultMaxPhasesCount: Int = 7

    /**
     * Although it is marked suspend, the insert runs directly in the calling coroutine without
     * switching dispatcher.
     */
    suspend fun savePhase(phaseEntity: PhaseEntity) {
        queries.insert(phaseEntity)
    }

    fun savePhases(phases: List<PhaseEntity>) {
        phases.forEach(queries::insert)
    }

    /**
     * The mapper turns a null global_max_phase into defaultMaxPhasesCount, so callers get 7
     * instead of null; a non-null value is converted to Int.
     */
    fun getMaxPhase(): Int =
        queries.getMaxPhase {global_max_phase -> (global_max_phase ?: defaultMaxPhasesCount).toInt() }.executeAsOne().toInt()

    fun getPhaseInfo(phase: Int): PhaseInfo = queries.phaseInfo(phase).executeAsOne()

    fun getAllPhases(): List<PhaseEntity> = queries.selectAll().executeAsList()

    fun getMinPhaseInfo(): MinPhaseInfo = queries.minPhaseInfo().executeAsOne()

    fun setPhaseReached(phase: Int, reached: Boolean) = queries.updatePhaseReachedStatus(reached, phase)

    fun getPhaseCount(): Long = queries.getPhaseCount().executeAsOne()

    fun getPhaseByNumber(number: Int): PhaseEntity? = queries.getPhaseByNumber(number).executeAsOneOrNull()
}
