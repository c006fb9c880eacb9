/*
 * Shows a confirmation dialog for redeeming a shop item for free, with a fixed intro and a
 * highlighted box around a caller-supplied availability text. The confirm button hands the item's
 * inAppId back through onSuccessClick, while the cancel button and dismiss requests go to separate
 * callbacks. The dialog holds no state of its own.
 */
package de.obviza.ui.node.shop.composition

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * inAppId is never displayed; it is only captured so the confirm click can pass it back, which
 * lets one callback serve any item. onCancelClick and onDismiss are kept apart, so a caller can
 * tell a cancel press from other dismiss requests.
 */
@Composable
fun ShopRedeemForFreeDialog(
    inAppId: String,
    availableItemsText: TextRes,
    onSuccessClick: (String) -> Unit,
    onCancelClick: () -> Unit,
    onDismiss: () -> Unit
) {
    // Clicks outside are turned off through dismissOnClickOutside = false, so the user must leave
    // through the buttons or whatever raises onDismissRequest.
    CommonDialog(
        true,
        title = TextRes.ShopRedeemForFreeDialogTitle,
        content = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // TextAlign.Center keeps wrapped lines of the fixed intro in line with the
                // column's centered children.
                TextPrimary(
                    text = TextRes.ShopRedeemForFreeDialogSubtitle1,
                    font = Font.Regular14,
                    textAlign = TextAlign.Center
                )
                // Padding comes after background in the modifier chain, so the tinted rounded area
                // includes the padding around the two texts.
                Column(
                    verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = Phase6Theme.colors.background,
                            shape = RoundedCornerShape(Dimen.roundCorner8)
                        )
                        .padding(horizontal = Dimen.padding2, vertical = Dimen.padding4)
                ) {
                    // This fixed label sits above the caller's text and uses the primary color.
                    TextPrimary(
                        text = TextRes.ShopRedeemForFreeDialogSubtitle2,
                        font = Font.Regular14,
                        color = Phase6Theme.colors.primary
                    )
                    // This is the only caller-supplied text. The larger semibold font and accent
                    // color set it apart from the label above it.
                    TextPrimary(
                        text = availableItemsText,
                        font = Font.Semi18,
                        color = Phase6Theme.colors.accent
                    )
                }
            }
        },
        dismissOnClickOutside = false,
        positiveButton = {
            ButtonPrimary(
                text = TextRes.ShopRedeemForFreeDialogBtnOk,
                onClick = { onSuccessClick(inAppId) }
            )
        },
        negativeButton = {
            ButtonThird(
                text = TextRes.ShopRedeemForFreeDialogBtnCancel,
                onClick = onCancelClick
            )
        },
        onDismissRequest = onDismiss
    )
}
