/*
 * Validates an email and an optional password, yielding a blocking-loading bundle. A separate call
 * adds the child account and returns a DataBundle; the password stays nullable in both.
 */
package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle

interface AddChildAccountDataStore {

    suspend fun validateDataBeforeSend(email: String, password: String?): Result<BlockingLoadingComponentBundle>
    suspend fun addChildAccount(
        email: String,
        password: String?,
    ): Result<DataBundle>

}
