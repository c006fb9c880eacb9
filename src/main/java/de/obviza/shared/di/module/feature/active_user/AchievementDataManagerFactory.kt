/*
 * Supplies Koin with a definition that assembles an AchievementDataManager from five dependencies
 * looked up in the resolving scope. The class is the definition function itself, so Koin calls
 * invoke whenever the definition is resolved.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.db.content.dao.AchievementDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.TranslationDao
import de.obviza.shared.data.db.factory.AchievementFactory
import de.obviza.shared.domain.manager.LanguageManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AchievementDataManagerFactory: (Scope, ParametersHolder) -> AchievementDataManager {
    override fun invoke(scope: Scope, params: ParametersHolder): AchievementDataManager {
        // Arguments are positional, so the get calls must follow the constructor's parameter
        // order.
        return AchievementDataManager(
            scope.get<SyncJobDao>(),
            scope.get<AchievementDao>(),
            scope.get<TranslationDao>(),
            scope.get<LanguageManager>(),
            scope.get<AchievementFactory>()
        )
    }
}
