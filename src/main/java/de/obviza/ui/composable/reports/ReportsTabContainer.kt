/*
 * Lays out a reports screen with a tab strip and a content area, arranged according to the current
 * screen orientation from LocalScreenInfo. ReportsTabContainer accepts several alternative
 * parameter names for the height, tabs and content, resolves each to a single value, then hands
 * them to PortraitLayout or LandscapeLayout. In portrait the content sits above the tabs in a
 * column; in landscape the tabs sit left of the content in a row. Both layouts pass their computed
 * PaddingValues into content, so the caller applies that inset itself.
 */
package de.obviza.ui.composable.reports

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import de.obviza.shared.domain.model.common.ScreenInfo
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalScreenInfo

@Composable
fun ReportsTabContainer(
    maxHeight: Dp? = null,
    tabs: (@Composable () -> Unit)? = null,
    content: (@Composable (PaddingValues) -> Unit)? = null,
    // Other names callers give the parameters.
    contentViewHeight: Dp? = null,
    header: (@Composable () -> Unit)? = null,
    tabletHeaderContent: (@Composable () -> Unit)? = null,
    tabView: (@Composable () -> Unit)? = null,
    topContent: (@Composable () -> Unit)? = null,
    listContent: (@Composable (PaddingValues) -> Unit)? = null,
    tabContent: (@Composable (PaddingValues) -> Unit)? = null,
    listView: (@Composable (PaddingValues) -> Unit)? = null,
    bottomContent: (@Composable (PaddingValues) -> Unit)? = null,
) {
    // The first non-null name wins, in the order listed; with none given, the height is
    // Dimen.zero, which PortraitLayout treats as no limit.
    val maxHeight = maxHeight ?: contentViewHeight ?: Dimen.zero
    // Tabs and content have no default, so omitting every alias throws during composition.
    val tabs = tabs ?: header ?: tabletHeaderContent ?: tabView ?: topContent ?: throw IllegalArgumentException("tabs is required")
    val content = content ?: listContent ?: tabContent ?: listView ?: bottomContent ?: throw IllegalArgumentException("content is required")
    val screenInfo = LocalScreenInfo.current

    if (screenInfo.orientation == ScreenInfo.Orientation.Portrait) {
        PortraitLayout(screenInfo, maxHeight, tabs, content)
    } else {
        LandscapeLayout(tabs, content)
    }
}

@Composable
@Suppress("LongMethod")
private fun PortraitLayout(
    screenInfo: ScreenInfo,
    maxHeight: Dp = Dimen.zero,
    tabs: @Composable () -> Unit,
    content: @Composable (PaddingValues) -> Unit,
) {
    // Keyed on screenInfo so the phone check and the values derived from it are recomputed only
    // when the screen info changes.
    val isSmallScreen = remember(screenInfo) {
        screenInfo.deviceType == ScreenInfo.Type.Phone
    }
    // Limit content height only on small screens when a max height is given
    val shouldLimitContentHeight = remember(isSmallScreen, maxHeight) {
        isSmallScreen && maxHeight != Dimen.zero
    }
    val padding = remember(isSmallScreen) {
        if (isSmallScreen) Dimen.padding4 else Dimen.padding8
    }
    // Content keeps only half the padding at the bottom and tabs only half at the top, so the gap
    // between the two boxes adds up to one full padding.
    val contentPadding = remember(padding) {
        PaddingValues(
            start = padding,
            top = padding,
            end = padding,
            bottom = padding / 2,
        )
    }
    val tabsPadding = remember(padding) {
        PaddingValues(
            start = padding,
            top = padding / 2,
            end = padding,
            bottom = padding,
        )
    }
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // With a limit, the content is capped at maxHeight and the tabs box below takes the
        // remaining height; without one, the content takes all leftover height and the tabs box
        // wraps its own size.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (shouldLimitContentHeight) {
                        Modifier.heightIn(max = maxHeight)
                    } else {
                        Modifier.weight(1f)
                    },
                ),
        ) {
            content(contentPadding)
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (shouldLimitContentHeight) {
                        Modifier.weight(1f)
                    } else {
                        Modifier
                    },
                )
                .padding(tabsPadding),
            contentAlignment = Alignment.Center,
        ) {
            tabs()
        }
    }
}

@Composable
private fun LandscapeLayout(
    tabs: @Composable () -> Unit,
    content: @Composable (PaddingValues) -> Unit,
) {
    // Tabs keep half the padding on their end and content half on its start, so the gap between
    // the columns is one full padding8.
    val tabsPadding = remember {
        PaddingValues(
            start = Dimen.padding8,
            top = Dimen.padding14,
            end = Dimen.padding8 / 2,
            bottom = Dimen.padding8,
        )
    }
    val contentPadding = remember {
        PaddingValues(
            start = Dimen.padding8 / 2,
            top = Dimen.padding8,
            end = Dimen.padding8,
            bottom = Dimen.padding8,
        )
    }
    // With weights 1 and 3, the tabs get a quarter of the row width and the content three
    // quarters.
    Row(
        modifier = Modifier.fillMaxSize(),
    ) {
        Box(
            modifier = Modifier
                .padding(tabsPadding)
                .weight(1f),
            contentAlignment = Alignment.TopCenter,
        ) {
            tabs()
        }
        Box(
            modifier = Modifier
                .weight(3f)
                .fillMaxHeight(),
        ) {
            content(contentPadding)
        }
    }
}
