/*
 * Assembles a GeoDataManager from a DateTimeManager, a UserSettingsManager, a GeoApi and a
 * UserApi, each resolved from the Koin scope it is invoked with. The class holds no fields, so one
 * instance can serve any number of resolutions.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.user.GeoDataManager
import de.obviza.shared.data.net.app.api.GeoApi
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveUserGeoDataManagerFactory : Function2<Scope, ParametersHolder, GeoDataManager> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GeoDataManager {
        // The four dependencies are fetched in argument order. If any of them cannot be resolved,
        // Koin throws and construction stops.
        return GeoDataManager(
            scope.get(clazz = DateTimeManager::class, qualifier = null, parameters = null),
            scope.get(clazz = UserSettingsManager::class, qualifier = null, parameters = null),
            scope.get(clazz = GeoApi::class, qualifier = null, parameters = null),
            scope.get(clazz = UserApi::class, qualifier = null, parameters = null)
        )
    }
}
