/*
 * Builds an ImageManagerImpl for Koin from the SharedImageEditor in the calling scope. Unlike its
 * neighbours it needs no UserApi, only that editor.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.manager.ImageManagerImpl
import de.obviza.shared.data.util.image.SharedImageEditor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ImageManagerFactory : Function2<Scope, ParametersHolder, ImageManagerImpl> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ImageManagerImpl {
        val sharedImageEditor: SharedImageEditor =
            scope.get()

        return ImageManagerImpl(sharedImageEditor)
    }
}
