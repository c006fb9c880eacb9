/*
 * Supplies Koin with a definition that builds a UserMetricPreferencesDataManager from the sync job
 * DAO, the user metric preferences DAO, the sync job factory and the DateTimeManager, each
 * resolved from the calling scope.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.user_metric.UserMetricPreferencesDataManager
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.UserMetricPreferencesDao
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.domain.manager.DateTimeManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UserMetricPreferencesDataManagerFactory :
    (Scope, ParametersHolder) -> UserMetricPreferencesDataManager {
    override fun invoke(scope: Scope, params: ParametersHolder): UserMetricPreferencesDataManager {
        // The two DAOs come first and the sync job factory third, unlike the purchase manager's
        // layout, so keep this order aligned with the constructor.
        return UserMetricPreferencesDataManager(
            scope.get<SyncJobDao>(),
            scope.get<UserMetricPreferencesDao>(),
            scope.get<SyncJobFactory>(),
            scope.get<DateTimeManager>()
        )
    }
}
