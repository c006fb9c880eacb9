package de.obviza.ui.node.dictionary

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.shimmer.Shimmer
import de.obviza.ui.extension.Item
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Suppress("FunctionName")
@Composable
internal fun DictionaryHomeShimmer(
    shimmer: Shimmer,
    itemCount: Int,
    index: Int
) {
    // Placeholder row stays at least 50dp tall; SpaceBetween pushes the text bar to the end.
    Row(
        modifier = Modifier.padding(start = Dimen.padding4, end = Dimen.padding2)
            .defaultMinSize(minHeight = 50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Two flag-sized placeholders; the second gets wider end padding before the text bar.
        shimmer.Item(
            modifier = Modifier.padding(end = Dimen.padding2).size(
                width = Dimen.flagIconWidth,
                height = Dimen.flagIconHeight
            ),
            cornerRadius = Dimen.roundCorner3
        )

        shimmer.Item(
            modifier = Modifier.padding(end = Dimen.padding5).size(
                width = Dimen.flagIconWidth,
                height = Dimen.flagIconHeight
            ),
            cornerRadius = Dimen.roundCorner3
        )

        shimmer.Item(
            modifier = Modifier.size(200.dp, 20.dp),
            cornerRadius = Dimen.roundCorner5
        )
    }
}

@Suppress("FunctionName")
@Composable
internal fun AnimatedVisibilityScope.DictionaryHomeCheckIcon() {
    // A null content description makes accessibility services skip the icon.
    Icon(
        painter = imageResource(ImageRes.IcoChecked),
        contentDescription = null,
        modifier = Modifier.size(Dimen.defaultIconSize),
        tint = Phase6Theme.colors.accent
    )
}

@Suppress("FunctionName")
@Composable
internal fun DictionaryHomeToolbarTitle() {
    // Unlike the other toolbar titles, this one uses the heroAccent colour.
    NavigationBarTitle(
        title = TextRes.DictionaryHomeToolbarTitle,
        color = Phase6Theme.colors.heroAccent
    )
}
