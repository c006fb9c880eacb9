package de.obviza.shared.data.data_manager.media_manager

import de.obviza.data.SyncJobEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.util.file_system.SharedFileCompressor
import de.obviza.shared.di.provider.DiInjector
import de.obviza.shared.domain.manager.FileManager
import de.obviza.shared.domain.manager.ImageManager
import de.obviza.shared.domain.manager.MediaFileManager
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.RequestOperationType
import de.obviza.shared.domain.model.input.CropAreaModel
import de.obviza.shared.presentation.model.image.ImageFile
import kotlinx.coroutines.flow.Flow

/**
 * [MediaDataManager] is responsible for all manipulations with
 * media files  , such as deletion, writing, reading etc
 */
class MediaDataManager internal constructor(
    private val mediaFileManager: MediaFileManager,
    private val fileManager: FileManager,
    private val imageManager: ImageManager,
    private val syncJobFactory: SyncJobFactory,
    private val sharedFileCompressor: SharedFileCompressor,
    private val syncJobDao: SyncJobDao,
) {

    /**
     * Deletes the card media file for [mediaId]
     **/
    fun deleteMedia(
        subjectId: String,
        cardId: String,
        mediaId: String,
        isAudioFile: Boolean,
    ) {
        // isAudioFile must match the flag used when the file was saved, since it selects which
        // path is resolved and deleted.
        val cardMediaPath = getCardMediaPath(subjectId, cardId, mediaId, isAudioFile)
        deleteMedia(cardMediaPath)
    }

    /**
     * A null path is a no-op that returns null. Otherwise it returns whatever deleteFile returns.
     */
    fun deleteMedia(path: String?) = path?.let { fileManager.deleteFile(it) }

    /**
     * Deletes the given audio and image files of one card.
     */
    fun deleteMediaFiles(
        audioIds: List<String> = emptyList(),
        imageIds: List<String> = emptyList(),
        subjectId: String,
        cardId: String,
    ) {
        audioIds.forEach { deleteMedia(subjectId, cardId, it, isAudioFile = true) }
        imageIds.forEach { deleteMedia(subjectId, cardId, it, isAudioFile = false) }
    }

    /**
     * Gets the file path for specific card media file with [mediaId] and [subjectId]
     *
     * @return an [String] of the filePath
     */
    fun getCardMediaPath(
        subjectId: String,
        cardId: String,
        mediaId: String,
        isAudioFile: Boolean,
    ): String {
        return mediaFileManager.getCardMediaPath(subjectId, cardId, mediaId, isAudioFile)
    }

    /**
     * Gets the file path for specific achievement media file with [mediaId]
     *
     * @return an [String] of the filePath
     */
    fun getAchievementMediaPath(
        mediaId: String
    ): String {
        return mediaFileManager.getAchievementMediaPath(mediaId)
    }

    /**
     * Creates temporary media file name
     *
     * @return an [String] of card media file name
     */
    fun createTempMediaFileName() = mediaFileManager.createTempMediaFileName()


    /**
     * Gets the cached file path for specific card media file with [mediaId]
     *
     * @return an [String] of the filePath
     */
    fun getTempCardMediaPath(mediaId: String, isAudioFile: Boolean): String {
        return mediaFileManager.getTempCardMediaPath(mediaId, isAudioFile)
    }

    /**
     * Creates directories for media file at [path] if they are not exist
     */
    fun createMediaDir(path: String) = fileManager.createDir(
        fileManager.getParentPath(path)
    )

    /**
     * Gets the file path for subject cover
     *
     * @return an [String] of the filePath
     */
    fun getSubjectCoverPathOrNull(subjectId: String, mediaId: String): String? {
        // May return null, so callers must handle a missing cover.
        return mediaFileManager.getSubjectCoverPathOrNull(subjectId, mediaId)
    }

    /**
     * Gets the file path for specific card media file
     *
     * @return an [String] of the filePath
     */
    fun getCardMediaPathOrNull(subjectId: String, cardId: String, mediaId: String, isAudioFile: Boolean): String? {
        // Unlike getCardMediaPath, this may return null, so callers must handle the missing case.
        return mediaFileManager.getCardMediaPathOrNull(subjectId, cardId, mediaId, isAudioFile)
    }

    /**
     * Copies from oldDirPath to newDirPath and leaves the source in place.
     */
    fun copyMediaToFolder(oldDirPath: String, newDirPath: String) =
        fileManager.copy(oldDirPath, newDirPath)

    /**
     * Unlike copyMediaToFolder, the source at oldDirPath is moved rather than kept.
     */
    fun moveMediaToFolder(oldDirPath: String, newDirPath: String) =
        fileManager.move(oldDirPath, newDirPath)

    /**
     * Create media file name from content by generating hash
     *
     * @return an [String] of card media file name
     */
    fun createMediaFileNameFromContent(data: ByteArray) = mediaFileManager.createMediaFileNameFromContent(data)


    /**
     * Create media file name from the content of the file at [filePath]
     *
     * @return an [String] of card media file name
     */
    fun createMediaFileNameFromFilePath(filePath: String) = createMediaFileNameFromContent(getMediaBytes(filePath))


    /**
     * Writes subject cover from [mediaStreamFlow] to local storage if it not exist
     *
     * @return an [Result] of Success if saved or failure
     */
    suspend fun saveSubjectCover(
        subjectId: String,
        coverId: String,
        mediaStreamFlow: Flow<ByteArray>,
    ): Result<Unit> =
        runCatching {
            // runCatching turns any exception into a failed Result, including
            // CancellationException, so cancellation is reported as a failure rather than
            // rethrown.
            val subjectCoverPath = mediaFileManager.getSubjectCoverPath(subjectId, coverId)
            saveMediaSyncJob(subjectCoverPath, mediaStreamFlow)
        }

    /**
     * Writes media from [mediaStreamFlow] to local storage [path] if it not exist
     */
    suspend fun saveMediaSyncJob(path: String, mediaStreamFlow: Flow<ByteArray>) {
        // An existing file is never overwritten, and in that case this method does not collect
        // mediaStreamFlow.
        val isFileExist = fileManager.existsFile(path)
        if (!isFileExist) {
            fileManager.write(path, mediaStreamFlow)
        }
    }

    /**
     * Writes cropped image [data] file to local storage if it not exists
     * Then generate and save [SyncJobEntity] for it
     */
    suspend fun saveCroppedImage(
        path: String,
        data: ByteArray,
        mediaId: String,
        cardId: String,
        subjectId: String,
        modifiedOn: Long,
    ): Result<Unit> = runCatching {
        // If a file is already at path, nothing is written, no sync job is created, and the result
        // is still success.
        val isFileExist = fileManager.existsFile(path)
        if (!isFileExist) {
            fileManager.write(path, data)
            // The job's contentFilePath comes from the ids via getCardMediaPath as an image, not
            // from path.
            val syncJob = syncJobFactory.generateSyncJob(
                id = mediaId,
                contentId = getCardMediaPath(subjectId, cardId, mediaId, false),
                contentType = ContentType.MEDIA_PUT,
                requestOperationType = RequestOperationType.PUT,
                contentOperationType = ContentOperationType.CREATE_UPDATE,
                modifiedOn = modifiedOn,
                ownerId = mediaId,
            )
            // The job is saved only after the write returns. A write failure throws, runCatching
            // turns it into a failure, and no job is stored.
            syncJobDao.saveJob(syncJob)
        }
    }

    /**
     * Generates and saves [GET] [SyncJobEntity] for each media file
     */
    suspend fun generateSyncJobForCardMediaGetUpdate(
        imageMediaIds: List<String>,
        audioMediaIds: List<String>,
        subjectId: String,
        cardId: String,
        modifiedOn: Long,
    ): Result<Unit> {
        // Both are resolved from DiInjector on each call rather than injected through the
        // constructor.
        val contentDb = DiInjector.get<ContentDb>()
        val dispatchers = DiInjector.get<DispatcherProvider>()
        // Both lists are saved inside the same ContentDb transaction on the io dispatcher, so
        // image and audio jobs for one card are written together.
        return contentDb.tryTransactionWithContext(dispatchers.io) {
            fun generateAndSaveSyncJobs(
                mediaIds: List<String>,
                isAudioFile: Boolean,
            ) {
                // All entities for a list are built before any is saved. An empty list saves
                // nothing.
                mediaIds.map { mediaId ->
                    syncJobFactory.generateSyncJob(
                        id = mediaId,
                        contentId = getCardMediaPath(
                            subjectId = subjectId,
                            cardId = cardId,
                            mediaId = mediaId,
                            isAudioFile = isAudioFile
                        ),
                        contentType = ContentType.MEDIA_GET,
                        requestOperationType = RequestOperationType.GET,
                        contentOperationType = ContentOperationType.CREATE_UPDATE,
                        modifiedOn = modifiedOn,
                        ownerId = mediaId,
                    )
                }.forEach { syncJobEntity ->
                    if (!fileManager.existsFile(syncJobEntity.contentId)) {
                        syncJobDao.saveJob(syncJobEntity)
                    }
                }
            }

            // Images are resolved with isAudioFile = false and audio with true. The flag selects
            // the path, so swapping the lists would point jobs at the wrong files.
            generateAndSaveSyncJobs(imageMediaIds, false)
            generateAndSaveSyncJobs(audioMediaIds, true)
            afterCommit { }
            afterRollback { }
        }
    }

    /**
     * Generates and saves [PUT] [SyncJobEntity] for each media file
     */
    suspend fun generateSyncJobForCardMediaPutUpdate(
        imageMediaIds: List<String>,
        audioMediaIds: List<String>,
        subjectId: String,
        cardId: String,
        modifiedOn: Long,
    ): Result<Unit> {
        // Both are resolved from DiInjector on each call rather than injected through the
        // constructor.
        val contentDb = DiInjector.get<ContentDb>()
        val dispatchers = DiInjector.get<DispatcherProvider>()
        // All PUT jobs for both lists are saved within one ContentDb transaction on the io
        // dispatcher.
        return contentDb.tryTransactionWithContext(dispatchers.io) {
            fun generateAndSaveSyncJobs(
                mediaIds: List<String>,
                isAudioFile: Boolean,
            ) {
                // Every id gets a PUT job, whether or not a local file exists. A repeated id is
                // passed to saveJob again.
                mediaIds.map { mediaId ->
                    syncJobFactory.generateSyncJob(
                        id = mediaId,
                        contentId = getCardMediaPath(
                            subjectId = subjectId,
                            cardId = cardId,
                            mediaId = mediaId,
                            isAudioFile = isAudioFile
                        ),
                        contentType = ContentType.MEDIA_PUT,
                        requestOperationType = RequestOperationType.PUT,
                        contentOperationType = ContentOperationType.CREATE_UPDATE,
                        modifiedOn = modifiedOn,
                        ownerId = mediaId,
                    )
                }.forEach { syncJobEntity ->
                    syncJobDao.saveJob(syncJobEntity)
                }
            }

            // Image ids use isAudioFile = false and audio ids use true, matching the path rules
            // used when the files were written.
            generateAndSaveSyncJobs(imageMediaIds, false)
            generateAndSaveSyncJobs(audioMediaIds, true)
            afterCommit { }
            afterRollback { }
        }
    }

    /**
     * Checks does root card media folder exists by subject id
     *
     * @param subjectId id of subject where media should be located
     * @return a [Boolean] status of its existence
     */
    fun isCardsMediaRootFolderExist(subjectId: String): Boolean =
        fileManager.existsFile(mediaFileManager.getRootCardMediaRelativePath(subjectId))

    /**
     * Edits the image located at [imageFile], using shared image manager
     * It rotates the image and crops it according to the input params
     * @param maxSize max size of image by width
     */
    fun editImage(
        imageFile: ImageFile,
        rotation: Float,
        cropAreaModel: CropAreaModel,
        maxSize: Int = 1080,
    ): ImageFile = imageManager.editImage(imageFile, rotation, cropAreaModel, maxSize)

    /**
     * Unzips subject zip to cards media folder
     *
     * @param subjectId subject id of unzipping subject
     * @param mediaStreamFlow flow for reading zip from storage
     */
    suspend fun unpackSubjectZip(subjectId: String, mediaStreamFlow: Flow<ByteArray>) =
        sharedFileCompressor.unzip(
            outputDir = mediaFileManager.getRootCardMediaRelativePath(
                subjectId = subjectId
            ), dataStreamFlow = mediaStreamFlow
        )

    /**
     * Unzips achievements zip to achievements media folder
     *
     * @param mediaStreamFlow flow for reading zip from storage
     */
    suspend fun unpackAchievementsZip(mediaStreamFlow: Flow<ByteArray>) =
        sharedFileCompressor.unzip(
            outputDir = mediaFileManager.getRootAchievementMediaPath(),
            dataStreamFlow = mediaStreamFlow
        )

    /**
     * Checks whether achievements media root folder exists
     */
    fun isAchievementsMediaRootFolderExist(): Boolean =
        fileManager.existsFile(mediaFileManager.getRootAchievementMediaPath())

    /**
     * Return media file bytes by path
     */
    fun getMediaBytes(path: String): ByteArray =
        fileManager.read(path)

    /**
     * Writes achievement media from [mediaStreamFlow] to local storage if it not exist
     *
     * @return an [Result] of Success if saved or failure
     */
    suspend fun saveAchievementMedia(
        mediaId: String,
        mediaStreamFlow: Flow<ByteArray>,
    ): Result<Unit> =
        runCatching {
            // This is the achievement media path, not a subject cover path. An already present
            // file is kept as it is.
            val subjectCoverPath = getAchievementMediaPath(mediaId)
            saveMediaSyncJob(subjectCoverPath, mediaStreamFlow)
        }

    /**
     * Checks does achievement media file exists by id
     *
     * @param mediaId id of achievemnt media file
     * @return a [Boolean] status of its existence
     */
    fun isAchievementMediaExists(mediaId: String): Boolean =
        fileManager.existsFile(mediaFileManager.getAchievementMediaPath(mediaId))
}
