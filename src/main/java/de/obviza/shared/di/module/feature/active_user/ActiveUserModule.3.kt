package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.core.di.module.core.DependencyModuleDefinition
import de.obviza.shared.core.di.module.core._named
import de.obviza.shared.core.di.module.core._single
import de.obviza.shared.core.di.module.core._singleOf
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.core.di.module.core.onClose
import de.obviza.shared.data.manager.network_status.UserNetworkStatusServiceImpl
import de.obviza.shared.data.net.user.UserRestClientProvider
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.api.impl.UserApiImpl
import de.obviza.shared.data.net.user.util.DefaultHeadersProvider
import de.obviza.shared.data.net.user.util.UserClientHttpResponseSerializer
import de.obviza.shared.di.module.platformHttpClientEngineFactoryScoped
import de.obviza.shared.domain.manager.UserNetworkStatusService
import io.ktor.client.HttpClient
import org.koin.core.module.Module

/**
 * Registers the network stack for one scope; the scope string is the qualifier that ties the
 * engine, HttpClient and UserApi together.
 */
class ActiveUserModule(
    private val scope: String
) : DependencyModuleDefinition() {

    private fun Module.network() {
        platformHttpClientEngineFactoryScoped(scope)

        _singleOf(::DefaultHeadersProvider)

        _singleOf(::UserClientHttpResponseSerializer)

        // The engine is resolved by the scope name, so it must be registered under the same
        // _named(scope) qualifier.
        _single<UserRestClientProvider> { scope.let {
            UserRestClientProvider(
                scopedEngine = get(qualifier = _named(it)),
                debugProvider = get(),
                customHeadersProvider = get(),
                appSettingsManager = get(),
                serverUrlProvider = get(),
                serializer = get(),
                exceptionHandler = get(),
                httpResponseCodeValidator = get(),
                loggerFactory = get(),
            )
        } }

        // UserApi resolves this client by the same qualifier, so both names must stay in step. The
        // client is closed when its singleton is released.
        _single<HttpClient>(
            qualifier = _named(scope)
        ) { get<UserRestClientProvider>().createHttpClient() }
            .onClose { it?.close() }

        _single<UserApi> { scope.let {
            UserApiImpl(
                scopedClient = get(qualifier = _named(it)),
                serverUrlProvider = get(),
                appSettingsManager = get(),
                serializer = get(),
                accessTokenManager = get(),
            )
        } }

        // Bound to the interface so callers resolve UserNetworkStatusService; its own onClose runs
        // on release.
        _singleOf(::UserNetworkStatusServiceImpl)
            .onClose { it?.onClose() }
            .bind(UserNetworkStatusService::class)
    }

}
