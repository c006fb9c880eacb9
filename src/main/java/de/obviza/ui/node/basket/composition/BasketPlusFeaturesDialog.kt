/*
 * Shows a dialog that lists feature texts, each beside a tinted check icon, with one primary
 * button. BasketPlusFeaturesDialog passes the list to CommonDialog as its content, where
 * FeaturesList renders it as a lazy column of Item rows. The button calls onCloseClick, and the
 * dialog's dismiss request goes to onDismiss.
 */
package de.obviza.ui.node.basket.composition

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
fun BasketPlusFeaturesDialog(
    res: TextRes,
    data : List<TextRes>,
    onCloseClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The header image is always the plus icon, and only the list text and the two callbacks vary
    // per caller.
    return CommonDialog(
        textRes = res,
        imageRes = ImageRes.IcoPlus,
        onDismissRequest = onDismiss,
        showCloseIcon = true,
        content = { FeaturesList(modifier = Modifier.fillMaxWidth(), list = data) },
        buttonRow = {
            ButtonPrimary(
                textRes = TextRes.PackagesAndPricesDialogPlusFeaturesButtonUnderstood,
                height = Dimen.dialogButtonHeight,
                style = Font.Regular16.style(),
                onClick = onCloseClick
            )
        }
    )
}

@Composable
private fun FeaturesList(
    modifier: Modifier,
    list: List<TextRes>,
) {
    return LazyColumn(
        modifier = modifier.fillMaxWidth(),
        content = remember(list) {
            {
                // Rows are addressed by position with no key, and an empty list gives an empty
                // column.
                items(list.size) { i ->
                    Item(res = list[i])
                }
            }
        },
    )
}

@Composable
internal fun Item(res : TextRes) {
    // The outer row guarantees at least 33dp of height and pins its content to the top.
    return Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 33.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The inner row adds padding and centers the icon and text vertically, separated by
        // padding2.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Dimen.padding1),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2)
        ) {
            // The null contentDescription leaves the icon out of accessibility output, so the text
            // alone carries the meaning.
            Icon(
                imageResource(id = ImageRes.IcoChecked),
                contentDescription = null,
                modifier = Modifier.size(25.dp),
                tint = Phase6Theme.colors.accent
            )
            TextPrimary(
                textRes = res,
                style = Font.Regular14
            )
        }
    }
}
