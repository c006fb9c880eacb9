/*
 * Reads, writes, copies, moves and deletes files through the okio FileSystem that the shared file
 * system provides, and takes the per-user base directory from it too. Each write, copy and move
 * first creates the destination's missing parent directories, so callers can target folders that
 * don't exist yet. The Flow-based write is the only method that cleans up after itself: it deletes
 * a partly written file before rethrowing the error.
 */
package de.obviza.shared.data.manager

import de.obviza.shared.data.util.file_system.SharedFileSystem
import de.obviza.shared.domain.manager.FileManager
import kotlinx.coroutines.flow.Flow
import okio.FileSystem
import okio.IOException
import okio.Path.Companion.toPath
import okio.buffer
import okio.use

class FileManagerImpl(private val sharedFileSystem: SharedFileSystem) :
    FileManager {

    private val fileSystem: FileSystem = sharedFileSystem.fileSystem

    override fun getBaseDir(currentUserId: String): String =
        sharedFileSystem.getFilesDirPath(currentUserId)

    /**
     * Loads the whole file into memory at once; use closes the source even if reading throws.
     */
    override fun read(path: String): ByteArray =
        fileSystem.source(path.toPath()).buffer().use { it.readByteArray() }

    override fun write(path: String, data: ByteArray) {
        val pathToFile = path.toPath()
        // A path with no parent, such as a bare file name, skips directory creation.
        pathToFile.parent?.let { fileSystem.createDirectories(it) }
        fileSystem.write(pathToFile) {
            write(data)
        }
    }

    /**
     * Pulls chunks until streamBytes returns null; an endless non-null supplier never ends the
     * write.
     */
    override fun write(path: String, streamBytes: () -> ByteArray?) {
        val pathToFile = path.toPath()
        pathToFile.parent?.let { fileSystem.createDirectories(it, mustCreate = false) }
        // With mustCreate false, an existing file is overwritten instead of causing an error.
        fileSystem.write(pathToFile, false) {
            do {
                val bytes = streamBytes() ?: break
                write(bytes)
            } while (true)
        }
    }

    override suspend fun write(path: String, dataStream: Flow<ByteArray>) {
        val pathToFile = path.toPath()
        // runCatching also catches coroutine cancellation, so a cancelled collect also deletes the
        // file and rethrows.
        val errorAlt = runCatching {
            pathToFile.parent?.let { fileSystem.createDirectories(it, mustCreate = false) }
            val sink = fileSystem.sink(pathToFile).buffer()
            sink.use {
                dataStream.collect {
                    sink.write(it)
                }
                it.flush()
            }
        }.exceptionOrNull()
        // Remove the partially written file before rethrowing
        if (errorAlt != null) {
            deleteFile(path)
            throw errorAlt
        }
    }

    override fun copy(srcPath: String, dstPath: String) =
        with(fileSystem) {
            dstPath.toPath().parent?.let { createDirectories(it) }
            copy(srcPath.toPath(), dstPath.toPath())
        }

    override fun move(srcPath: String, dstPath: String) =
        with(fileSystem) {
            dstPath.toPath().parent?.let { createDirectories(it) }
            // okio throws IOException if the file system cannot move atomically, for example
            // across volumes.
            atomicMove(srcPath.toPath(), dstPath.toPath())
        }

    override fun existsFile(path: String): Boolean =
        fileSystem.exists(path.toPath())

    override fun removeDir(path: String) =
        fileSystem.deleteRecursively(path.toPath())

    /**
     * A path with no parent, such as a bare name, resolves to "/".
     */
    override fun getParentPath(path: String) =
        path.toPath().parent?.toString() ?: "/"

    override fun deleteFile(path: String) =
        fileSystem.delete(path.toPath())

    @Throws(IOException::class)
    override fun createDir(path: String) =
        fileSystem.createDirectories(path.toPath())
}
