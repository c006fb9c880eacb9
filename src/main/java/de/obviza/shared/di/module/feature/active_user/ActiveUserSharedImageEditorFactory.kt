/*
 * Constructs a new SharedImageEditor on each invoke, taking nothing from the Koin scope and
 * ignoring the passed parameters.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.util.image.SharedImageEditor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveUserSharedImageEditorFactory : Function2<Scope, ParametersHolder, SharedImageEditor> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SharedImageEditor {
        return SharedImageEditor()
    }
}
