/*
 * Contract for searching words across subjects. loadListData takes the query and reports only
 * success or failure, while the matching subjects with their cards arrive through the
 * FlowDataHolder flow. Redeeming and the trial bundle work as in InputHomeDataStore.
 */
package de.obviza.shared.domain.data_store.input

import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.input.InputSubjectWithCardsModel
import kotlinx.coroutines.flow.Flow

interface InputSearchWordDataStore {

    /**
     * The getter is renamed on the JVM so it does not clash with the function below.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    val inputSubjectWithCardsListDataFlow: Flow<FlowDataHolder<List<InputSubjectWithCardsModel>>>
        @JvmName("inputSubjectWithCardsListDataFlowValue") get() = getInputSubjectWithCardsListDataFlow()
    fun getInputSubjectWithCardsListDataFlow(): Flow<FlowDataHolder<List<InputSubjectWithCardsModel>>>

    suspend fun loadListData(searchQuery: String): Result<Unit>

    /**
     * Takes a position rather than a subject model.
     */
    suspend fun validateSubjectNotExpired(subjectIndex: Int): Result<Unit>
    suspend fun redeemForFreeSubject(inAppId: String): Result<MessageInfoDataBundle>
    fun getBuyTrialSubjectDataBundle(subject: InputSubjectWithCardsModel): Result<DataBundle>
}
