/*
 * Builds the parts of the add-to-wishlist form and the scanner result holder. Text fields come in
 * two layers: the internal overload takes string resource ids, resolves them to strings and hands
 * them to the private overload, which builds a single-line outlined field in the theme's regular16
 * style. The ISBN field puts one such field beside a scan icon. The result holder shows a hint and
 * a button that calls back so the caller can open the form.
 */
package de.obviza.ui.node.shop

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.localized
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/** A single-line text field of the wishlist form with its label and optional placeholder. */
@Composable
internal fun ShopTextField(
    modifier: Modifier = Modifier,
    @StringRes title: Int,
    @StringRes placeholder: Int? = null,
    value: String,
    onValueChange: (String) -> Unit,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Next),
) = ShopTextField(modifier, stringResource(title), placeholder?.let { stringResource(it) }, value, onValueChange, keyboardOptions)

/**
 * Both overloads end up here. A null placeholder passes null to OutlinedTextField, so no
 * placeholder slot is drawn at all, rather than an empty Text.
 */
@Composable
private fun ShopTextField(
    modifier: Modifier,
    title: String,
    placeholder: String?,
    value: String,
    onValueChange: (String) -> Unit,
    keyboardOptions: KeyboardOptions,
) = OutlinedTextField(
    modifier = modifier,
    value = value,
    onValueChange = onValueChange,
    label = { Text(title) },
    placeholder = placeholder?.let { { Text(it) } },
    singleLine = true,
    keyboardOptions = keyboardOptions,
    textStyle = Phase6Theme.typography.regular16,
)

/** The ISBN field with the scan button beside it. */
@Composable
internal fun TextFieldIsbn(isbnState: String, onIsbnChange: (String) -> Unit, onScan: () -> Unit) {
    // CenterVertically lines the scan icon up with the middle of the field.
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The title is already a localized String, so this call goes straight to the private
        // overload. weight(1f) lets the field take all the width the icon leaves. The number
        // keyboard suits digit entry, and the Next action stays on it.
        ShopTextField(
            modifier = Modifier.weight(1f),
            title = TextRes.ShopBookDetailsItemIsbnTitle.localized(),
            placeholder = null,
            value = isbnState,
            onValueChange = onIsbnChange,
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
        )
        // Placed after the field, so it sits at the row's end; its tap is handed straight to
        // onScan.
        ShopAddToWishlistScanIcon(onScanClick = onScan)
    }
}

/** Offered when the scanned ISBN is unknown: the wishlist hint and the button that opens the form. */
@Composable
internal fun ShopScannerResultHolder(onAdd: () -> Unit) {
    // Full width, with bottom padding that separates the holder from what follows it.
    ForegroundContainer(modifier = Modifier.fillMaxWidth().padding(bottom = Dimen.padding2)) {
        // spacedBy puts a fixed gap between the hint and the button.
        Column(
            modifier = Modifier.padding(Dimen.padding4),
            verticalArrangement = Arrangement.spacedBy(Dimen.padding3),
        ) {
            TextPrimary(res = TextRes.ShopAddToWishlistMessage, font = Font.Regular16)
            // Reuses the wishlist toolbar title as the button label; a tap only calls onAdd.
            ButtonPrimary(text = TextRes.ShopAddToWishlistToolbarTitle, onClick = onAdd)
        }
    }
}
