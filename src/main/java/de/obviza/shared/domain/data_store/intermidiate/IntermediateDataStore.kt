package de.obviza.shared.domain.data_store.intermidiate

import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.intermediate.IntermediateSubjectModel
import kotlinx.coroutines.flow.Flow

interface IntermediateDataStore {

    @Suppress("INAPPLICABLE_JVM_NAME")
    val libraryUnlockedDataFlow: Flow<Boolean>
        @JvmName("libraryUnlockedDataFlowValue") get() = getLibraryUnlockedDataFlow()
    fun getLibraryUnlockedDataFlow(): Flow<Boolean>

    fun getIntermediateSubjectModelFlow(subjectId: String): Flow<IntermediateSubjectModel>

    suspend fun getReportsDataBundle(subjectId: String, reportsUnlocked: Boolean): Result<DataBundle>

    /**
     * Unlike getReportsDataBundle, this does not suspend, so it can be called outside a coroutine.
     * Failure comes back as a failed Result.
     */
    fun getLibraryDataBundle(subjectId: String): Result<DataBundle>

    /**
     * The reason the library is locked, or null when it is open. An unfinished first practice is
     * reported before a parental restriction.
     */
    fun getLibraryLockMessage(): Result<MessageInfo?>
}
