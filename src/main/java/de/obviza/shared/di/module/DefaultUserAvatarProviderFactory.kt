/*
 * Koin definition function that returns a new DefaultUserAvatarProvider each time it is invoked,
 * built without any dependencies from the scope.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.image.DefaultUserAvatarProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DefaultUserAvatarProviderFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return DefaultUserAvatarProvider()
    }
}
