/*
 * Holds one family member's details for display. loadFamilyMemberDetails takes the child id plus
 * the name, avatar and premium flag the caller already has, and the result appears through
 * getFamilyMemberDetailsFlow. Other calls redeem a free subject and build bundles for parent
 * settings, a subject, a trial subject purchase or adding a book.
 */
package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberDetailsModel
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberSubjectModel
import de.obviza.shared.domain.model.settings.family_settings.bundle.ParentSettingsDataBundle
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow

interface FamilyMemberDetailsDataStore {

    fun getFamilyMemberDetailsFlow(): Flow<FamilyMemberDetailsModel>

    suspend fun loadFamilyMemberDetails(
        childId: String,
        name: TextRes,
        avatarId: String?,
        isPremium: Boolean,
    ): Result<Unit>

    suspend fun getParentSettingsDataBundle(childId: String): Result<ParentSettingsDataBundle>
    /**
     * inAppId may be null; the outcome comes back as a MessageInfoDataBundle.
     */
    suspend fun redeemForFreeSubject(
        inAppId: String?,
    ): Result<MessageInfoDataBundle>

    /**
     * Non-suspending, as are getBuyTrialSubjectDataBundle and getAddBookDataBundle, so these three
     * build their bundles synchronously.
     */
    fun getSubjectDataBundle(
        childId: String,
        subject: FamilyMemberSubjectModel,
    ): Result<DataBundle>

    fun getBuyTrialSubjectDataBundle(subject: FamilyMemberSubjectModel): Result<DataBundle>

    fun getAddBookDataBundle(): Result<DataBundle>

}
