/*
 * Reports Android device details: fixed OS labels, Build release and model, and the app version
 * name read via a Koin-resolved Context.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package de.obviza.shared.data.util

import android.content.Context
import android.os.Build

import de.obviza.shared.core.di.provider._DiInjectorCore

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class SharedDeviceInfoProvider {
    fun getOSName(): String = "Android"

    fun getOSVersion(): String = Build.VERSION.RELEASE

    fun getDeviceType(): String = "phone"

    fun getDeviceModel(): String = Build.MODEL

    fun getAppVersion(): String {
        val shared = _DiInjectorCore.shared as KoinComponent
        // Prefers the component's own scope, else the Koin root scope, to look up the Context.
        val scope = if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope
        val context = scope.get<Context>()

        // Null versionName becomes an empty string.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    fun getGeneralOSName(): String = "android"
}
