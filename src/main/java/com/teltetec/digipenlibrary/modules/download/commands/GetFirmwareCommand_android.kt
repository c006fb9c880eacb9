package com.teltetec.digipenlibrary.modules.download.commands

import com.teltetec.digipenlibrary.core.DigipenException
import java.io.File
import java.io.IOException

/**
 * Writes into the JVM temp directory and overwrites any file with the same name. Throws
 * TempDirNotFound when java.io.tmpdir is unset.
 */
@Throws(DigipenException::class, IOException::class)
fun ByteArray.convertToTempFile(fileName: String): String {
    // Get the temporary directory
    val tempDir = System.getProperty("java.io.tmpdir") ?: throw DigipenException.Firmware.TempDirNotFound

    // Create a file in the temporary directory with the same name
    val tempFile = File(tempDir, fileName)

    // Write the byte array to the temp file
    tempFile.writeBytes(this)

    // Return the absolute path of the created temp file
    return tempFile.absolutePath
}

/**
 * Deletes the temporary firmware file written by [convertToTempFile].
 */
fun deleteTempFile(path: String) {
    File(path).delete()
}
