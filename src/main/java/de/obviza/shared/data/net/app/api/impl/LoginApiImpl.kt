/*
 * Sends login, registration and forgot-password requests to the main server with the Ktor client,
 * each as a JSON body, and decodes the reply into a BaseResponse. The server URL and path are
 * rebuilt on every call from the main server index held in settings. Each request also carries an
 * X-LBTOKEN header with the lowercased user identifier and a User-Agent header.
 */
package de.obviza.shared.data.net.app.api.impl

import de.obviza.shared.data.net.app.api.LoginApi
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.app.dto.request.ForgotPasswordRequest
import de.obviza.shared.data.net.app.dto.request.LoginRequest
import de.obviza.shared.data.net.app.dto.request.RegistrationRequest
import de.obviza.shared.data.net.app.dto.response.LoginContent
import de.obviza.shared.data.net.user.util.SharedUserAgentProvider
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.util.ServerUrlProvider
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMessageBuilder
import io.ktor.http.contentType
import io.ktor.http.path

/**
 *  Class which implements login api
 */
internal class LoginApiImpl constructor(
    private val httpClient: HttpClient,
    private val serverUrlProvider: ServerUrlProvider,
    private val sharedUserAgentProvider: SharedUserAgentProvider,
    private val appSettingsManager: AppSettingsManager
) : LoginApi {
    /**
     * This is a getter, not a stored value, so a change to the main server index in settings takes
     * effect on the next request.
     */
    private val baseUrl: String
        get() = serverUrlProvider.getMainServerUrl(appSettingsManager.getMainServerIndex())
    /**
     * Every access reads baseUrl, and so the settings, again.
     */
    private val urlPathSuffix: String
        get() = serverUrlProvider.getUrlPathSuffix(baseUrl)
    private val loginPath: String
        get() = "$urlPathSuffix/login"
    private val registrationPath: String
        get() = "$urlPathSuffix/UserRegister"
    private val forgotPasswordPath: String
        get() = "$urlPathSuffix/UserForgotPassword"

    /**
     * Sends a POST and deserializes the body into BaseResponse<LoginContent>; a reply that does
     * not match that shape fails in body().
     */
    override suspend fun login(body: LoginRequest): BaseResponse<LoginContent> {
        return httpClient.post {
            // The base URL is applied first, and the url block then sets the path to loginPath.
            url(baseUrl)
            url {
                path(loginPath)
            }
            headers {
                // The header carries the username in lower case; the request body keeps it as
                // given.
                header("X-LBTOKEN", body.username.lowercase())
                userAgentHeader()
            }
            contentType(ContentType.Application.Json)
            setBody(body)
        }.body<BaseResponse<LoginContent>>()
    }

    /**
     * Registration uses PUT, and the header takes the email instead of a username.
     */
    override suspend fun registration(body: RegistrationRequest): BaseResponse<String> {
        return httpClient.put {
            url(baseUrl)
            url {
                path(registrationPath)
            }
            headers {
                header("X-LBTOKEN", body.email.lowercase())
                userAgentHeader()
            }
            contentType(ContentType.Application.Json)
            setBody(body)
        }.body<BaseResponse<String>>()
    }

    override suspend fun forgotPassword(body: ForgotPasswordRequest): BaseResponse<String> {
        return httpClient.put {
            url(baseUrl)
            url {
                path(forgotPasswordPath)
            }
            headers {
                header("X-LBTOKEN", body.email.lowercase())
                userAgentHeader()
            }
            contentType(ContentType.Application.Json)
            setBody(body)
        }.body()
    }

    /**
     * Sets the User-Agent header.
     * */
    private fun HttpMessageBuilder.userAgentHeader() {
        // The named arguments are fallbacks that are passed on to the provider.
        header(
            "User-Agent",
            sharedUserAgentProvider.getUserAgent(
                defaultAppClient = "6.6.9",
                defaultAppVersionName = "300",
                defaultAppVersionCode = "kmp"
            )
        )
    }
}
