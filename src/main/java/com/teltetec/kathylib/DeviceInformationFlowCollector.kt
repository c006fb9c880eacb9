/*
 * Hands each DeviceInformation emitted by a flow to the digipen callback, which is read on every
 * emit; values arriving while it is null are dropped.
 */
package com.teltetec.kathylib

import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DeviceInformation
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceInformationFlowCollector(private val digipen: InterOpFacade.InterOpDigipen) : FlowCollector<DeviceInformation> {
    override suspend fun emit(value: DeviceInformation) {
        digipen.callback?.onDeviceInformation(value)
    }
}
