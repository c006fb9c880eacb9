package de.obviza.ui.node.shop

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bumble.appyx.core.modality.BuildContext
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.shop.ShopSchoolFilterModel
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import org.koin.core.component.KoinComponent

class ShopBooksSearchNode(
    buildContext: BuildContext,
    private val callback: Callback? = null
) : Node(
    buildContext = buildContext,
    plugins = listOf(callback, logger)
),
    KoinComponent {

    private var isParent = false
    private var cachedParentTitle = "---"
    private var cachedParentContent = HtmlSource("---")

    /**
     * Backed by Compose state: composables that read these lists recompose when they are
     * reassigned, and only this node can assign them.
     */
    var allSchools: List<ShopSchoolFilterModel> by mutableStateOf(listOf())
        private set
    var categorySchools: List<ShopSchoolFilterModel> by mutableStateOf(listOf())
        private set

    /**
     * A fun interface, so the callback can be passed as a lambda.
     */
    fun interface Callback : NodeEvent {
        fun openShopBooks(it: ShopBooksArgs?)
    }

    @Composable
    private fun SchoolFilter(
        selectedId: Int?,
        filters: List<ShopSchoolFilterModel>,
        modifier: Modifier = Modifier
    ) {
        // The fixed 65dp height bounds the grid below, which fills this space and scrolls inside
        // it rather than growing.
        Column(modifier = modifier.height(65.dp)) {
            SchoolFilterList(
                selectedId = selectedId,
                filters = filters,
                onItemClick = { onSchoolSelected(selectedId = it.id) }
            )
        }
    }

    @Composable
    internal fun SchoolFilterList(
        selectedId: Int?,
        filters: List<ShopSchoolFilterModel>,
        onItemClick: (ShopSchoolFilterModel) -> Unit
    ) {
        @Composable
        fun ListItem(
            item: ShopSchoolFilterModel,
            selected: Boolean,
            onClick: (ShopSchoolFilterModel) -> Unit
        ) {
            Button(
                onClick = { onClick(item) },
                modifier = Modifier
                    .border(
                        BorderStroke(1.dp, if (selected) Phase6Theme.colors.accent else Color.Transparent),
                        shape = RoundedCornerShape(Dimen.roundCorner15)
                    )
                    .clip(RoundedCornerShape(Dimen.roundCorner15)),
                elevation = null,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.Transparent,
                    disabledBackgroundColor = Phase6Theme.colors.foreground
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                Column(
                    Modifier
                        .background(Phase6Theme.colors.foreground, RoundedCornerShape(Dimen.roundCorner15))
                        .padding(start = 5.dp, top = 5.dp, end = 5.dp)
                        .fillMaxWidth()
                        .aspectRatio(1.15f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        TextPrimary(
                            text = item.name,
                            font = Font.Regular12,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding3),
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                content = {
                    items(filters, key = { it.id }) { item ->
                        ListItem(
                            item = item,
                            selected = selectedId == item.id,
                            onClick = onItemClick
                        )
                    }
                }
            )
        }
    }

    @Composable
    fun ParentInfoDialog(
        source: HtmlSource,
        onConfirm: () -> Unit,
        onDismiss: () -> Unit
    ) {
        CommonDialog(
            false,
            content = { ParentInfoDialogContent(source) },
            confirmView = { ParentInfoDialogButton(onClick = onConfirm) },
            onDismissRequest = onDismiss
        )
    }
}
