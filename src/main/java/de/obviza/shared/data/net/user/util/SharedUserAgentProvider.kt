/*
 * Builds the User-Agent string from the installed package's version name and code, read through an
 * Android Context resolved from Koin. Any exception on the way, such as a missing Context binding,
 * falls back to the supplied default values.
 */
package de.obviza.shared.data.net.user.util

import android.content.Context

import androidx.core.content.pm.PackageInfoCompat

import de.obviza.shared.core.di.provider._DiInjectorCore

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class SharedUserAgentProvider {

    fun getUserAgent(
        defaultAppVersionName: String,
        defaultAppVersionCode: String,
        defaultAppClient: String,
    ): String = try {
        val shared = _DiInjectorCore.shared as KoinComponent
        // A scoped component resolves from its own scope; otherwise the root scope of the Koin
        // instance is used.
        val scope = if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope
        val context: Context = scope.get(Context::class, null, null)
        val packageInfo =
            context.packageManager.getPackageInfo(context.packageName, 0)
        val versionCode = PackageInfoCompat.getLongVersionCode(packageInfo)
        val versionName = packageInfo.versionName

        // A null versionName becomes empty, so version code 34 with client kmp gives
        // android/.34/kmp.
        formUserAgent(versionName ?: "", versionCode.toString(), defaultAppClient)
    } catch (e: Exception) {
        formUserAgent(defaultAppVersionName, defaultAppVersionCode, defaultAppClient)
    }

    private fun formUserAgent(
        versionName: String,
        versionCode: String,
        defaultAppClient: String,
    ): String =
        "android/${versionName}.${versionCode}/$defaultAppClient"

}
