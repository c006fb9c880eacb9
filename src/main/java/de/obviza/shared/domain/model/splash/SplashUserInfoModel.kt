/*
 * Pairs the first-user and logged-in flags as one comparable value.
 */
package de.obviza.shared.domain.model.splash

data class SplashUserInfoModel(
    val isFirstUser: Boolean,
    val isUserLogged: Boolean
)
