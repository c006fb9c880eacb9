/*
 * Serves the library's subject list as a flow, reachable both as a property and through its get
 * function, and builds per-subject bundles for opening a library or buying a trial.
 * redeemForFreeSubject suspends and returns a message bundle.
 */
package de.obviza.shared.domain.data_store.library

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.library.LibrarySubjectModel
import kotlinx.coroutines.flow.Flow

interface LibraryHomeDataStore {

    @Suppress("INAPPLICABLE_JVM_NAME")
    val librarySubjectListDataFlow: Flow<List<LibrarySubjectModel>>
        @JvmName("librarySubjectListDataFlowValue") get() = getLibrarySubjectListDataFlow()
    fun getLibrarySubjectListDataFlow(): Flow<List<LibrarySubjectModel>>

    fun getLibraryDataBundle(subject: LibrarySubjectModel): Result<DataBundle>

    fun getBuyTrialSubjectDataBundle(subject: LibrarySubjectModel): Result<DataBundle>

    suspend fun redeemForFreeSubject(inAppId: String): Result<MessageInfoDataBundle>
}
