package de.obviza.sync2.ui.login.model

/**
 * Model class for the list of users
 */
data class LoginUser(
    val name: String?,
    val mail: String?,
    val password: String,
    val savedPassword: Boolean,
    var avatarUrl: String?
)
