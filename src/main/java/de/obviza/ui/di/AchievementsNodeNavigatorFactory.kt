package de.obviza.ui.di

import de.obviza.ui.navigation.impl.AchievementsNodeNavigatorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating [AchievementsNodeNavigatorImpl] instances.
 * Resolves the coordinator and delegate.
 */
class AchievementsNodeNavigatorFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * The result is typed Any to fit Function2, so the caller must cast it back.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        AchievementsNodeNavigatorImpl(
            scope.get(),
            scope.get(),
        )
}
