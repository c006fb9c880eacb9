/*
 * Reads the user's last name, validates the new child's details into a blocking-loading bundle,
 * and creates the child account, returning a DataBundle.
 */
package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle

interface CreateChildAccountDataStore {

    suspend fun getUserLastName(): Result<String>

    /**
     * Only email is nullable here, while createChildAccount accepts every field as nullable and
     * has no confirmPassword.
     */
    suspend fun validateDataBeforeSend(email: String?, firstName: String, lastName: String, password: String, confirmPassword: String): Result<BlockingLoadingComponentBundle>
    suspend fun createChildAccount(
        email: String?,
        firstName: String?,
        lastName: String?,
        password: String?,
    ): Result<DataBundle>

}
