/*
 * Resolves the per-user directory for shared data on the device, and exposes the platform okio
 * file system. The Android Context is fetched from the Koin container behind _DiInjectorCore on
 * each call, so DI must be started before getFilesDirPath runs.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package de.obviza.shared.data.util.file_system

import android.content.Context
import android.os.Environment
import de.obviza.shared.core.di.provider._DiInjectorCore
import okio.FileSystem
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class SharedFileSystem {

    val fileSystem: FileSystem get() = FileSystem.SYSTEM

    fun getFilesDirPath(userId: String): String {
        // The user id becomes a subfolder, so userId "u42" gives <base>/u42.
        return getBaseDirPath() + "/" + userId
    }

    private fun getBaseDirPath(): String {
        val shared: KoinComponent = _DiInjectorCore.shared
        // Uses the component's own scope when it has one, otherwise the root scope of its Koin
        // instance.
        val scope = if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope
        val context: Context = scope.get(Context::class, null, null)

        // Prefers the app-specific external directory when storage is mounted, otherwise the
        // internal files directory. Either one falls back to the public external storage root when
        // it is null or does not exist.
        return when {
            isSDCardPresent() -> {
                val externalFilesDir = context.getExternalFilesDir(null)
                if (externalFilesDir != null && externalFilesDir.exists()) {
                    externalFilesDir.absolutePath
                } else {
                    Environment.getExternalStorageDirectory().absolutePath
                }
            }

            else -> {
                val filesDir = context.filesDir
                if (filesDir != null && filesDir.exists()) {
                    filesDir.absolutePath
                } else {
                    Environment.getExternalStorageDirectory().absolutePath
                }
            }
        }
    }

    private fun isSDCardPresent(): Boolean = Environment.getExternalStorageState() ==
        Environment.MEDIA_MOUNTED
}
