/*
 * Serializable payload pairing a writer id and recording metadata with its elements, calibration
 * and pen data carried as a base64 protobuf string.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Recording(
    @SerialName("writer_id")
    val writerId: Long,
    @SerialName("recording")
    val recordingMeta: RecordingMeta,
    val elements: MutableList<Element>,
    @SerialName("sensor_data")
    var penDataB64Proto: String, // base64 encoded pendata protobuf blob
    var calibration: Calibration
)
