package de.obviza.ui.composable

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

/**
 * A dropdown menu whose entries are built lazily, for long lists; 300dp tall, scrolling beyond
 * that. The fixed size answers the menu's intrinsic measurement, which a lazy list cannot.
 */
@Composable
fun LazyDropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    offset: DpOffset = DpOffset(0.dp, 0.dp),
    content: LazyListScope.() -> Unit,
) {
    DropdownMenu(expanded = expanded, onDismissRequest = onDismissRequest, modifier = modifier, offset = offset) {
        LazyColumn(modifier = Modifier.size(width = 200.dp, height = 300.dp), content = content)
    }
}
