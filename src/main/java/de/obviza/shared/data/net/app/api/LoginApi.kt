/*
 * Declares authentication calls that each take a request body and suspend until a BaseResponse
 * arrives, carrying LoginContent for login and a String for the other two.
 */
package de.obviza.shared.data.net.app.api

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.app.dto.request.ForgotPasswordRequest
import de.obviza.shared.data.net.app.dto.request.LoginRequest
import de.obviza.shared.data.net.app.dto.request.RegistrationRequest
import de.obviza.shared.data.net.app.dto.response.LoginContent

/**
 * API interface for authentication
 */
interface LoginApi {

    /**
     * Only login returns structured content.
     */
    suspend fun login(body: LoginRequest): BaseResponse<LoginContent>

    suspend fun forgotPassword(body: ForgotPasswordRequest): BaseResponse<String>

    suspend fun registration(body: RegistrationRequest): BaseResponse<String>
}
