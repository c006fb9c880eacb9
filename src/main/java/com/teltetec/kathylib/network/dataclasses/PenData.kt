/*
 * Describes one pen data message for protobuf through kotlinx.serialization, with required grid
 * size and version and optional sample lists.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber
import kotlinx.serialization.protobuf.ProtoPacked

/**
 * Missing lists decode as empty; each list is encoded as one packed repeated field.
 */
@Serializable
data class PenData(
    // Mandatory data
    @ProtoNumber(1) val rows: Int,
    @ProtoNumber(2) val cols: Int,
    @ProtoNumber(7) val version: String,

    // Optional data, packed -> repeated array
    @SerialName("si_data") @ProtoNumber(8) @ProtoPacked val siData : List<Float> = emptyList(),
    @ProtoNumber(9) @ProtoPacked val millis : List<Long> = emptyList(),
    @ProtoNumber(10) @ProtoPacked val counter : List<Int> = emptyList()
)
