/*
 * Draws a full-width hint line whose text comes from a TextRes through stringResource, using the
 * colour, alignment and style fixed when the instance was built.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import de.obviza.shared.domain.res.TextRes

internal class InputPrimaryHint(
    private val hintText: TextRes,
    private val hintColor: Color,
    private val textAlign: TextAlign,
    private val textStyle: TextStyle
) {

    @Composable
    operator fun invoke() {
        // fillMaxWidth lets textAlign take effect across the whole field rather than only within
        // the text's own width.
        Text(
            text = stringResource(hintText),
            modifier = Modifier.fillMaxWidth(),
            color = hintColor,
            textAlign = textAlign,
            style = textStyle
        )
    }
}
