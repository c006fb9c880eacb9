/*
 * Draws a horizontally scrolling bar chart whose column width comes from the chart's measured
 * width, plus a non-scrolling row of shimmer placeholder bars sized the same way. Both composables
 * store their width once, on first placement, in a state holder. From that width and the spacing
 * they compute one column width, then pass each column's index, data and colors to the caller's
 * barBuilder. BarChart keeps no selection of its own: it reads selectedBar and reports taps
 * through onBarSelectChanged, so the caller must pass the new index back in.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import de.obviza.ui.composable.shimmer.Shimmer

/**
 * Upper limit on column width whenever columns are not stretched.
 */
private val columnMaxWidth = 60.dp

@Composable
fun <Bar> BarChart(
    modifier: Modifier = Modifier,
    columnSpacing: Dp,
    series: List<Bar>,
    selectedBar: Int,
    colors: BarChartColors = BarChartColorDefault,
    onBarSelectChanged: (Int) -> Unit,
    maxColumns: Int = 8,
    stretchColumns: Boolean = true,
    barBuilder: @Composable (index: Int, data: Bar, color: BarColor) -> Unit
) {
    // -1 means not yet measured; keying on series drops the stored width when the list changes, so
    // the next placement measures again.
    val chartWidth = remember(series) {
        mutableIntStateOf(-1)
    }
    // A selected bar uses accent for both primary and secondary; this is rebuilt only when colors
    // changes.
    val currentSelectedColor = remember(colors) {
        mutableStateOf(
            BarColor(
                primary = colors.accent,
                secondary = colors.accent,
                background = colors.background
            )
        )
    }
    val currentUnselectedColor = remember(colors) {
        mutableStateOf(
            BarColor(
                primary = colors.primary,
                secondary = colors.secondary,
                background = colors.background
            )
        )
    }
    // Runs whenever series changes. If the current selection lies outside the new list, the caller
    // is asked to select index 0; for an empty list this happens for any selectedBar of 0 or more.
    LaunchedEffect(series) {
        if (selectedBar >= series.size) {
            onBarSelectChanged(0)
        }
    }

    // The chart width is taken once, on the first placement
    Box(modifier = modifier.onPlaced { coordinates ->
        if (chartWidth.intValue == -1) {
            chartWidth.intValue = coordinates.size.width
        }
    }) {
        val density = LocalDensity.current
        // Nothing is drawn until the width is known, so the first composition leaves the box
        // empty.
        if (chartWidth.intValue != -1) {
            val totalBars = series.size
            // The width is shared among at most maxColumns columns; any further bars are reached
            // by scrolling.
            val totalBarsForCalculation = if (totalBars >= maxColumns) maxColumns else totalBars
            // Example: a chart 1000 px wide with 10 px spacing and 8 columns has 70 px of gaps, so
            // each column gets (1000 - 70) / 8 = 116.25 px, converted to dp.
            val columnWidth = remember(chartWidth.intValue, columnSpacing, totalBarsForCalculation) {
                val spaceWidth =
                    with(density) { columnSpacing.toPx() } * (totalBarsForCalculation - 1)
                val columnWidth =
                    with(density) { ((chartWidth.intValue - spaceWidth) / totalBarsForCalculation).toDp() }
                // A column can be wider than 60 dp only when stretching is on and there are at
                // least maxColumns bars; for example, three bars in a wide chart stay at 60 dp.
                if (stretchColumns && totalBars >= maxColumns) columnWidth else minOf(columnMaxWidth, columnWidth)
            }
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(columnSpacing)
            ) {
                items(series.size) { index ->
                    val interactionSource = remember { MutableInteractionSource() }
                    Box(modifier = Modifier
                        .width(columnWidth)
                        .clickable(interactionSource = interactionSource, indication = null) {
                            onBarSelectChanged(index)
                        }) {
                        barBuilder(
                            index,
                            series[index],
                            if (index == selectedBar) currentSelectedColor.value else currentUnselectedColor.value
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun BarChartShimmerView(
    modifier: Modifier = Modifier,
    shimmer: Shimmer,
    columnSpacing: Dp,
    colors: BarChartColors = BarChartColorDefault,
    columnCount: Int = 8,
    maxColumns: Int = 8,
    stretchColumns: Boolean = true,
    barBuilder: @Composable (index: Int, data: Shimmer, color: BarColor) -> Unit
) {
    // Keyed on columnCount, so changing the placeholder count forces a new measurement.
    val chartWidth = remember(columnCount) {
        mutableIntStateOf(-1)
    }
    val unselectedColor = remember(colors) {
        mutableStateOf(
            BarColor(
                primary = colors.primary,
                secondary = colors.secondary,
                background = colors.background
            )
        )
    }

    // The chart width is taken once, on the first placement
    Box(modifier = modifier.onPlaced { coordinates ->
        if (chartWidth.intValue == -1) {
            chartWidth.intValue = coordinates.size.width
        }
    }) {
        val density = LocalDensity.current
        if (chartWidth.intValue != -1) {
            // Same formula as BarChart, but it divides by columnCount without limiting it to
            // maxColumns.
            val columnWidth = remember(chartWidth.intValue, columnSpacing, columnCount) {
                val spaceWidth = with(density) { columnSpacing.toPx() } * (columnCount - 1)
                val columnWidth =
                    with(density) { ((chartWidth.intValue - spaceWidth) / columnCount).toDp() }
                if (stretchColumns && columnCount >= maxColumns) columnWidth else minOf(columnMaxWidth, columnWidth)
            }
            // A plain Row that does not scroll, so all columnCount placeholders are composed at
            // once.
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(columnSpacing),
                verticalAlignment = Alignment.Top
            ) {
                repeat(columnCount) { index ->
                    Box(modifier = Modifier.width(columnWidth)) {
                        barBuilder(
                            index,
                            shimmer,
                            unselectedColor.value
                        )
                    }
                }
            }
        }
    }
}

/**
 * Default palette: gray bars, a magenta accent for the selected bar, and a light gray background.
 */
val BarChartColorDefault = BarChartColors(
    primary = Color.Gray,
    secondary = Color.Gray,
    accent = Color.Magenta,
    background = Color.LightGray
)
