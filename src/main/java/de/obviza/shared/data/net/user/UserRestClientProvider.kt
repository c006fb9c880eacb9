/*
 * Builds Ktor HTTP clients for the user REST API. Every client gets default headers, 60-second
 * timeouts, JSON content negotiation and logging that runs only in debug mode. An HttpSend
 * interceptor turns a marker header into a versioned Accept header. Response validation later
 * reads that Accept header back, so only version 2.0 calls pass through the status-code validator.
 * Any exception raised while handling a response is converted before it is rethrown.
 */
package de.obviza.shared.data.net.user

import de.obviza.shared.core.domain.utl.DebugModeProvider
import de.obviza.shared.data.exception.handler.SharedNetworkExceptionHandler
import de.obviza.shared.data.net.user.util.DefaultHeadersProvider
import de.obviza.shared.data.net.user.util.UserClientHttpResponseSerializer
import de.obviza.shared.data.net.util.HttpClientLogger
import de.obviza.shared.data.net.util.HttpResponseCodeValidator
import de.obviza.shared.domain.exception.common.ResponseException
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.util.ServerUrlProvider
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.plugin
import io.ktor.client.request.header
import io.ktor.client.request.headers
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.encodedPath
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

class UserRestClientProvider(
    private val engine: HttpClientEngine,
    private val debugModeProvider: DebugModeProvider,
    private val defaultHeadersProvider: DefaultHeadersProvider,
    private val appSettingsManager: AppSettingsManager,
    private val userClientHttpResponseSerializer: UserClientHttpResponseSerializer,
    private val sharedNetworkExceptionHandler: SharedNetworkExceptionHandler,
    private val httpResponseCodeValidator: HttpResponseCodeValidator,
    private val httpClientLogger: HttpClientLogger,
    serverUrlProvider: ServerUrlProvider
) {
    /**
     * Path fragments whose calls are left out of the logs while sync logs are off. The first entry
     * is read from the server URL provider once, at construction.
     */
    private val serverLogsFilterSet = setOf(
        serverUrlProvider.synchronizationAsyncUrlPath,
        "bulk/get",
        "media"
    )

    /**
     * Each call returns a new client that shares the injected engine and gets its own plugin and
     * interceptor setup.
     */
    fun createHttpClient() = HttpClient(engine) {
        // Connect, socket idle and whole-request limits all use the same 60 000 ms value.
        install(HttpTimeout) {
            requestTimeoutMillis = TIMEOUT_IN_MILLIS
            socketTimeoutMillis = TIMEOUT_IN_MILLIS
            connectTimeoutMillis = TIMEOUT_IN_MILLIS
        }
        // Makes non-2xx statuses throw, so error answers reach the exception handling below.
        expectSuccess = true
        defaultRequest {
            headers {
                defaultHeadersProvider.headers.forEach {
                    // The second element is a function that is called when the default request
                    // block is applied, so each header value is computed then, not when the client
                    // is built.
                    header(it.first, it.second())
                }
            }
        }
        HttpResponseValidator {
            validateResponse { response ->
                if (response.request.headers[HttpHeaders.Accept] == "application/json;version=2.0") {
                    // This check applies only to calls that the interceptor below marked as
                    // version 2.0. A non-null result from the validator is thrown as the failure.
                    httpResponseCodeValidator.validateHttpResponseCode(response.status.value)?.let {
                        throw it
                    }
                }
            }
            handleResponseExceptionWithRequest { cause, _ ->
                val exception = when (cause) {
                    is ClientRequestException -> {
                        // With expectSuccess on, 4xx answers arrive here as ClientRequestException
                        // and are turned into the serializer's error type.
                        userClientHttpResponseSerializer.deserializeClientRequestError(cause)
                    }
                    // Other causes that are not already a ResponseException go to the shared
                    // handler. A ResponseException is rethrown unchanged.
                    !is ResponseException -> sharedNetworkExceptionHandler.tryToHandleError(cause)
                    else -> cause
                }

                throw exception
            }
        }
        install(ContentNegotiation) {
            json(
                json = Json {
                    prettyPrint = true
                    ignoreUnknownKeys = true
                    // Together with ignoreUnknownKeys, this lets responses with extra fields, or
                    // with nulls or unknown enum values in non-nullable fields, decode using the
                    // property defaults.
                    coerceInputValues = true
                },
                contentType = ContentType.Application.Json
            )
        }
        install(Logging) {
            // Outside debug mode nothing is logged, so the filter below only has an effect in
            // debug builds.
            level = if (debugModeProvider.isInDebug) {
                LogLevel.ALL
            } else {
                LogLevel.NONE
            }
            logger = httpClientLogger
            // With sync logs off, a call is logged only if its path contains no entry of
            // serverLogsFilterSet as a substring, e.g. ".../media/123" is skipped.
            filter { call ->
                val isServerLogEnabled = appSettingsManager.isSyncLogsEnabled()
                if (isServerLogEnabled) {
                    true
                } else {
                    val encodedPath = call.url.encodedPath
                    serverLogsFilterSet.all { path ->
                        encodedPath.contains(path).not()
                    }
                }
            }
        }
    }.also { httpClient ->
        httpClient.plugin(HttpSend).intercept { builder ->
            val accept = when {
                // Only the presence of the marker header matters, not its value. Requests without
                // it get version 1.0.
                builder.headers.contains("AcceptApiVersion2") -> "application/json;version=2.0"
                else -> "application/json;version=1.0"
            }

            // This overwrites any Accept header that was set earlier on the request.
            builder.headers[HttpHeaders.Accept] = accept

            // The marker is dropped so that it is not sent to the server. The versioned Accept
            // header stays and is what the response validator compares against.
            builder.headers.remove("AcceptApiVersion2")

            execute(builder)
        }
    }

    companion object {

        private const val TIMEOUT_IN_MILLIS = 60_000L

    }
}
