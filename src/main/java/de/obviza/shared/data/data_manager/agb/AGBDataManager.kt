/*
 * Asks the user API for the date of the latest terms-and-conditions revision as a Long and exposes
 * fixed action IDs and a date pattern through getters backed by private constants.
 */
package de.obviza.shared.data.data_manager.agb

import de.obviza.shared.data.net.user.api.UserApi

class AGBDataManager(
    private val userApi: UserApi
) {

    suspend fun getLastAGBDate(): Long {
        return userApi.getLastDateOfTermsAndConditions().content().result
    }

    val generalTermsActionId
        get() = GENERAL_TERMS_ACTION_ID

    val dataProtectionDeclarationActionId
        get() = DATA_PROTECTION_DECLARATION_ACTION_ID

    val agbDateFormatterPattern
        get() = AGB_FORMATTER_PATTERN


    companion object {
        private const val GENERAL_TERMS_ACTION_ID = "general_terms"
        private const val DATA_PROTECTION_DECLARATION_ACTION_ID = "data_protection_declaration"
        /**
         * Pattern with a two-digit day, a two-digit month and a four-digit year, separated by
         * dots.
         */
        private const val AGB_FORMATTER_PATTERN = "dd.MM.yyyy"

    }
}
