/*
 * Supplies Koin with a definition that builds an AchievementGroupDataManager from the sync job,
 * achievement group and translation DAOs, each resolved from the scope Koin passes to invoke.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.achievement.AchievementGroupDataManager
import de.obviza.shared.data.db.content.dao.AchievementGroupDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.TranslationDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AchievementGroupDataManagerFactory : (Scope, ParametersHolder) -> AchievementGroupDataManager {
    override fun invoke(scope: Scope, params: ParametersHolder): AchievementGroupDataManager {
        // Unlike the achievement manager, this one gets no factory or language manager, only the
        // three DAOs.
        return AchievementGroupDataManager(
            scope.get<SyncJobDao>(),
            scope.get<AchievementGroupDao>(),
            scope.get<TranslationDao>()
        )
    }
}
