/*
 * Holds the file name used for the temporary zip archive.
 */
@file:JvmName("SharedFileCompressorKt")

package de.obviza.shared.data.util.file_system

const val TEMP_ZIP_FILE_NAME = "zgw.zip"
