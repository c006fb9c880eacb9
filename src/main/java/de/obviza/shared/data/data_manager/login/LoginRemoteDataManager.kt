/*
 * Wraps the login API for signing in and password recovery, building the request bodies from plain
 * arguments and returning what content() extracts from each response.
 */
package de.obviza.shared.data.data_manager.login

import de.obviza.shared.data.net.app.api.LoginApi
import de.obviza.shared.data.net.app.dto.request.ForgotPasswordRequest
import de.obviza.shared.data.net.app.dto.request.LoginRequest
import de.obviza.shared.data.net.app.dto.response.LoginContent

class LoginRemoteDataManager(
    private val loginApi: LoginApi
) {

    /**
     * The userName argument is sent as the request's username field.
     */
    suspend fun login(userName: String, password: String): LoginContent =
        loginApi.login(
            LoginRequest(
                username = userName,
                password = password
            )
        ).content()

    suspend fun forgotPassword(
        app: String,
        email: String
    ) = loginApi.forgotPassword(
        body = ForgotPasswordRequest(
            app = app,
            email = email
        )
    ).content()
}
