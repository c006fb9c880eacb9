/*
 * Contract for the input home screen: a flow of subjects, redeeming a free subject by in-app id,
 * and bundles for buying a trial or choosing a unit. The property's getter forwards to
 * getInputSubjectListDataFlow under a renamed JVM name.
 */
package de.obviza.shared.domain.data_store.input

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.input.InputSubjectModel
import kotlinx.coroutines.flow.Flow

interface InputHomeDataStore {
    @Suppress("INAPPLICABLE_JVM_NAME")
    val inputSubjectListDataFlow: Flow<List<InputSubjectModel>>
        @JvmName("inputSubjectListDataFlowValue") get() = getInputSubjectListDataFlow()
    fun getInputSubjectListDataFlow(): Flow<List<InputSubjectModel>>
    suspend fun redeemForFreeSubject(inAppId: String): Result<MessageInfoDataBundle>
    fun getBuyTrialSubjectDataBundle(subject: InputSubjectModel): Result<DataBundle>
    /**
     * A null subject is accepted.
     */
    fun getInputSelectUnitDataBundle(subject: InputSubjectModel?): Result<DataBundle>
}
