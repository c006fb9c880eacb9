/*
 * Renders the body of the book details screen for a loaded model. While the model is null nothing
 * is drawn. Otherwise a full-size column stacks the node's book details list above its footer. The
 * footer receives the signed-in flag and the five click callbacks unchanged, so the caller that
 * builds this slot decides what each footer button does.
 */
package de.obviza.ui.node.shop

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.shop.ShopBookDetailsModel
import de.obviza.ui.theme.Dimen

internal class ShopBookDetailsNodeContentViewSlot(
    private val model: ShopBookDetailsModel?,
    private val modifier: Modifier,
    private val node: ShopBookDetailsNode,
    private val isUserSigned: Boolean,
    private val onTestBookClick: (ShopBookDetailsModel) -> Unit,
    private val onSelectBookClick: (ShopBookDetailsModel) -> Unit,
    private val onBuyBookClick: (ShopBookDetailsModel) -> Unit,
    private val onReserveNowClick: (ShopBookDetailsModel) -> Unit,
    private val onSkipClick: () -> Unit
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // With a null model the slot emits no UI at all, so this area stays empty until data
        // arrives.
        model?.let { data ->
            Column(
                modifier = modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A weight of 1f gives the list all height the footer does not use, which keeps
                // the footer at the bottom of the column.
                node.BookDetailsList(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    model = data
                )

                // The footer starts from a fresh Modifier rather than the slot's modifier, so only
                // the outer column carries the caller's modifier.
                node.Footer(
                    modifier = Modifier
                        .padding(vertical = Dimen.padding4),
                    model = data,
                    userSigned = isUserSigned,
                    onTestBook = onTestBookClick,
                    onSelectBook = onSelectBookClick,
                    onBuyBook = onBuyBookClick,
                    onReserveNow = onReserveNowClick,
                    onSkip = onSkipClick
                )
            }
        }
    }
}
