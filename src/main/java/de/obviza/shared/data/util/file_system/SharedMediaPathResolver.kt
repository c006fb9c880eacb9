/*
 * Builds string paths for temporary, card, subject cover and achievement media under a files
 * directory the caller supplies. Only getCardMediaRelativePath touches the disk, to check which
 * card media layout exists; the other methods only join strings. Extensions are appended directly
 * after the media id, so any separating dot must be part of the extension.
 */
package de.obviza.shared.data.util.file_system

import de.obviza.shared.domain.extension.emptyString
import okio.FileSystem
import okio.Path.Companion.toPath

class SharedMediaPathResolver {

    fun getTempCardMediaRelativePath(mediaId: String, filesDirPath: String, extension: String): String {
        return "$filesDirPath/temp_media/$mediaId$extension"
    }

    fun getCardMediaRelativePath(subjectId: String, cardId: String, mediaId: String, filesDirPath: String, extension: String): String {
        val cardMediaDirPath = filesDirPath + "/" + getCardMediaFolder(subjectId) + "/" + cardId
        val cardOldMediaDirPath = filesDirPath + "/" + getCardMediaFolder(subjectId)
        // Uses the per-card folder card_media/<subjectId>/<cardId> when it exists on disk,
        // otherwise the flat subject folder. For subject s1 and card c2 this gives
        // .../card_media/s1/c2 if that folder exists, else .../card_media/s1.
        val mediaDirPath = if (FileSystem.SYSTEM.exists(cardMediaDirPath.toPath())) cardMediaDirPath else cardOldMediaDirPath
        return "/$mediaDirPath/$mediaId$extension"
    }

    private fun getCardMediaFolder(subjectId: String) = "card_media/$subjectId"

    /**
     * Replaces every asterisk, so a*b*c becomes a_b_c.
     */
    fun normalizeFileName(fileName: String) = fileName.replace("*", "_")

    val cardMediaImageExt: String get() = emptyString()

    val cardMediaAudioExt: String get() = emptyString()

    val subjectCoverImageExt: String get() = emptyString()

    fun getRootCardMediaRelativePath(filesDirPath: String, subjectId: String): String {
        return filesDirPath + "/" + getCardMediaFolder(subjectId)
    }

    fun getSubjectCoverDirRelativePath(subjectId: String): String {
        return "/subject_media"
    }

    /**
     * The media id is appended with no extension.
     */
    fun getAchievementMediaRelativePath(mediaId: String, filesDirPath: String): String {
        val mediaDirPath = getAchievementMediaRelativeDirPath(filesDirPath)
        return "$mediaDirPath/$mediaId"
    }

    fun getAchievementMediaRelativeDirPath(filesDirPath: String): String {
        return "$filesDirPath/achievement_media"
    }

}
