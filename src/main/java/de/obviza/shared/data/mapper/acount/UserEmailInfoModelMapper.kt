/*
 * Builds the change-email model. The unconfirmed role and the anonymous flag together choose the
 * description and the action text.
 */
package de.obviza.shared.data.mapper.acount

import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.settings.change_email.UserEmailInfoModel
import de.obviza.shared.domain.res.TextRes

class UserEmailInfoModelMapper {

    fun toModel(email: String, isAnonymous: Boolean, roles: List<UserRole>): UserEmailInfoModel {
        val isUnconfirmedUser = roles.contains(UserRole.SYNC2_UNCONFIRMED)
        return UserEmailInfoModel(
            email = email,
            isUnconfirmedUser = isUnconfirmedUser,
            isAnonymous = isAnonymous,
            initialActionText = getChangeEmailActionText(isUnconfirmedUser, isAnonymous),
            description = getChangeEmailDescription(isUnconfirmedUser, isAnonymous),
        )
    }

    /**
     * Anonymous takes priority over unconfirmed, so an anonymous user who also has the unconfirmed
     * role still gets the anonymous description.
     */
    private fun getChangeEmailDescription(isUnconfirmedUser: Boolean, isAnonymous: Boolean): TextRes {
        return when {
            isAnonymous -> TextRes.MyEmailAnonymousDescription
            isUnconfirmedUser -> TextRes.MyEmailUnconfirmedDescription
            else -> TextRes.MyEmailConfirmedDescription
        }
    }

    /**
     * Uses the same priority as the description: anonymous gets the change-email text, unconfirmed
     * the resend text, and everyone else the keep-email text.
     */
    private fun getChangeEmailActionText(isUnconfirmedUser: Boolean, isAnonymous: Boolean): TextRes {
        return when {
            isAnonymous -> TextRes.MyEmailBtnChangeEmail
            isUnconfirmedUser -> TextRes.MyEmailBtnResendEmail
            else -> TextRes.MyEmailBtnKeepEmail
        }
    }

}
