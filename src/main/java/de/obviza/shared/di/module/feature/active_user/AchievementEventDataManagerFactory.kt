/*
 * Supplies Koin with a definition that builds an AchievementEventDataManager from the event and
 * sync job DAOs, the sync job factory, and the date-time and app settings managers, all resolved
 * from the calling scope.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.achievement.AchievementEventDataManager
import de.obviza.shared.data.db.content.dao.AchievementEventDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AchievementEventDataManagerFactory: (Scope, ParametersHolder) -> AchievementEventDataManager {
    override fun invoke(scope: Scope, params: ParametersHolder): AchievementEventDataManager {
        // Each get throws if the scope has no definition for that type, so construction fails
        // before the manager exists.
        return AchievementEventDataManager(
            scope.get<AchievementEventDao>(),
            scope.get<SyncJobDao>(),
            scope.get<SyncJobFactory>(),
            scope.get<DateTimeManager>(),
            scope.get<AppSettingsManager>(),
        )
    }
}
