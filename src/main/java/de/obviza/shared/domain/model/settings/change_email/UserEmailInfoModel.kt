/*
 * Holds an email address, two account-state flags and two TextRes texts as a plain data class with
 * value equality.
 */
package de.obviza.shared.domain.model.settings.change_email

import de.obviza.shared.domain.res.TextRes

data class UserEmailInfoModel(
    val email: String,
    val isUnconfirmedUser: Boolean,
    val isAnonymous: Boolean,
    val initialActionText: TextRes,
    val description: TextRes
)
