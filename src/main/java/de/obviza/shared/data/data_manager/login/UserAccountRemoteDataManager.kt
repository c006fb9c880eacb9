/*
 * Asks the user API to change the account login from an old to a new value, returning whatever
 * content() yields from the response.
 */
package de.obviza.shared.data.data_manager.login

import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.ChangeLoginRequest

class UserAccountRemoteDataManager(
    private val userApi: UserApi
) {

    suspend fun changeEmail(oldLogin: String, newLogin: String) =
        userApi.changeLogin(
            ChangeLoginRequest(
                oldlogin = oldLogin, newlogin = newLogin
            )
        ).content()

}
