/*
 * Declares the data contract behind the practice summary screen. Two flows supply the subject and
 * the summary model. Result-returning calls handle the stars reward, in-app review, sharing, and
 * the bundles for follow-up actions or buying the subject. Most calls suspend; updateStarsReward,
 * getActionDataBundle and the two flow getters do not, so they can be called outside a coroutine.
 */
package de.obviza.shared.domain.data_store.practice.pratice_summary

import de.obviza.shared.domain.model.message.MessageInfo

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.practice.pratice_summary.PracticeSummaryDataModel
import de.obviza.shared.domain.model.practice.pratice_summary.PracticeSummaryShareResultsDetailsModel
import de.obviza.shared.domain.model.practice.pratice_summary.PracticeSummarySubjectModel
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import kotlinx.coroutines.flow.Flow

interface PracticeSummaryDataStore {

    suspend fun requestInAppReview(): Result<Unit>

    suspend fun isActionAllowed(): Result<Boolean>

    /**
     * Non-suspending, unlike its neighbours, and reports its outcome as a MessageInfo inside the
     * Result.
     */
    fun updateStarsReward(): Result<MessageInfo>
    suspend fun getShareResultsDetails(): Result<PracticeSummaryShareResultsDetailsModel>

    /**
     * Takes the same subject and counts as getBundleForShareResults but has no toParent flag.
     */
    suspend fun getBundleForShareForNonStudent(
        subjectId: String,
        totalCardsCount: Int,
        correctCardsCount: Int,
    ): Result<DeeplinkShareShortLinkDataBundle>

    suspend fun getBundleForShareResults(
        subjectId: String,
        totalCardsCount: Int,
        correctCardsCount: Int,
        toParent: Boolean,
    ): Result<DeeplinkShareShortLinkDataBundle>

    fun getSubjectDataFlow(
        subjectId: String,
    ): Flow<PracticeSummarySubjectModel>

    /**
     * All counts and accentColor arrive as plain Ints, and the signature fixes no range or
     * relation between them.
     */
    fun getPracticeSummaryDataModelFlow(
        subjectId: String,
        selectedCardsForPracticeCount: Int,
        practiceType: PracticeType,
        cardsCount: Int,
        wrongCardsCount: Int,
        accentColor: Int,
        learningDirection: LearningDirection,
    ): Flow<PracticeSummaryDataModel>

    fun getActionDataBundle(
        subjectId: String,
        selectedCards: List<String>,
        practiceType: PracticeType,
        dueCardsCount: Int,
        inactiveCardsCount: Int,
        learningDirection: LearningDirection,
    ): Result<DataBundle>

    /**
     * inAppId may be null, yet a success still carries a BasketSummaryDataBundle.
     */
    suspend fun getBuySubjectDataBundle(inAppId: String?): Result<BasketSummaryDataBundle>

}
