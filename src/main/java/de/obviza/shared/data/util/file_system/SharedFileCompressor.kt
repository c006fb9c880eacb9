package de.obviza.shared.data.util.file_system

import java.util.zip.ZipInputStream
import kotlinx.coroutines.flow.Flow
import okio.FileSystem
import okio.Path.Companion.toPath
import okio.buffer

class SharedFileCompressor {

    suspend fun unzip(outputDir: String, dataStreamFlow: Flow<ByteArray>) {
        val outputDirPath = outputDir.toPath()
        FileSystem.SYSTEM.createDirectories(outputDirPath)

        // The whole stream is buffered to disk first, because ZipInputStream reads one sequential
        // stream and the flow cannot be replayed.
        val tempOutputZipFilePath = outputDirPath / TEMP_ZIP_FILE_NAME
        FileSystem.SYSTEM.sink(tempOutputZipFilePath).buffer().use { outputSink ->
            dataStreamFlow.collect { byteArray ->
                outputSink.write(byteArray)
            }
        }

        try {
            // The finally block deletes the scratch archive whether extraction succeeds or throws.
            FileSystem.SYSTEM.source(tempOutputZipFilePath).buffer().use { inputStream ->
                ZipInputStream(inputStream.inputStream()).use { zis ->
                    var entry = zis.nextEntry
                    while (entry != null) {
                        if (!entry.isDirectory) {
                            // Same "*" to "_" replacement as normalizeFileName, so the extracted
                            // names match the names used to look them up later.
                            val entryNameNormalized = entry.name.replace("*", "_")
                            // Entries pointing outside the output directory are skipped
                            val escapesOutputDir = entryNameNormalized.startsWith("/") ||
                                entryNameNormalized.split('/', '\\').any { it == ".." }
                            if (!escapesOutputDir) {
                                FileSystem.SYSTEM
                                    .sink(outputDirPath / entryNameNormalized)
                                    .buffer()
                                    .use { fileOutputStream ->
                                        zis.copyTo(fileOutputStream.outputStream())
                                    }
                            }
                        }
                        // Directory entries and skipped entries are still closed, so the next
                        // entry is read from the right position.
                        zis.closeEntry()
                        entry = zis.nextEntry
                    }
                }
            }
        } finally {
            FileSystem.SYSTEM.delete(tempOutputZipFilePath)
        }
    }

}
