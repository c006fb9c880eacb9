/*
 * Reacts to each list of found pens by choosing the store's next step: scan when the list is
 * empty, save the id and connect for exactly one pen, or show a message for more.
 */
package de.obviza.shared.data.data_store.teltetec

import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.teltetec.training.TeltetecPenTrainingModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.teltetec.domain.model.TeltetecDeviceModel

import kotlinx.coroutines.flow.FlowCollector

internal class PensListCollector(
    private val store: TeltetecPenTrainingDataStoreImpl,
) : FlowCollector<@JvmSuppressWildcards List<TeltetecDeviceModel>> {

    override suspend fun emit(value: List<TeltetecDeviceModel>) {
        when(value.size) {
            0 -> store.scanForPen()
            1 -> {
                val penModel = value.first()
                // The id is written into the pen data model before connectPen runs, so the model
                // already holds it once connecting starts.
                store.emitPenDataModel(
                    penDataModel = store.penDataModel.copy(
                        id = penModel.identifier,
                    ),
                )
                store.connectPen(id = penModel.identifier)
            }
            else -> {
                // With two or more pens, none is connected and only a message is emitted.
                val messageInfo = MessageInfo(
                    title = TextRes.TeltetecPenConnectionToastMoreThenOnePenTitle,
                    subtitle = TextRes.TeltetecPenConnectionToastMoreThenOnePenSubtitle,
                    ico = ImageRes.IcoTeltetec,
                    type = MessageInfo.Type.DEFAULT,
                )
                store.emitMessage(messageInfo)
            }
        }
    }
}
