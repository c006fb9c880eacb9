/*
 * Gives Koin a NavTransitionHolder made with its empty constructor, without resolving anything
 * from the scope.
 */
package de.obviza.ui.di

import de.obviza.ui.navigation.NavTransitionHolder

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class NavTransitionHolderFactory : Function2<Scope, ParametersHolder, NavTransitionHolder> {
    override fun invoke(scope: Scope, params: ParametersHolder): NavTransitionHolder {
        return NavTransitionHolder()
    }
}
