/*
 * Forwards each emitted too-slow flag to the connection speed callback, skipping it while that
 * callback is null.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class ConnectionSpeedFlowCollector(private val speed: InterOpFacade.InterOpConnectionSpeed): FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        speed.connectionSpeedCallback?.onIsTooSlow(value)
    }
}
