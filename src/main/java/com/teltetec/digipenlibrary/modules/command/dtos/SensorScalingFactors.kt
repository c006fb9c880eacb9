/*
 * Holds the acc, gyro and force scaling factors; toByteArray packs them at offsets 0, 4 and 8 as
 * big-endian floats.
 */
package com.teltetec.digipenlibrary.modules.command.dtos

data class SensorScalingFactors(var acc: Float, var gyro: Float, var force: Float)

private fun writeFloatBE(bs: ByteArray, i: Int, f: Float) {
    /**
     * IEEE 754 bits, highest byte first: 1.0f (0x3F800000) becomes 3F 80 00 00.
     */
    val bits = f.toBits()
    bs[i] = (bits shr 24).toByte()     // MSB
    bs[i + 1] = (bits shr 16).toByte()
    bs[i + 2] = (bits shr 8).toByte()
    bs[i + 3] = bits.toByte()          // LSB
}

fun SensorScalingFactors.toByteArray(): ByteArray {
    val bs = ByteArray(12)
    writeFloatBE(bs, 0, this.acc)
    writeFloatBE(bs, 4, this.gyro)
    writeFloatBE(bs, 8, this.force)
    return bs
}
