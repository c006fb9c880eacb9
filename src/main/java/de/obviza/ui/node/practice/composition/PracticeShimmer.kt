/*
 * Draws a static skeleton of the practice screen while content loads: a header row, a centred card
 * area and a full-width bottom button, all drawn as shimmer items inside one ShimmerContainer. The
 * container's placement callback writes the measured height into freeSpace. The card area reads
 * freeSpace for its own height, so the layout settles only after the first placement. Every
 * placeholder uses the shimmer handed to the content lambda, including those in
 * PracticeShimmerForeground. isLoading is fixed to true, so the shimmer never switches off here.
 */
package de.obviza.ui.node.practice.composition

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.extension.Item
import de.obviza.ui.composable.shimmer.Shimmer
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
fun PracticeShimmer() {

    // Remembered across recompositions and starting at 0.dp, so the card area has zero height on
    // the first frame until onPlaced writes the real value and the read below recomposes.
    val freeSpace: MutableState<Dp> = remember {
        mutableStateOf(0.dp)
    }

    // Captured during composition because the onPlaced lambda runs outside composable scope, where
    // LocalDensity cannot be read; it turns the pixel height into dp.
    val density = LocalDensity.current

    // systemBarsPadding sits before onPlaced in the chain, so the reported size already excludes
    // the system bars. For example, a 700dp placed height leaves 700dp minus the header height,
    // padding8 and the button height for the card.
    ShimmerContainer(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
            .onPlaced {
            // Height left for the foreground after the header, spacing and bottom button
            freeSpace.value = density.run { it.size.height.toDp() } - Dimen.topNavigationBarHeight - Dimen.padding8 - Dimen.defaultButtonHeight
        },
        content = { shimmer ->

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
            ) {
                // Header
                Row(
                    modifier = Modifier
                        .padding(horizontal = Dimen.padding4)
                        .height(Dimen.topNavigationBarHeight)
                        .fillMaxWidth()
                        .background(Phase6Theme.colors.background),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimen.padding2)
                ) {
                    shimmer.Item(
                        modifier = Modifier
                            .size(25.dp, 18.dp),
                        cornerRadius = Dimen.roundCorner5
                    )
                    // weight(1f) lets this bar take whatever row width remains after the three
                    // fixed-size items and the padding2 gaps between them.
                    shimmer.Item(
                        modifier = Modifier
                            .weight(1f)
                            .height(14.dp),
                        cornerRadius = Dimen.roundCorner5
                    )
                    shimmer.Item(
                        modifier = Modifier
                            .size(40.dp, 16.dp),
                        cornerRadius = Dimen.roundCorner5
                    )
                    shimmer.Item(
                        modifier = Modifier
                            .size(Dimen.defaultIconSize),
                        cornerRadius = Dimen.roundCorner5
                    )
                }

                // Foreground
                ForegroundContainer(
                    modifier = Modifier
                        .height(freeSpace.value)
                        .padding(horizontal = Dimen.padding4)
                ) {
                    // Passes the container's shimmer down rather than creating another, so the
                    // card items draw from the same instance as the header and button.
                    PracticeShimmerForeground(
                        shimmer = shimmer
                    )
                }

                // Arrangement.SpaceBetween in the parent Column pins this button placeholder to
                // the bottom. Its defaultButtonHeight is one of the amounts subtracted in
                // onPlaced.
                shimmer.Item(
                    modifier = Modifier
                        .padding(Dimen.padding4)
                        .fillMaxWidth()
                        .height(Dimen.defaultButtonHeight),
                    cornerRadius = Dimen.roundCorner50
                )

            }
        },
        isLoading = true
    )
}

/** The card placeholder: flag and text lines of the question, centred in the card. */
@Composable
private fun PracticeShimmerForeground(shimmer: Shimmer) {
    // spacedBy with CenterVertically keeps padding2 gaps between the items and centres the whole
    // group within the card height taken from freeSpace.
    Column(
        modifier = Modifier.fillMaxSize().padding(Dimen.padding4),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding2, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        shimmer.Item(modifier = Modifier.size(Dimen.flagIconWidth, Dimen.flagIconHeight), cornerRadius = Dimen.roundCorner3)
        // The two text bars have fixed 220dp and 160dp widths that do not follow the card width.
        shimmer.Item(modifier = Modifier.size(220.dp, 24.dp), cornerRadius = Dimen.roundCorner5)
        shimmer.Item(modifier = Modifier.size(160.dp, 16.dp), cornerRadius = Dimen.roundCorner5)
    }
}
