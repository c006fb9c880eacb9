/*
 * Shows a sheet body with a centred title above a four-column grid of the given avatars. Each tap
 * hands the tapped avatar, unchanged, to the caller's callback. The sheet holds no state of its
 * own. The caller supplies the list and decides what choosing an avatar does.
 */
package de.obviza.ui.node.avatars

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import de.obviza.shared.domain.model.avatars.AvatarModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.theme.Dimen

@Composable
internal fun AvatarsNode.AvatarOptionsSheetContent(
    avatars: List<AvatarModel>,
    onAvatarItemOptionClick: (AvatarModel) -> Unit
) = Column(
    modifier = Modifier.padding(vertical = Dimen.padding6),
    verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
    horizontalAlignment = Alignment.Start
) {
    TextPrimary(
        modifier = Modifier.fillMaxWidth(),
        textRes = TextRes.AvatarsOptionsTitle,
        font = Font.Semi18,
        textAlign = TextAlign.Center
    )
    // Fixed(4) keeps the column count the same on any screen width. For example, nine avatars fill
    // two full rows and leave one item in a third row.
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding6, Alignment.CenterHorizontally),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding6),
        contentPadding = PaddingValues(Dimen.padding4),
    ) {
        // Items are keyed by avatarId, so each item keeps its identity when the list changes
        // order. Compose rejects duplicate keys in a lazy grid, so every avatarId in the list must
        // be unique.
        items(avatars, key = { it.avatarId }) { avatar ->
            AvatarItem(
                model = avatar,
                onAvatarClick = onAvatarItemOptionClick
            )
        }
    }
}
