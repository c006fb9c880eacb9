/*
 * Builds a ReportCardRemoteDataManager from the UserApi, UserDao, AppSettingsManager and
 * ReportCardRequestFactory found in the Koin scope. Every dependency is looked up fresh on each
 * invoke, the parameters go unused, and the finished manager is returned typed as Any.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.card.ReportCardRemoteDataManager
import de.obviza.shared.data.db.user.UserDao
import de.obviza.shared.data.factory.ReportCardRequestFactory
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveUserModuleReportCardRemoteDataManagerFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val userApi = scope.get<UserApi>()
        val userDao = scope.get<UserDao>()
        val appSettingsManager = scope.get<AppSettingsManager>()
        // Here the type comes from the declaration rather than from a type argument. Both forms
        // resolve the same way.
        val reportCardRequestFactory: ReportCardRequestFactory = scope.get()

        // The arguments are named, so the order of lookups above is free to differ from the
        // constructor.
        return ReportCardRemoteDataManager(
            userApi = userApi,
            userDao = userDao,
            appSettingsManager = appSettingsManager,
            reportCardRequestFactory = reportCardRequestFactory
        )
    }
}
