/*
 * Registers a new user through the login API by packing the caller's profile data into one
 * registration request and returning the String that content() yields from the response.
 */
package de.obviza.shared.data.data_manager.login

import de.obviza.shared.data.net.app.api.LoginApi
import de.obviza.shared.data.net.app.dto.request.RegistrationRequest
import de.obviza.shared.domain.model.enums.UserRole

class RegistrationRemoteDataManager(
    private val loginApi: LoginApi,
) {

    suspend fun registerUser(
        app: String,
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        refererId: Int?,
        source: String,
        userRole: UserRole,
        bookInAppId: String,
    ): String {
        // The role is sent by its roleName in the group field, and a null refererId is passed on
        // unchanged.
        return loginApi.registration(
            body = RegistrationRequest(
                app = app,
                firstName = firstName,
                lastName = lastName,
                email = email,
                password = password,
                refererId = refererId,
                source = source,
                group = userRole.roleName,
                bookInAppId = bookInAppId,
            )
        ).content()
    }

}
