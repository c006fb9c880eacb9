/*
 * Switches the app's language by resolving an Android Context through Koin, then rewriting both
 * the JVM default locale and that context's resource configuration.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package de.obviza.shared.data.util

import android.content.Context
import android.content.res.Configuration

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.domain.util.Language

import java.util.Locale

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class SharedAppLanguageSwitcher() {
    @Suppress("DEPRECATION")
    fun setLanguage(language: Language) {
        val shared = _DiInjectorCore.shared as KoinComponent
        // Resolve the Context from the component's own scope if it has one, otherwise from the root scope
        val scope = if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope
        val context: Context = scope.get()
        val resources = context.resources
        // The locale is built from the language code alone, with no country part.
        val locale = Locale(language.code)
        val newContextConfig = Configuration(resources.configuration)
        context.createConfigurationContext(resources.configuration)
        Locale.setDefault(locale)
        newContextConfig.setLocale(locale)
        // This changes the existing Resources in place, so strings read from this context
        // afterwards use the new locale; the call is deprecated, which is why the warning is
        // suppressed.
        context.resources.updateConfiguration(newContextConfig, resources.displayMetrics)
    }
}
