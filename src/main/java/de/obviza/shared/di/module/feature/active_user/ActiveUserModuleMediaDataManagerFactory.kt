/*
 * Wires a MediaDataManager from six collaborators resolved in the Koin scope: the media, file and
 * image managers, the sync job factory, the file compressor and the sync job DAO. invoke fetches
 * all six first and then builds the manager, leaving the passed parameters unused.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.util.file_system.SharedFileCompressor
import de.obviza.shared.domain.manager.FileManager
import de.obviza.shared.domain.manager.ImageManager
import de.obviza.shared.domain.manager.MediaFileManager
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveUserModuleMediaDataManagerFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val mediaFileManager = scope.get<MediaFileManager>()
        val fileManager = scope.get<FileManager>()
        val imageManager = scope.get<ImageManager>()
        val syncJobFactory = scope.get<SyncJobFactory>()
        val sharedFileCompressor = scope.get<SharedFileCompressor>()
        val syncJobDao = scope.get<SyncJobDao>()

        // The arguments are positional, so their order must follow the MediaDataManager
        // constructor's parameter order.
        return MediaDataManager(
            mediaFileManager,
            fileManager,
            imageManager,
            syncJobFactory,
            sharedFileCompressor,
            syncJobDao
        )
    }
}
