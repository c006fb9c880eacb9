/*
 * Bundles a recording's metadata, serialized under the key "recording", with a calibration that
 * stays reassignable after decoding.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RecordingMetaWithCalib(
    @SerialName("recording")
    val recordingMeta: RecordingMeta,
    var calibration: Calibration
)
