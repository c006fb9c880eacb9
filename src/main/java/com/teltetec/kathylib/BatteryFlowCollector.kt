/*
 * Relays each emitted battery value to the digipen callback, or drops it when no callback is set.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class BatteryFlowCollector(private val digipen: InterOpFacade.InterOpDigipen) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        digipen.callback?.onBattery(value)
    }
}
