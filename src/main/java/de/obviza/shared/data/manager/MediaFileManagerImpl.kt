/*
 * Builds absolute file paths and file names for media stored under the current user's base
 * directory. Every path starts from filesDirPath, which asks the file manager for the current
 * user's base directory on each access, so switching users does not require a new instance. Media
 * ids are normalized and extensions are chosen through the path resolver before the path is
 * assembled. The OrNull variants then check the file system and return null for a blank id or a
 * missing file. New file names join the current user id and a SHA-1 hex digest with an asterisk.
 */
package de.obviza.shared.data.manager

import de.obviza.shared.data.util.SharedSHA1Provider
import de.obviza.shared.data.util.file_system.SharedMediaPathResolver
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.FileManager
import de.obviza.shared.domain.manager.MediaFileManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import io.ktor.utils.io.core.toByteArray
import java.security.NoSuchAlgorithmException

class MediaFileManagerImpl(
    private val fileManager: FileManager,
    private val mediaPathResolver: SharedMediaPathResolver,
    private val dateTimeManager: DateTimeManager,
    private val appSettingsManager: AppSettingsManager,
    private val sharedSha1Provider: SharedSHA1Provider
) : MediaFileManager {

    /**
     * Recomputed on every read rather than cached, so each call below uses whichever user is
     * current at that moment.
     */
    private val filesDirPath: String
        get() = fileManager.getBaseDir(appSettingsManager.requireCurrentUserId())

    override fun getSubjectCoverPath(
        subjectId: String,
        mediaId: String
    ): String {
        val subjectCoverDir = mediaPathResolver.getSubjectCoverDirRelativePath(subjectId)
        // Built here by plain string concatenation, while the other methods let the resolver
        // assemble the path. For example, base "/b", dir "/covers/s1", id "m1" and extension
        // ".jpg" give "/b/covers/s1/m1.jpg".
        return "$filesDirPath$subjectCoverDir/${normalizeFileName(mediaId)}${getSubjectCoverExt()}"
    }

    override fun getSubjectCoverPathOrNull(
        subjectId: String,
        mediaId: String
    ): String? {
        // A blank id returns before any path is built or the disk is touched.
        if (mediaId.isBlank()) return null
        val subjectCoverDir = mediaPathResolver.getSubjectCoverDirRelativePath(subjectId)
        val path = "$filesDirPath$subjectCoverDir/${normalizeFileName(mediaId)}${getSubjectCoverExt()}"
        // This is the same path as getSubjectCoverPath, but it is only returned when the file
        // already exists on disk.
        return if (fileManager.existsFile(path)) {
            path
        } else {
            null
        }
    }

    override fun getRootCardMediaRelativePath(
        subjectId: String
    ): String {
        return mediaPathResolver.getRootCardMediaRelativePath(
            filesDirPath = filesDirPath,
            subjectId
        )
    }

    override fun getCardMediaPath(
        subjectId: String,
        cardId: String,
        mediaId: String,
        isAudioFile: Boolean
    ): String {
        // The boolean picks the audio extension when true and the image extension otherwise. The
        // id is normalized first so that it matches the name the file was stored under.
        return mediaPathResolver.getCardMediaRelativePath(
            subjectId = subjectId,
            cardId = cardId,
            mediaId = normalizeFileName(mediaId),
            filesDirPath = filesDirPath,
            extension = if (isAudioFile) getCardMediaAudioExt() else getCardMediaImageExt()
        )
    }

    override fun getCardMediaPathOrNull(
        subjectId: String,
        cardId: String,
        mediaId: String?,
        isAudioFile: Boolean
    ): String? {
        // A null or blank id returns early, which also lets the compiler treat mediaId as non-null
        // below.
        if (mediaId.isNullOrBlank()) return null
        val path = mediaPathResolver.getCardMediaRelativePath(
            subjectId = subjectId,
            cardId = cardId,
            mediaId = normalizeFileName(mediaId),
            filesDirPath = filesDirPath,
            extension = if (isAudioFile) getCardMediaAudioExt() else getCardMediaImageExt()
        )
        return if (fileManager.existsFile(path)) {
            path
        } else {
            null
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun createTempMediaFileName(): String {
        // The digest input is only the current time in milliseconds, so two calls in the same
        // millisecond for the same user yield the same name.
        val tmpUuid = sharedSha1Provider.sha1Hex(
            dateTimeManager.currentTimeInMillis()
                .toString()
                .toByteArray()
        )
        // The asterisk separates the user id from the digest; createMediaFileNameFromContent uses
        // the same layout.
        return "${appSettingsManager.requireCurrentUserId()}*$tmpUuid"
    }

    override fun getTempCardMediaPath(
        mediaId: String,
        isAudioFile: Boolean
    ): String {
        return mediaPathResolver.getTempCardMediaRelativePath(
            mediaId = normalizeFileName(mediaId),
            filesDirPath = filesDirPath,
            extension = if (isAudioFile) getCardMediaAudioExt() else getCardMediaImageExt()
        )
    }

    override fun getAchievementMediaPath(
        mediaId: String
    ): String {
        return mediaPathResolver.getAchievementMediaRelativePath(
            mediaId = normalizeFileName(mediaId),
            filesDirPath = filesDirPath,
        )
    }

    override fun getRootAchievementMediaPath(): String {
        return mediaPathResolver.getAchievementMediaRelativeDirPath(
            filesDirPath = filesDirPath,
        )
    }

    override fun getUserAvatarMediaPath(
        mediaId: String,
        userId: String
    ): String {
        // Resolved against the given user's base directory instead of filesDirPath, so the result
        // does not depend on the current user.
        return mediaPathResolver.getAchievementMediaRelativePath(
            mediaId = normalizeFileName(mediaId),
            filesDirPath = fileManager.getBaseDir(userId)
        )
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun createMediaFileNameFromContent(data: ByteArray): String {
        // Because the bytes are hashed, identical content from the same user always maps to the
        // same file name.
        val fileUuid = sharedSha1Provider.sha1Hex(data)
        return "${appSettingsManager.requireCurrentUserId()}*$fileUuid"
    }

    /**
     * Every public path method passes ids through here, which keeps the naming rule in the
     * resolver.
     */
    private fun normalizeFileName(fileName: String): String {
        return mediaPathResolver.normalizeFileName(fileName)
    }

    private fun getSubjectCoverExt() =
        mediaPathResolver.subjectCoverImageExt

    private fun getCardMediaImageExt() =
        mediaPathResolver.cardMediaImageExt

    private fun getCardMediaAudioExt() =
        mediaPathResolver.cardMediaAudioExt
}
