/*
 * Adapts a subject into a SubjectItem row for a lazy list, passing the options and buy callbacks
 * through unchanged.
 */
package de.obviza.ui.node.input

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import de.obviza.shared.domain.model.input.InputSubjectWithCardsModel

/**
 * The LazyItemScope is passed in because animateItemPlacement only exists inside it. That call
 * animates the row when its position changes, which relies on the list giving items stable keys.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun InputSearchWordNode.SubjectCardsListItem(
    scope: LazyItemScope,
    subject: InputSubjectWithCardsModel,
    onItemOptionClick: (InputSubjectWithCardsModel) -> Unit,
    onBuySubjectClick: (InputSubjectWithCardsModel) -> Unit
) = SubjectItem(
    modifier = with(scope) { Modifier.animateItemPlacement() },
    model = subject,
    onMoreOptionsClick = onItemOptionClick,
    onBuyClick = onBuySubjectClick
)
