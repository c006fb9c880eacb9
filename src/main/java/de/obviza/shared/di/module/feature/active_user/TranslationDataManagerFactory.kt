/*
 * Supplies Koin with a definition that builds a TranslationDataManager from the TranslationFactory
 * alone, resolved from the scope Koin passes to invoke. No DAO is injected.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.achievement.TranslationDataManager
import de.obviza.shared.data.db.factory.TranslationFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class TranslationDataManagerFactory : (Scope, ParametersHolder) -> TranslationDataManager {

    override fun invoke(scope: Scope, params: ParametersHolder): TranslationDataManager {
        return TranslationDataManager(
            scope.get<TranslationFactory>()
        )
    }
}
