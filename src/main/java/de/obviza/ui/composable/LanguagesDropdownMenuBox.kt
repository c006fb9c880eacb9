/*
 * Shows a header button with the current language's flag and name, and a dropdown list of all
 * given languages under it. Both parts share two states: the selected language, which the caller
 * owns and passes in, and an expanded flag kept inside the composable. Tapping the header sets the
 * flag to true. Choosing a row writes the language and clears the flag. Dismissing the menu also
 * clears it.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.ui.theme.Dimen

/**
 * Menu box which shows the flag and name of the selected language and offers a dropdown menu
 * with the list of languages.
 *
 * @param expanded flag to initially expand the menu
 */
@Composable
fun LanguagesDropdownMenuBox(
    modifier: Modifier = Modifier,
    expanded: Boolean? = null,
    selectedLanguageState: MutableState<SupportedLanguage>? = null,
    languages: List<SupportedLanguage>,
    // Other names callers give the parameters.
    selectedLanguage: MutableState<SupportedLanguage>? = null,
    isExpandable: Boolean? = null,
) {
    // The first non-null of the two aliases wins, so passing only selectedLanguage works the same
    // way. If both are null, composition throws.
    val selectedLanguageState = selectedLanguageState ?: selectedLanguage ?: throw IllegalArgumentException("selectedLanguageState is required")
    // For example, expanded = null and isExpandable = true makes the menu start open. If both are
    // null, it starts closed.
    val expanded = expanded ?: isExpandable ?: false
    // The state survives recomposition, but it is keyed on the initial value. If the caller
    // changes expanded, a new state is created, and any open or closed toggling by the user is
    // thrown away.
    val expandedState = remember(expanded) { mutableStateOf(expanded) }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        TransparentButton(onClick = { expandedState.setExpanded(true) }) {
            Column(
                modifier = Modifier
                    .padding(horizontal = Dimen.padding4, vertical = Dimen.padding2),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Both the flag and the name read selectedLanguageState.value, so the header
                // recomposes as soon as a row changes the selection.
                Image(
                    painter = imageResource(selectedLanguageState.value.flag),
                    contentDescription = null,
                    modifier = Modifier
                        .size(width = 56.dp, height = 42.dp)
                        .clip(RoundedCornerShape(Dimen.roundCorner8)),
                    contentScale = ContentScale.FillWidth,
                )
                TextPrimary(
                    text = selectedLanguageState.value.fullName,
                    font = Font.Regular12,
                    textAlign = TextAlign.Center
                )
            }
        }
        // Visibility follows expandedState, so a dismiss request simply clears the flag.
        LazyDropdownMenu(
            expanded = expandedState.value,
            onDismissRequest = { expandedState.setExpanded(false) },
            offset = DpOffset(0.dp, (-1 * 73).dp)
        ) {
            // Each row gets its own action bound to that row's language, so one click both selects
            // the language and collapses the menu.
            items(languages) { item ->
                TransparentButton(onClick = LanguageSelectAction(selectedLanguageState, item, expandedState)) {
                    TextPrimary(
                        text = item.fullName,
                        font = Font.Regular12
                    )
                }
            }
        }
    }
}

/**
 * Used by both this file and LanguageSelectAction, so every open and close goes through this one
 * assignment to the state's value.
 */
internal fun MutableState<Boolean>.setExpanded(expanded: Boolean) {
    value = expanded
}
