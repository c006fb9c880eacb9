/*
 * Draws a full-width row holding a fixed logo image and one small line of text read from the
 * caller's TextRes, with both items centered horizontally and vertically and a fixed gap between
 * them.
 */
package de.obviza.ui.node.dictionary.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimaryLite
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.stringResource
import de.obviza.ui.theme.Dimen

@Composable
fun PONSCopyright(modifier: Modifier = Modifier, res: TextRes) {
    // spacedBy with CenterHorizontally keeps a padding2 gap between logo and text and centers the
    // pair as a group when the row is wider than its content.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(
            Dimen.padding2,
            Alignment.CenterHorizontally
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With a null contentDescription the logo is treated as decorative by accessibility
        // services; only its width is fixed.
        Image(
            painter = imageResource(res = ImageRes.ImgPonsLogo),
            contentDescription = null,
            modifier = Modifier.width(Dimen.icon40)
        )
        // The vertical padding gives the text row some height when the logo is shorter than the
        // text.
        TextPrimaryLite(
            modifier = Modifier.padding(vertical = Dimen.padding3),
            text = stringResource(res),
            font = Font.Regular10
        )
    }
}
