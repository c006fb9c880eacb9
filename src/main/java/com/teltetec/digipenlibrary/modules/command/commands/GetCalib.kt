/*
 * Fetches the stored calibration and parses the reply into a CalibrationBundle from fixed byte
 * ranges: two 48-byte blocks of 12 floats, an 8-byte long returned as decimal text, and a 16-byte
 * NUL-padded string. Every extractor validates the whole array, then slices its own range.
 */
package com.teltetec.digipenlibrary.modules.command.commands

import com.teltetec.digipenlibrary.core.extensions.toFloat
import com.teltetec.digipenlibrary.core.extensions.toLong
import com.teltetec.digipenlibrary.modules.calibration.dtos.CalibrationBundle
import com.teltetec.digipenlibrary.modules.calibration.dtos.SensorCalibration
import com.teltetec.digipenlibrary.modules.command.enums.SettingsCommands
import com.teltetec.digipenlibrary.modules.command.interfaces.SettingsProviderCommand

class GetCalib(private val cb: (CalibrationBundle) -> Unit) : SettingsProviderCommand {
    override val cmd: SettingsCommands = SettingsCommands.GET_CALIB

    override fun onComplete(payload: ByteArray) {
        cb.invoke(payload.toCalibrationBundle())
    }

    private fun ByteArray.toCalibrationBundle(): CalibrationBundle {
        return CalibrationBundle(
            accelerometer = extractSensorData(0..47),     // 12 floats = 48 bytes
            gyroscope = extractSensorData(48..95),    // 12 floats = 48 bytes
            date = extractLongData(96..103),          // 8 bytes
            version = extractStringData(104..119)            // 16 bytes
        )
    }

    private fun ByteArray.extractSensorData(range: IntRange): SensorCalibration {
        requireValidByteArray()

        // Convert sublist to float array
        val floats = this.extractChunks(range, chunkSize = 4, groupSize = 3)
        // The 12 floats form four triples: the first triple is passed on its own, and the
        // remaining three triples are passed as a list.
        return SensorCalibration.newInstance(floats[0], floats.subList(1, 4))
    }

    private fun ByteArray.extractLongData(range: IntRange): String {
        requireValidByteArray()
        // The 8 bytes become a Long through the core toLong extension, and the number is returned
        // as its decimal text.
        return this.sliceAndConvert(range).toLong().toString()
    }

    private fun ByteArray.extractStringData(range: IntRange): String {
        requireValidByteArray()
        // trimEnd strips only trailing NULs, so 5 characters followed by 11 NULs yield a
        // 5-character string.
        return this.sliceAndConvert(range).decodeToString().trimEnd('\u0000')
    }

    private fun ByteArray.requireValidByteArray() {
        // This checks the whole payload, not the range: any size divisible by 4 passes, so an
        // 8-byte payload passes here and then fails in slice with an index error.
        require(this.size % Float.SIZE_BYTES == 0) {
            "ByteArray size must be a multiple of ${Float.SIZE_BYTES} representing floats."
        }

        // Check that it's not empty
        require(this.isNotEmpty()) {
            "ByteArray cannot be empty."
        }
    }

    private fun ByteArray.sliceAndConvert(range: IntRange): ByteArray {
        return this.slice(range).toByteArray()
    }

    // Splits the given range into floats of chunkSize bytes and groups them by groupSize
    private fun ByteArray.extractChunks(range: IntRange, chunkSize: Int, groupSize: Int): List<List<Float>> {
        val sublist = this.slice(range)
        // Each 4-byte chunk becomes one Float, so a 48-byte range gives 12 floats, which are
        // grouped by 3 into 4 lists.
        val floats = sublist.chunked(chunkSize)
            .map { it.toByteArray().toFloat() }
        return floats.chunked(groupSize)
    }
}
