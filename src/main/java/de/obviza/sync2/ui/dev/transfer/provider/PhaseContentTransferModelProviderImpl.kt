/*
 * Builds the phase part of a content transfer. It pairs all stored phases with the phases the DAO
 * returns for the tour and marks a phase as reached when it is not in that tour list.
 */
package de.obviza.sync2.ui.dev.transfer.provider

import de.obviza.shared.domain.transfer.model.content.PhaseTransferModel
import de.obviza.shared.domain.transfer.transfer_manager.helper.ContentTransferType
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.PhaseContentTransferModelProvider
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.db.content.entity.PhaseEntity

class PhaseContentTransferModelProviderImpl: PhaseContentTransferModelProvider {
    override fun provide(userDnsId: String): ContentTransferType.Phase {
        val phases = ContentDAOFactory.getPhaseDAO().queryForAll()
        // Both lists are sorted by number, but only the order of all phases decides the output
        // order; membership in the tour list does not depend on order.
        val phasesInTour = ContentDAOFactory.getPhaseDAO().getAllPhasesForTour()
        val phaseTransferModels = phaseToTransferModel(
            phases.sortedBy { it.number },
            phasesInTour.sortedBy {it.number}
        )

        return ContentTransferType.Phase(phaseTransferModels)
    }

    private fun phaseToTransferModel(
        phases: List<PhaseEntity>,
        phasesInTour: List<PhaseEntity>
    ): List<PhaseTransferModel> {
        return phases.map {
            // The phase number is used as both id and number; reached relies on PhaseEntity
            // equality, so with phases 1 to 5 and tour phases 3 to 5, only phases 1 and 2 come out
            // as reached.
            PhaseTransferModel(
                id = it.number,
                number = it.number,
                duration = it.durationDays,
                reached = !phasesInTour.contains(it)
            )
        }
    }
}
