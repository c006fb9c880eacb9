/*
 * Signs a user in with email and password and passes the repository's Result of home data straight
 * back.
 */
package de.obviza.shared.domain.interactor.common

import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.repository.UserRepository

/**
 * The deprecation makes the compiler warn at every use of this class.
 */
@Deprecated(message = "Don't use it! Migrate to the BDSM approach")
public class LoginInteractor(private val userRepository: UserRepository) {

    /**
     * Always sends a null postDeeplinkUrl, so this login path carries no deeplink target;
     * offlineLogin is passed through unchanged.
     */
    public suspend fun exec(
        email: String,
        password: String,
        offlineLogin: Boolean
    ): Result<HomeDataBundle> =
        userRepository.login(
            email = email,
            password = password,
            postDeeplinkUrl = null,
            offlineLogin = offlineLogin
        )
}
