/*
 * Delivers each emitted list of discovered DigipenDevice entries to the digipen callback as a
 * whole; lists arriving while no callback is set are dropped.
 */
package com.teltetec.kathylib

import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DigipenDevice
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoveredDevicesFlowCollector(private val digipen: InterOpFacade.InterOpDigipen) : FlowCollector<List<DigipenDevice>> {
    override suspend fun emit(value: List<DigipenDevice>) {
        digipen.callback?.onDiscoveredDevices(value)
    }
}
