/*
 * Contract for building the file paths of media such as subject covers, card media, user avatars,
 * achievements and temporary files, and for creating media file names, either new ones or ones
 * derived from file content. The OrNull getters return a nullable path instead of a plain String.
 */
package de.obviza.shared.domain.manager

import java.security.NoSuchAlgorithmException

interface MediaFileManager {

    /**
     * @return Path for the root media dir [CORE]/[SubjectId]
     */
    fun getRootCardMediaRelativePath(subjectId: String): String

    fun getUserAvatarMediaPath(mediaId: String, userId: String): String

    /**
     * Both name creators declare NoSuchAlgorithmException, so callers must handle it if the
     * requested algorithm is unavailable.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun createTempMediaFileName() : String

    fun getTempCardMediaPath(mediaId: String, isAudioFile: Boolean): String

    @Throws(NoSuchAlgorithmException::class)
    fun createMediaFileNameFromContent(data: ByteArray) : String

    fun getSubjectCoverPath(subjectId: String, mediaId: String): String

    fun getCardMediaPath(
        subjectId: String,
        cardId: String,
        mediaId: String,
        isAudioFile: Boolean
    ): String

    /**
     * getCardMediaPathOrNull accepts a nullable mediaId, unlike getCardMediaPath; the subject
     * cover variant still requires one.
     */
    fun getSubjectCoverPathOrNull(subjectId: String, mediaId: String): String?
    fun getCardMediaPathOrNull(
        subjectId: String,
        cardId: String,
        mediaId: String?,
        isAudioFile: Boolean
    ): String?

    fun getAchievementMediaPath(mediaId: String): String

    fun getRootAchievementMediaPath(): String
}
