package de.obviza.shared.domain.manager

import java.io.IOException
import kotlinx.coroutines.flow.Flow

interface FileManager {

    /**
     * Writes data from stream to file. If file already exists, it will be override.
     */
    suspend fun write(path: String, dataStream: Flow<ByteArray>)

    /**
     * Does not suspend, unlike the Flow overload above.
     */
    fun write(path: String, data: ByteArray)

    /**
     * Writes bytes from stream to file provided by streamBytes. May be one time or continuous stream.
     * Closes stream in case of first empty data.
     *
     * If file already exists, it will be override.
     */
    fun write(path: String, streamBytes: () -> ByteArray?)

    fun read(path: String): ByteArray

    /**
     * Only createDir declares IOException; the other operations declare no checked exception.
     */
    @Throws(IOException::class)
    fun createDir(path: String)

    fun removeDir(path: String)

    fun getParentPath(path: String): String

    fun copy(srcPath: String, dstPath: String)

    fun move(srcPath: String, dstPath: String)

    fun existsFile(path: String): Boolean

    fun deleteFile(path: String)

    fun getBaseDir(currentUserId: String): String
}
