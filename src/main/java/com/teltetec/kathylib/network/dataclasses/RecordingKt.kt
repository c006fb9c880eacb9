/*
 * Turns pen data into the base64 protobuf text that Recording carries in its sensor_data field.
 */
@file:JvmName("RecordingKt")

package com.teltetec.kathylib.network.dataclasses

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.encodeToByteArray
import kotlinx.serialization.protobuf.ProtoBuf

/**
 * Encodes the receiver with the default ProtoBuf format, then base64-encodes those bytes with the
 * standard alphabet and padding.
 */
@OptIn(ExperimentalSerializationApi::class, ExperimentalEncodingApi::class)
fun PenData.toBase64Proto() = Base64.encode(
    ProtoBuf.encodeToByteArray(
        this
    )
)
