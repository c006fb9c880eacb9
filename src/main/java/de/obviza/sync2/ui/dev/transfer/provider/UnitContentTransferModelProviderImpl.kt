/*
 * Reads the whole unit table through the unit DAO and turns each unit that has a subject into a
 * UnitTransferModel, wrapping the list in a ContentTransferType.Unit for the content transfer.
 */
package de.obviza.sync2.ui.dev.transfer.provider

import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.transfer.model.content.UnitTransferModel
import de.obviza.shared.domain.transfer.transfer_manager.helper.ContentTransferType
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.UnitContentTransferModelProvider
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.db.content.entity.UnitEntity
import java.sql.SQLException

class UnitContentTransferModelProviderImpl : UnitContentTransferModelProvider {

    /**
     * Loads every unit row in one queryForAll call, and any SQLException from it reaches the
     * caller unchanged.
     */
    @Throws(SQLException::class)
    override fun provide(userDnsId: String): ContentTransferType.Unit {
        return ContentTransferType.Unit(
            unitsToTransferModel(
                ContentDAOFactory.getUnitDAO().queryForAll()
            )
        )
    }

    private fun unitsToTransferModel(units: List<UnitEntity>): List<UnitTransferModel> {
        // Units without a subject are dropped because subjectId below reads it.subject.id, so
        // three rows with one null subject give two models.
        return units
            .filter { it.subject != null }
            .map {
                UnitTransferModel(
                    id = it.id,
                    name = it.name ?: emptyString(),
                    subjectId = it.subject.id,
                    modifiedOn = it.modifiedOn,
                    ownerId = it.ownerId,
                    unitOrder = it.order
                )
            }
    }
}
