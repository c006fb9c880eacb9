/*
 * Converts numbers to and from raw byte arrays in either byte order, and turns packed sensor bytes
 * into samples. The decoders fold the bytes from most significant to least, masking each byte with
 * 0xFF to stop sign extension. The encoders emit bytes least significant first and reverse the
 * list for big-endian. Sensor data is cut into 16-byte chunks of eight little-endian shorts, and
 * each chunk becomes a SensorSample stamped with the time of conversion.
 */
package com.teltetec.digipenlibrary.core.extensions

import com.teltetec.utilitylibrary.SensorSample
import kotlinx.datetime.Clock

/**
 * Requires exactly four bytes. In little-endian the fold starts at the last index, so the bytes 01
 * 00 00 00 give 1.
 */
internal fun ByteArray.toInt(le: Boolean = true): Int {
    require(size == 4)
    return if (le) {
        (size - 1 downTo 0).fold(0) { acc, i -> acc shl 8 or (this[i].toInt() and 0xFF) }
    } else {
        this.indices.fold(0) { acc, i -> acc shl 8 or (this[i].toInt() and 0xFF) }
    }
}

/**
 * Uses the same fold over two bytes and truncates the result to Short, so FF FF gives -1.
 */
internal fun ByteArray.toShort(le: Boolean = true): Short {
    require(size == 2)
    return if (le) {
        (size - 1 downTo 0).fold(0) { acc, i -> acc shl 8 or (this[i].toInt() and 0xFF) }
    } else {
        this.indices.fold(0) { acc, i -> acc shl 8 or (this[i].toInt() and 0xFF) }
    }.toShort()
}

internal fun Float.toRawByteArray(le: Boolean = true): ByteArray {
    return this.toRawBits().toRawByteArray(le)
}

/**
 * Byte k holds bits 8k to 8k+7, taken with an unsigned shift. Big-endian output is the
 * little-endian list reversed.
 */
internal fun Int.toRawByteArray(le: Boolean = true): ByteArray {
    return (0 until Int.SIZE_BYTES).map { this.ushr(it * 8).and(0xFF).toByte() }
        .let { if (!le) it.reversed() else it }
        .toByteArray()
}

internal fun Long.toRawByteArray(le: Boolean = true): ByteArray {
    return (0 until Long.SIZE_BYTES).map { this.ushr(it * 8).and(0xFF).toByte() }
        .let { if (!le) it.reversed() else it }
        .toByteArray()
}

/**
 * Always little-endian: the low byte comes first, then the high byte from an arithmetic shift.
 */
internal fun Short.toBytes() = byteArrayOf(toByte(), this.toInt().shr(Byte.SIZE_BITS).toByte())

internal fun ByteArray.toFloat(le: Boolean = true): Float = Float.fromBits(this.toInt(le))

/**
 * Needs eight bytes. Masking with 0xff as a Long keeps negative bytes from filling the upper bits.
 */
internal fun ByteArray.toLong(le: Boolean = true): Long {
    require(size == Long.SIZE_BYTES)
    return if (le) {
        (size - 1 downTo 0).fold(0L) { acc, i -> acc shl 8 or (this[i].toLong() and 0xff) }
    } else {
        this.indices.fold(0L) { acc, i -> acc shl 8 or (this[i].toLong() and 0xff) }
    }
}

/**
 * Splits the data into samples of eight little-endian shorts each.
 */
internal fun ByteArray.toRawSamples() = this.toList()
    .chunked(Short.SIZE_BYTES * 8)
    .map { chunkedSample ->
        chunkedSample.chunked(Short.SIZE_BYTES).map { it.toByteArray().toShort() }
    }

/**
 * Splits the data into samples of eight little-endian shorts each and converts them to sensor samples.
 */
fun ByteArray.toSensorSample(scaled: Boolean) =
    this.toList().chunked(Short.SIZE_BYTES * 8).map { chunkedSample ->
            createSensorSample(chunkedSample.chunked(Short.SIZE_BYTES).map { it.toByteArray().toShort() }, scaled)
        }

/**
 * A trailing partial chunk from toSensorSample fails this check with an IllegalArgumentException.
 * A chunk of odd length fails earlier, in toShort's size check.
 */
private fun createSensorSample(chunkedSample: List<Short>, scaled: Boolean): SensorSample {
    require(chunkedSample.size == 8) {
        "Expected 8 values in chunked sample"
    }
    // Positions are counter, three rear acceleration axes, three gyro axes, then tip force; the
    // front, mag and grip fields stay null. toUShort turns a counter of -1 into 65535.
    val (counter, accelerationX, accelerationY, accelerationZ, gyroX, gyroY, gyroZ, forceTip) = chunkedSample
    return SensorSample(
        timeStampMs = Clock.System.now().toEpochMilliseconds(),
        accFrontX = null, accFrontY = null, accFrontZ = null,
        accRearX = accelerationX.toFloat(),
        accRearY = accelerationY.toFloat(),
        accRearZ = accelerationZ.toFloat(),
        gyroX = gyroX.toFloat(),
        gyroY = gyroY.toFloat(),
        gyroZ = gyroZ.toFloat(),
        magX = null, magY = null, magZ = null,
        forceTip = forceTip.toFloat(),
        forceGrip = null,
        counter = counter.toUShort(),
        scaled = scaled
    )
}
