/*
 * Creates an ImageLoaderProvider for Koin and gives it the Android Context resolved from the
 * calling scope.
 */
package de.obviza.ui.di

import android.content.Context

import de.obviza.ui.util.ImageLoaderProvider

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ImageLoaderProviderDefinition :
    Function2<Scope, ParametersHolder, ImageLoaderProvider> {
    override fun invoke(scope: Scope, params: ParametersHolder): ImageLoaderProvider {
        // Koin throws if the scope cannot resolve a Context.
        return ImageLoaderProvider(scope.get<Context>())
    }
}
