package de.obviza.ui.node.shop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen

class ShopBooksSearchNode : Node() {

    @Composable
    private fun ShimmerView(
        modifier: Modifier = Modifier
    ) {
        Column(
            modifier = modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Loading placeholder: a single rounded 116.dp shimmer block with no content.
            ShimmerContainer(
                modifier = Modifier
                    .fillMaxSize()
                    .clipRounded(),
                height = 116.dp,
                padding = Dimen.padding2
            ) {
            }
        }
    }

    // Row of three chips: language, publisher and school; the selected index is passed to onSelect.
    @Composable
    private fun BookFilters(
        language: String?,
        languageIcon: ImageResType,
        publisher: String?,
        publisherIcon: ImageResType,
        schoolId: Int,
        selected: Int,
        modifier: Modifier = Modifier,
        onSelect: (Int) -> Unit
    ) {
        // Each chip takes weight 1f, so the three share the row width equally. A selected value
        // outside 0..2 highlights no chip.
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The indexes 0, 1 and 2 passed to onSelect must match the order the caller uses for
            // selected. remember(onSelect) keeps each click lambda stable until onSelect changes,
            // which avoids needless recomposition of the chip.
            BookFiltersItem(
                modifier = Modifier.weight(1f),
                ico = ImageRes.IcoSpeech,
                icoCoverImageUrl = languageIcon,
                text = TextRes.ShopBooksSearchLanguageChipFilter,
                selected = selected == 0,
                enabled = language != null,
                onClick = remember(onSelect) { { onSelect(0) } }
            )
            BookFiltersItem(
                modifier = Modifier.weight(1f),
                ico = ImageRes.IcoSchoolBuilding,
                icoCoverImageUrl = publisherIcon,
                text = TextRes.ShopBooksSearchPublisherChipFilter,
                selected = selected == 1,
                enabled = publisher != null,
                onClick = remember(onSelect) { { onSelect(1) } }
            )
            // The school chip is disabled while schoolId is -1. Language and publisher chips are
            // disabled when their value is null.
            BookFiltersItem(
                modifier = Modifier.weight(1f),
                ico = ImageRes.IcoSchool,
                icoCoverImageUrl = ImageRes.empty,
                text = TextRes.ShopBooksSearchSchoolChipFilter,
                selected = selected == 2,
                enabled = schoolId != -1,
                onClick = remember(onSelect) { { onSelect(2) } }
            )
        }
    }
}
