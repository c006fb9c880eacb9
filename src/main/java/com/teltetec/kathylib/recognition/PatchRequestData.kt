/*
 * Bundles one patch request: the target queue, a final flag, pen data, an optional expectedHypo
 * string and an optional NetworkProgressTracker.
 */
package com.teltetec.kathylib.recognition

import com.teltetec.kathylib.network.NetworkProgressTracker
import com.teltetec.kathylib.network.dataclasses.PenData
import com.teltetec.kathylib.network.dataclasses.QueueId

data class PatchRequestData(
    val queueId: QueueId,
    val final: Boolean,
    val penData: PenData,
    val expectedHypo: String?,
    val npt: NetworkProgressTracker?,
)
