/*
 * Builds a PhaseEntity from a phase number, a duration and a reached flag, and reuses the number
 * as the entity's id.
 */
package de.obviza.shared.data.db.factory

import de.obviza.data.PhaseEntity

class PhaseFactory {

    /**
     * Generates an entity with provided data
     */
    fun generatePhaseEntity(number: Int, duration: Int, reached: Boolean) =
        PhaseEntity(
            id = number,
            number = number,
            duration = duration,
            reached = reached
        )
}
