/*
 * Draws a screen that fills the available space inside the given padding, with the node's
 * input-control header on top and a scrolling list of cards beneath it. The class is itself a
 * composable function, so calling it renders everything. The list's row builder is remembered per
 * data and node, and each row's drawing is handed to inputControlItemContent with the node as
 * renderer.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.reports.input_control.ReportsInputControlCardModel

/**
 * Implementing the composable function type lets an instance be passed anywhere a composable
 * lambda is expected; its constructor values stay fixed for that instance.
 */
private class InputControlCardsListContent(
    private val contentPadding: PaddingValues,
    private val node: ReportsInputControlNode,
    private val data: List<ReportsInputControlCardModel>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            node.InputControlHeader()

            // The lambda is rebuilt only when data or node changes, so the LazyColumn keeps the
            // same content instance across other recompositions.
            val content: LazyListScope.() -> Unit = remember(data, node) {
                {
                    items(
                        count = data.size,
                        contentType = { null },
                        itemContent = inputControlItemContent(
                            data = data,
                            renderer = node,
                        )
                    )
                }
            }

            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                content = content,
            )
        }
    }
}
