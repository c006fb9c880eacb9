/*
 * Pen connection contract: through suspend calls, callers load pen info, choose a writing hand and
 * stop scanning. Three flows stream pen data, info messages and connection state. The
 * connection-state bundle and the finish bundle are built on request.
 */
package de.obviza.shared.domain.data_store.teltetec

import de.obviza.shared.domain.model.teltetec.FinishPenFlowComponentDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.SelectedHand
import de.obviza.shared.domain.model.teltetec.connection.PenConnectionStateModel
import de.obviza.shared.domain.model.teltetec.connection.TeltetecPenConnectionModel
import de.obviza.shared.domain.model.teltetec.connection.TeltetecWritingHandModel
import kotlinx.coroutines.flow.Flow

interface TeltetecPenConnectionDataStore {

    /**
     * The Result may hold null instead of a bundle, and the hand and writer id may both be absent.
     */
    suspend fun getPenConnectionStateDataBundle(isPermissionGranted: Boolean, selectedHand: SelectedHand?, writerId: Long?): Result<DataBundle?>
    suspend fun loadPenInfo(): Result<Unit>

    suspend fun selectHand(selectedHand: TeltetecWritingHandModel): Result<Unit>

    suspend fun stopScanForPen(): Result<Unit>

    val penDataFlow: Flow<TeltetecPenConnectionModel>
    val messageInfoDataFlow: Flow<MessageInfoDataBundle>
    val penConnectionStatusFlow: Flow<PenConnectionStateModel>

    fun getFinishPenConnectionDataBundle(): Result<FinishPenFlowComponentDataBundle>
}
