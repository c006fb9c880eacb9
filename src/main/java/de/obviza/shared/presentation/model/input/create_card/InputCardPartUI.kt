/*
 * Models the two parts of an input card, details and content, as a closed hierarchy.
 */
package de.obviza.shared.presentation.model.input.create_card

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Sealed, so a when over parts can cover both subclasses without else.
 */
sealed class InputCardPartUi

@Parcelize
class InputCardDetailsUi(
    val questionFilterId: Long,
    val answerFilterId: Long,
    val richText: RichTextUi?,
) : InputCardPartUi(), Parcelable

@Parcelize
class InputCardContentUi(
    val question: RichTextUi?,
    val answer: String?,
) : InputCardPartUi(), Parcelable
