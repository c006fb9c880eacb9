/*
 * Declares the data operations for accepting a shared test: each suspending call reports failure
 * through a Result, while actions arrive as a Flow.
 */
package de.obviza.shared.domain.data_store.test_center

import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.test_center.AcceptTestActionModel
import de.obviza.shared.domain.model.test_center.AcceptTestInfoModel
import kotlinx.coroutines.flow.Flow

interface AcceptTestDataStore {

    suspend fun getDenyMessage(): Result<MessageInfo>
    suspend fun getAcceptTestActionFlow(): Flow<AcceptTestActionModel>
    /**
     * Takes the same two ids as acceptTest and yields the same bundle type.
     */
    suspend fun getExerciseSummaryDataBundle(refererId: String, sharedTestId: String): Result<SummaryDataBundle>
    suspend fun acceptTest(refererId: String, sharedTestId: String): Result<SummaryDataBundle>
    /**
     * Only the last three parameters are non-nullable.
     */
    suspend fun getTestInfo(inAppId: String?, subjectName: String?, targetLanguageCode: String?, subjectId: String?, extendedDemo: Boolean, sharedTestId: String?, cardsCount: Int, accentColor: Int): Result<AcceptTestInfoModel>
}
