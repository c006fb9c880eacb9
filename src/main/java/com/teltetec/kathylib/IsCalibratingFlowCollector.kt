/*
 * Relays each emitted calibrating flag to the digipen callback's onIsCalibrating, dropping flags
 * while no callback is set.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class IsCalibratingFlowCollector(private val digipen: InterOpFacade.InterOpDigipen) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        digipen.callback?.onIsCalibrating(value)
    }
}
