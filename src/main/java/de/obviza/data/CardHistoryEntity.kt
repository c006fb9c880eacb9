/*
 * Holds one row of card history as an immutable value: identifiers, the old and new phase,
 * optional answer details, and full learning-progress snapshots. Columns the database cannot store
 * directly are converted through the nested Adapter, which supplies one ColumnAdapter per such
 * column.
 */
package de.obviza.data

import app.cash.sqldelight.ColumnAdapter
import de.obviza.shared.data.net.user.dto.common.CardLearningProgressDto
import de.obviza.shared.data.net.user.dto.common.CardMetadataDto
import de.obviza.shared.domain.model.enums.ChangeReason
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.UserInputType

data class CardHistoryEntity(
    val id: String,
    val cardId: String,
    val questionAnswerId: String,
    val subjectId: String,
    val dueDate: Long,
    val newPhase: Int,
    val oldPhase: Int,
    val studentAnswer: String?,
    val changeReason: ChangeReason?,
    val learningDirection: LearningDirection?,
    val inputType: UserInputType?,
    val learningProgressNormal: CardLearningProgressDto,
    val learningProgressOpposite: CardLearningProgressDto,
    val cardMetadata: CardMetadataDto,
    val eventTime: Long,
    val ownerId: String?,
    val modifiedOn: Long,
    val practiceSessionId: String?,
) {
    /**
     * Each ColumnAdapter decodes a stored value into the property's Kotlin type and encodes it
     * back. Both phases go through Long, the three enums through String, and the two progress
     * snapshots and card metadata through String, so every encode and decode pair must round-trip.
     */
    class Adapter(
        val newPhaseAdapter: ColumnAdapter<Int, Long>,
        val oldPhaseAdapter: ColumnAdapter<Int, Long>,
        val changeReasonAdapter: ColumnAdapter<ChangeReason, String>,
        val learningDirectionAdapter: ColumnAdapter<LearningDirection, String>,
        val inputTypeAdapter: ColumnAdapter<UserInputType, String>,
        val learningProgressNormalAdapter: ColumnAdapter<CardLearningProgressDto, String>,
        val learningProgressOppositeAdapter: ColumnAdapter<CardLearningProgressDto, String>,
        val cardMetadataAdapter: ColumnAdapter<CardMetadataDto, String>,
    )
}
