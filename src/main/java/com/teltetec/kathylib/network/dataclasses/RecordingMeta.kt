/*
 * Holds pen, app, client and firmware details plus sampling rate and recognition settings as one
 * serializable value, mapped to snake_case JSON keys by each SerialName.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so with default Json settings every key, including the two nullable
 * recognition ones, must be present when decoding.
 */
@Serializable
data class RecordingMeta(
    @SerialName("app_name")
    val appName: String,
    @SerialName("app_version")
    val appVersion: String,
    @SerialName("client_name")
    val clientName: String,
    @SerialName("client_version")
    val clientVersion: String,
    @SerialName("type")
    val type: String,
    @SerialName("hw_version")
    val hwVersion: String,
    @SerialName("fw_version")
    val fwVersion: String,
    @SerialName("pen_serial")
    val penSerial: String,
    @SerialName("sampling_rate")
    val samplingRate: Int,
    @SerialName("recognition_dictionary")
    val recognitionDictionary: String?,
    @SerialName("recognition_model")
    val recognitionModel: String?,
    @SerialName("tech_details")
    val techDetails: Map<String, String>
)
