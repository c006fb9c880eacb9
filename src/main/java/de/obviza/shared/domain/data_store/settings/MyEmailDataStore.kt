/*
 * Loads email info that callers read from getUserInfoFlow, which itself suspends. It derives
 * action text for a proposed email and changes the email, accepting null and reporting a
 * MessageInfo.
 */
package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.change_email.UserEmailInfoModel
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow

interface MyEmailDataStore {

    suspend fun loadUserInfo(): Result<Unit>

    suspend fun getUserInfoFlow(): Flow<UserEmailInfoModel>

    suspend fun getActionText(newEmail: String): Result<TextRes>
    suspend fun changeEmail(email: String?): Result<MessageInfo>

}
