package com.teltetec.kathylib.persistence

import com.teltetec.utilitylibrary.SensorSample

/**
 * Files are addressed by name. Because getSensorData returns one entry per line, each appended
 * sample is expected to occupy exactly one line.
 */
interface ISensorDataStorage {
    /**
     * get sensor data stored in a file
     *
     * @param filename: name of the sensor data file
     *
     * @return: the stored sensor data, one entry per line
     */
    fun getSensorData(filename: String): List<String>

    /**
     * appends a new entry of sensor data to a file
     *
     * @param filename: of the sensor data file to add data
     * @param sample: a [SensorSample] containing all infos of that sampling
     */
    fun appendSensorData(
        filename: String,
        sample: SensorSample
    )

    /**
     * Renames the given [old] sensor data file to the name [new]
     *
     * @param old the name of the file to rename
     * @param new the name to rename the file to
     */
    fun renameSensorDataFile(old: String, new: String)

    /**
     * Deletes the file with the name ([filename])
     *
     * @param filename the name of the file to be deleted
     */
    fun deleteSensorFile(filename: String)

    /**
     * Deletes all files
     */
    fun deleteAllFiles()
}
