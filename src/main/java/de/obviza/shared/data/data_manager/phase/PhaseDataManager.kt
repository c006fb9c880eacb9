/*
 * Manages phase rows through PhaseDao: it reads phase info, marks phases as reached, seeds default
 * durations when the table is empty, and overwrites durations from received preferences. Seeding
 * and updates both build new rows through PhaseFactory, and those new rows start as not reached.
 */
package de.obviza.shared.data.data_manager.phase

import de.obviza.data.MinPhaseInfo
import de.obviza.data.PhaseEntity
import de.obviza.data.PhaseInfo
import de.obviza.shared.data.db.content.dao.PhaseDao
import de.obviza.shared.data.db.factory.PhaseFactory
import de.obviza.shared.data.net.user.dto.common.PreferencesDto
import kotlin.math.pow
import kotlin.math.round

class PhaseDataManager(
    private val phaseDao: PhaseDao, private val phaseFactory: PhaseFactory
) {
    fun getMaxPhase(): Int = phaseDao.getMaxPhase()

    fun getAllPhases(): List<PhaseEntity> = phaseDao.getAllPhases()

    fun getMinPhaseInfo(): MinPhaseInfo = phaseDao.getMinPhaseInfo()

    fun getPhaseInfo(phase: Int): PhaseInfo = phaseDao.getPhaseInfo(phase)

    fun markAsReached(phase: Int) = phaseDao.setPhaseReached(phase, true)

    fun fulfillPhaseDefaultValues(): Result<Unit> = runCatching {
        // Only an empty table is seeded, so existing durations are kept, and any DAO exception is
        // returned as a failed Result instead of being thrown.
        if (phaseDao.getPhaseCount() == 0L) {
            phaseDao.savePhases(getDefaultPhase())
        }
    }

    private fun getDefaultPhase(
        phaseCount: Int = defaultPhaseCount,
        retentionDefaultPhase: Int = PhaseDataManager.retentionDefaultPhase,
    ): List<PhaseEntity> = (0..phaseCount + 1).map {
        generatePhaseEntity(
            number = it,
            duration = when (it) {
                0 -> 0
                phaseCount + 1 -> Int.MAX_VALUE
                else -> {
                    // With the defaults of 6 phases and 90, the range 0..7 gives the durations 0,
                    // 0, 1, 3, 9, 29, 90 and Int.MAX_VALUE. Phase 1 rounds 90^-0.25 ≈ 0.32 down to
                    // 0. phaseCount must be above 2, or this divisor is zero.
                    val power = (it - 2).toDouble() / (phaseCount - 2)
                    round(retentionDefaultPhase.toDouble().pow(power)).toInt()
                }
            }
        )
    }

    suspend fun updatePhaseDurations(phases: List<PreferencesDto.PhaseDto>) {
        // List position i is used as the phase number. Phases beyond the end of the list are left
        // unchanged, and an empty list saves nothing.
        for (i in phases.indices) {
            val phase = phaseDao.getPhaseByNumber(i) // get current phase if exist, to be update
                ?.copy(duration = phases[i].durationDays) // replace old duration days value with received one
                ?: generatePhaseEntity(i, duration = phases[i].durationDays) // if phase isn't registered in db yet generate a new one now
            phaseDao.savePhase(phase)
        }
    }

    private fun generatePhaseEntity(number: Int, duration: Int, reached : Boolean = false): PhaseEntity =
        phaseFactory.generatePhaseEntity(number, duration, reached)

    companion object {
        // exponential phase retention time (starts at phase 2)
        private const val retentionDefaultPhase = 90
        private const val defaultPhaseCount = 6
        const val defaultMaxPhaseInDays = 7
        const val maxPhaseDurationInDays = 10 * 365
    }
}
