/*
 * Builds a UserMetricDataManager for Koin from two local database DAOs, the sync-job DAO and the
 * user metric DAO, rather than from the network API.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.user_metric.UserMetricDataManager
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.UserMetricDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UserMetricDataManagerFactory : Function2<Scope, ParametersHolder, UserMetricDataManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): UserMetricDataManager {
        val syncJobDao = scope.get<SyncJobDao>()
        val userMetricDao = scope.get<UserMetricDao>()
        // Positional arguments: the sync-job DAO comes first and the metric DAO second, matching
        // the constructor's order.
        return UserMetricDataManager(syncJobDao, userMetricDao)
    }
}
