/*
 * Supplies Koin with a definition that builds an AchievementMediaDataManager from the sync job
 * DAO, the achievement media DAO and the AchievementMediaFactory resolved from the calling scope.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.achievement.AchievementMediaDataManager
import de.obviza.shared.data.db.content.dao.AchievementMediaDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.AchievementMediaFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Internal, so only code in the same module can register or reference this definition.
 */
internal class AchievementMediaDataManagerFactory : (Scope, ParametersHolder) -> AchievementMediaDataManager {
    override fun invoke(scope: Scope, params: ParametersHolder): AchievementMediaDataManager {
        return AchievementMediaDataManager(
            scope.get<SyncJobDao>(),
            scope.get<AchievementMediaDao>(),
            scope.get<AchievementMediaFactory>()
        )
    }
}
