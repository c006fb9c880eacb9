/*
 * Carries an email and its password as one immutable value.
 */
package de.obviza.data

data class UserEmailAndPassword(
    val email: String,
    val password: String
)
