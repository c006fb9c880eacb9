/*
 * Combines a card's details, content and media with the ids of the created card and the next card.
 */
package de.obviza.shared.presentation.model.input.card_summary

import android.os.Parcelable
import de.obviza.shared.presentation.model.input.InputCardMediaUi
import de.obviza.shared.presentation.model.input.create_card.InputCardContentUi
import de.obviza.shared.presentation.model.input.create_card.InputCardDetailsUi
import kotlinx.parcelize.Parcelize

/**
 * nextCardId is the only mutable field; parcelling writes whatever value it holds at that time.
 */
@Parcelize
class CardSummaryUi(
    val cardDetails: InputCardDetailsUi,
    val cardContent: InputCardContentUi,
    val cardMedia: InputCardMediaUi,
    val createdCardId: Long?,
    var nextCardId: Long?,
) : Parcelable
