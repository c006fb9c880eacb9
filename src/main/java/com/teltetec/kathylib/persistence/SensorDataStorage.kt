/*
 * Stores pen sensor samples as semicolon-separated CSV files, one file per name, inside a
 * "sensorData" folder in the app's files directory. appendSensorData creates the folder if needed,
 * writes the COLUMNS header when the file is empty, then appends one row per sample. The other
 * methods rename, read, delete or wipe files using the same name-plus-".csv" rule. The folder path
 * is resolved when an instance is built, so ContextHelper's application context must already be
 * set, or construction throws.
 */
package com.teltetec.kathylib.persistence

import com.teltetec.digipenlibrary.core.ContextHelper
import com.teltetec.utilitylibrary.SensorSample
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter

/**
 * Header order must match the value order written in appendSensorData: 16 names for 16 values,
 * starting with the timestamp and ending with the counter.
 */
val COLUMNS = listOf(
    "MILLIS",
    "ACC_FRONT_X","ACC_FRONT_Y","ACC_FRONT_Z",
    "ACC_REAR_X","ACC_REAR_Y","ACC_REAR_Z",
    "GYRO_X","GYRO_Y","GYRO_Z",
    "MAG_X","MAG_Y","MAG_Z",
    "FORCE_TIP","FORCE_GRIP","COUNTER"
)

class SensorDataStorage : ISensorDataStorage {

    private val sensorDataFolder: File = File(ContextHelper.applicationContext!!.filesDir, "sensorData")
    private val sensorDataSuffix = ".csv"

    /**
     * Creates the passed folder, by folder we mean the whole directory path passed.
     */
    private fun createFolder(file: File) {
        file.mkdirs()
    }

    override fun appendSensorData(filename: String, sample: SensorSample) {
        createFolder(sensorDataFolder)
        val file = File(sensorDataFolder, filename + sensorDataSuffix)
        // length() is 0 both for a missing file and an empty one, so the header is written exactly
        // once, before the first row.
        if (file.length() == 0L) {
            file.writeText(COLUMNS.joinToString(";", postfix = "\n"))
        }
        // The true flag opens the file in append mode, keeping the header and earlier rows; use
        // closes the writer even if the write throws.
        BufferedWriter(FileWriter(file, true)).use { writer -> writer.append(
            listOf(
                sample.timeStampMs,
                sample.accFrontX,
                sample.accFrontY,
                sample.accFrontZ,
                sample.accRearX,
                sample.accRearY,
                sample.accRearZ,
                sample.gyroX,
                sample.gyroY,
                sample.gyroZ,
                sample.magX,
                sample.magY,
                sample.magZ,
                sample.forceTip,
                sample.forceGrip,
                sample.counter,
            ).joinToString(separator = ";", postfix = "\n")
        ) }
    }

    override fun renameSensorDataFile(old: String, new: String) {
        File(sensorDataFolder, old + sensorDataSuffix)
            .renameTo(
                File(sensorDataFolder, new + sensorDataSuffix)
            )
    }

    override fun deleteSensorFile(filename: String) {
        File(sensorDataFolder, filename + sensorDataSuffix)
            .delete()
    }

    override fun getSensorData(filename: String): List<String> = File(sensorDataFolder, filename + sensorDataSuffix)
        .readLines()

    override fun deleteAllFiles() {
        deleteDirectory(sensorDataFolder)
    }

    private fun deleteDirectory(folder: File) {
        if(!folder.exists()) return
        // listFiles returns null when the path is not a directory or cannot be read, and then
        // nothing inside is deleted.
        folder.listFiles()?.forEach {
            // if it is a folder call this method as well
            if(it.isDirectory) deleteDirectory(it)
            // delete the file
            // (direct delete calls are not possible for folders)
            else it.delete()
        }
        // and delete the folder itself
        folder.delete()
    }
}
