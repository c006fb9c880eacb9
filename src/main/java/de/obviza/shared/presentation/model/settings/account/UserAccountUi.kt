/*
 * Display state for the account screen: nullable error list, loading flag, nullable user and two
 * connection flags.
 */
package de.obviza.shared.presentation.model.settings.account

data class UserAccountUi(
    val errors: List<SimpleErrorUi>?,
    val loading: Boolean,
    val user: UserUi?,
    val isConnectedWithGoogle: Boolean,
    val isConnectedWithCognito: Boolean
)
