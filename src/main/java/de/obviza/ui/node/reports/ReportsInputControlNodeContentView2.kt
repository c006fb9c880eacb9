/*
 * Lays out the input-control card list. A full-width blur container wraps the node's card list,
 * and loading, refresh state, padding and the refresh callback pass straight through.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import de.obviza.shared.domain.model.reports.input_control.ReportsInputControlModel
import de.obviza.ui.composable.BlurContainer
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.theme.Dimen

/** Card list inside a container that is blurred for accounts without premium. */
@Composable
internal fun ReportsInputControlNodeContentView2(
    hasPremiumAccount: Boolean,
    node: ReportsInputControlNode,
    data: ReportsInputControlModel?,
    loading: Boolean,
    refreshing: Boolean,
    onRefresh: () -> Unit,
    paddingValues: PaddingValues,
) {
    // Blurring turns on whenever hasPremiumAccount is false; the list content is supplied either
    // way.
    BlurContainer(
        modifier = Modifier.fillMaxWidth().clipRounded(Dimen.zero, Dimen.zero),
        blurred = !hasPremiumAccount,
    ) {
        // cards is null whenever data is null, and that null is handed to the list unchanged.
        node.InputControlCardsList(
            modifier = Modifier.fillMaxSize(),
            cards = data?.cards,
            loading = loading,
            refreshing = refreshing,
            paddingValues = paddingValues,
            onRefresh = onRefresh,
        )
    }
}
