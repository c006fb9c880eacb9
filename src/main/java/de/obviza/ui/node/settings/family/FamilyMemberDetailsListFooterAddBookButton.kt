/*
 * Draws a flat footer button with a plus icon followed by a label, and hands taps straight to the
 * caller's callback without keeping any state of its own. The Material Button handles the click,
 * while a Row inside it lines up icon, gap and text on a shared vertical center. The icon, the
 * text and the button's content color all use the theme's foreground color, so they always match.
 */
package de.obviza.ui.node.settings.family

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color

import de.obviza.shared.MR
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource

@Composable
internal fun FamilyMemberDetailsListFooterAddBookButton(
    onAddBookClick: () -> Unit,
) {
    // The transparent background and null elevation leave no filled surface or shadow, and the
    // clip keeps the pressed ripple inside the rounded corners.
    Button(
        onClick = onAddBookClick,
        modifier = Modifier
            .clip(RoundedCornerShape(Dimen.roundCorner15)),
        elevation = null,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = Phase6Theme.colors.foreground
        ),
        contentPadding = PaddingValues(
            Dimen.padding2
        ),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null content description hides the icon from screen readers, and the Text below
            // carries the label instead.
            Icon(
                painter = painterResource(MR.images.ic_add),
                contentDescription = null,
                modifier = Modifier
                    .size(Dimen.padding3),
                tint = Phase6Theme.colors.foreground
            )
            Spacer(
                modifier = Modifier
                    .width(Dimen.padding1)
            )
            Text(
                text = stringResource(MR.strings.family_member_details_shop_books),
                style = Phase6Theme.typography.bodyRegular14,
                color = Phase6Theme.colors.foreground
            )
        }
    }
}
