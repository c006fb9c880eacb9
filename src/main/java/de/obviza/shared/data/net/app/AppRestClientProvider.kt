/*
 * Builds the Ktor client for app REST calls on the injected engine, with 15-second timeouts,
 * lenient JSON decoding, logging only in debug builds, and a send interceptor that picks the
 * Accept API version for each request. Each response first goes through the status-code validator.
 * Any exception raised while handling a response is then mapped to the app's own error types and
 * rethrown.
 */
package de.obviza.shared.data.net.app

import de.obviza.shared.core.domain.utl.DebugModeProvider
import de.obviza.shared.data.exception.handler.SharedNetworkExceptionHandler
import de.obviza.shared.data.net.util.BaseHttpResponseSerializer
import de.obviza.shared.data.net.util.HttpClientLogger
import de.obviza.shared.data.net.util.HttpResponseCodeValidator
import de.obviza.shared.domain.exception.common.ResponseException
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.plugin
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

class AppRestClientProvider(
    private val engine: HttpClientEngine,
    private val debugModeProvider: DebugModeProvider,
    private val httpResponseSerializer: BaseHttpResponseSerializer,
    private val sharedNetworkExceptionHandler: SharedNetworkExceptionHandler,
    private val httpResponseCodeValidator: HttpResponseCodeValidator,
    private val httpClientLogger: HttpClientLogger,
) {
    companion object {
        /**
         * The same value bounds the request, socket and connect timeouts, so a stalled call fails
         * after 15000 ms.
         */
        private const val TIMEOUT_IN_MILLIS = 15000L
    }

    fun createHttpClient(): HttpClient {
        return HttpClient(engine) {
            install(HttpTimeout) {
                requestTimeoutMillis = TIMEOUT_IN_MILLIS
                socketTimeoutMillis = TIMEOUT_IN_MILLIS
                connectTimeoutMillis = TIMEOUT_IN_MILLIS
            }
            // Makes Ktor throw for non-2xx statuses, which is what produces the
            // ClientRequestException handled below.
            expectSuccess = true
            HttpResponseValidator {
                // When the validator returns an exception for the status code, that exception is
                // thrown; a null result lets the response through.
                validateResponse { response ->
                    httpResponseCodeValidator.validateHttpResponseCode(response.status.value)?.let {
                        throw it
                    }
                }
                // 4xx ClientRequestExceptions are deserialized into an app error and
                // ResponseExceptions are rethrown unchanged. Any other cause goes to the shared
                // handler. Every path ends in a throw.
                handleResponseExceptionWithRequest { cause, _ ->
                    var newCause: Throwable = cause
                    if (cause is ClientRequestException) {
                        newCause = httpResponseSerializer.deserializeClientRequestError(cause)
                    } else if (newCause !is ResponseException) {
                        newCause = sharedNetworkExceptionHandler.tryToHandleError(cause)
                    }
                    throw newCause
                }
            }
            install(ContentNegotiation) {
                json(
                    json = Json {
                        prettyPrint = true
                        ignoreUnknownKeys = true
                        // Nulls and unknown enum values for non-nullable properties that have
                        // defaults decode to those defaults instead of failing.
                        coerceInputValues = true
                    },
                    contentType = ContentType.Application.Json,
                )
            }
            install(Logging) {
                level = if (debugModeProvider.isInDebug) LogLevel.ALL else LogLevel.NONE
                logger = httpClientLogger
            }
        }.apply {
            // The "AcceptApiVersion2" marker header selects the API version in the Accept header and is then dropped.
            plugin(HttpSend).intercept {
                // Any Accept value the caller set is overwritten, and requests without the marker
                // ask for version 1.0.
                it.headers[HttpHeaders.Accept] = if (it.headers.contains("AcceptApiVersion2")) {
                    "application/json;version=2.0"
                } else {
                    "application/json;version=1.0"
                }
                it.headers.remove("AcceptApiVersion2")
                execute(it)
            }
        }
    }
}
