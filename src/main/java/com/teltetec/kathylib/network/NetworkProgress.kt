/*
 * Pairs the bytes transferred so far with the total expected.
 */
package com.teltetec.kathylib.network

data class NetworkProgress(
    val bytesTransferred: Long,
    val totalBytes: Long,
)
