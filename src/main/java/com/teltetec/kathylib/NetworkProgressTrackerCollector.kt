/*
 * Relays each NetworkProgress value from the collected flow to the tracker's callback. The
 * callback is looked up on every emission, so values arriving while it is null are skipped.
 */
package com.teltetec.kathylib

import com.teltetec.kathylib.network.NetworkProgress

import kotlinx.coroutines.flow.FlowCollector

internal class NetworkProgressTrackerCollector(
    private val tracker: InterOpFacade.InterOpNetworkProgressTracker
) : FlowCollector<NetworkProgress> {
    override suspend fun emit(value: NetworkProgress) {
        tracker.callback?.onNetworkProgress(value)
    }
}
