/*
 * Gives the grammar tutor its URL data for the current user and loads web content for a URL,
 * wrapping both in runCatching so errors arrive as a failed Result.
 */
package de.obviza.shared.data.data_store.grammar_tutor

import de.obviza.shared.data.data_manager.grammar_tutor.GrammarTutorDataManager
import de.obviza.shared.data.repository.web.operator.WebContentOperator
import de.obviza.shared.domain.data_store.grammar_tutor.GrammarTutorDataStore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Implementation of [GrammarTutorDataStore]
 */
class GrammarTutorDataStoreImpl(
    private val grammarTutorDataManager: GrammarTutorDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val webContentOperator: WebContentOperator
) : GrammarTutorDataStore {

    override fun getUrlData() = runCatching {
        val currentUserId = appSettingsManager.requireCurrentUserId()
        grammarTutorDataManager.getUrlData(userId = currentUserId)
    }

    override suspend fun getNavigationDataBundle(
        url: String
    ): Result<DataBundle> = runCatching {
        val headers = grammarTutorDataManager.headers
        // Entries with a null value are dropped before the !!, so it cannot throw; headers {A to
        // "x", B to null} become {A to "x"}.
        webContentOperator.getDataBundle(url, headers.filterValues { it != null }.mapValues { it.value!! })
    }
}
