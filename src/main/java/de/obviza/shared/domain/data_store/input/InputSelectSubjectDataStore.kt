/*
 * Contract for picking a subject. The list flow is built per call from two optional language codes
 * and a delete flag; the remaining calls check access, redeem a free subject or build a trial
 * purchase bundle.
 */
package de.obviza.shared.domain.data_store.input

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.input.InputSubjectModel
import kotlinx.coroutines.flow.Flow

interface InputSelectSubjectDataStore {
    fun getInputSubjectListDataFlow(primaryLangIso: String?, secondaryLangIso: String?, isDeleteAllowed: Boolean): Flow<List<InputSubjectModel>>
    /**
     * Returns whether the subject can be used, and does not suspend.
     */
    fun validateSubjectAccessible(subject: InputSubjectModel): Result<Boolean>
    suspend fun redeemForFreeSubject(inAppId: String): Result<MessageInfoDataBundle>
    fun getBuyTrialSubjectDataBundle(subject: InputSubjectModel): Result<DataBundle>
}
