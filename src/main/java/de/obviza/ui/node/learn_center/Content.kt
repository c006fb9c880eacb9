/*
 * Shows the learn center's subject list inside a padded, rounded box, or a shimmer placeholder
 * while loading. LearnCenterContentView picks ShimmerView or SubjectsListView from the loading
 * flag. The list is a LazyColumn keyed by each model's id, with one add-book footer after the
 * rows. Each row takes animated tint and alpha from its model's status: loading or locked dims it,
 * and locked also disables the row and adds a full-access button that calls onFooterClick. The
 * caller owns the LazyListState, so the scroll position is held outside this code.
 */
package de.obviza.ui.node.learn_center

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.learn_center.LearnCenterSubjectModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import androidx.compose.foundation.Image
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.shimmer.Shimmer
import de.obviza.ui.extension.Item

/**
 * Entry point for the content area. It passes the three callbacks straight through to the list,
 * and the shimmer view ignores them.
 */
@Composable
fun LearnCenterContentView(
    modifier: Modifier = Modifier,
    loading: Boolean,
    list: List<LearnCenterSubjectModel>,
    state: LazyListState,
    onItemClick: (LearnCenterSubjectModel) -> Unit,
    onFooterClick: (LearnCenterSubjectModel) -> Unit,
    onAddBookClick: () -> Unit
) {
    // Padding is applied before clipRounded, so the rounded clip falls on the inset area and not
    // on the outer bounds.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(Dimen.padding4)
            .clipRounded(),
        contentAlignment = Alignment.TopStart
    ) {
        // While loading is true the list is not composed at all, not even its footer. When loading
        // is false and the list is empty, only the add-book footer shows.
        if (loading) ShimmerView()
        else SubjectsListView(list, state, onItemClick, onFooterClick, onAddBookClick)
    }
}

@Composable
private fun ShimmerView(
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each placeholder cell is 116 dp high and Dimen.padding2 apart. Only the shimmer handle
        // is used; the lambda's other two arguments are ignored.
        ShimmerContainer(
            modifier = Modifier.fillMaxSize(),
            height = 116.dp,
            borderPadding = Dimen.padding2
        ) { shim, _, _ ->
            ForegroundContainer(modifier = Modifier) {
                ShimmerViewContent(shim)
            }
        }
    }
}

@Composable
private fun SubjectsListView(
    list: List<LearnCenterSubjectModel>,
    state: LazyListState,
    onItemClick: (LearnCenterSubjectModel) -> Unit,
    onFooterClick: (LearnCenterSubjectModel) -> Unit,
    onAddBookClick: () -> Unit
) {
    // The spacing uses Dimen.padding2, the same gap as the shimmer cells, so rows and placeholders
    // line up alike.
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        state = state,
        verticalArrangement = Arrangement.spacedBy(Dimen.padding2)
    ) {
        // Rows are keyed by model id, so the ids must be unique within the list, because Compose
        // rejects duplicate keys. Each row reads from the list captured in this composition.
        items(list.size, key = { list[it].id }) { index ->
            ListItem(list[index], onItemClick, onFooterClick)
        }

        // This is appended after all subject rows, so it is always the last entry and is present
        // even when the list is empty.
        item {
            ListFooter(onAddBookClick)
        }
    }
}

/**
 * This is internal rather than private, so other files in the module can place the same add-book
 * footer.
 */
@Composable
internal fun ListFooter(
    onAddBookClick: () -> Unit
) {
    ForegroundContainer {
        // The button has a transparent background and no elevation, so the ForegroundContainer
        // behind it supplies the visible surface. The clip keeps the ripple inside the rounded
        // corners.
        Button(
            modifier = Modifier.clip(RoundedCornerShape(Dimen.roundCorner15)),
            onClick = onAddBookClick,
            elevation = null,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                contentColor = Phase6Theme.colors.foreground
            ),
            contentPadding = PaddingValues(Dimen.padding2),
            content = {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Text(Res.string.fewer_chapters_for_free_title.localized(), style = Phase6Theme.typography.regular16, color = Phase6Theme.colors.primary)
                    Text(
                        Res.string.fewer_chapters_for_free_subtitle.localized(),
                        color = Phase6Theme.colors.textTertiary,
                        style = Phase6Theme.typography.medium14
                    )
                }
            }
        )
    }
}

@Composable
private fun ListItem(
    model: LearnCenterSubjectModel,
    onItemClick: (LearnCenterSubjectModel) -> Unit,
    onFooterClick: (LearnCenterSubjectModel) -> Unit
) {
    // The tint is primary when the status is loading or locked, and accent otherwise. For example,
    // loading=false and locked=false gives accent. A status change animates the colour rather than
    // switching it at once.
    val tintColor by animateColorAsState(
        if (model.status.loading || model.status.locked) Phase6Theme.colors.primary
        else Phase6Theme.colors.accent
    )
    // The cover and the progress-line check share this one value. It eases from 1 to 0.3 when the
    // row becomes loading or locked.
    val generalAlpha by animateFloatAsState(
        if (model.status.loading || model.status.locked) 0.3f else 1f
    )
    val lockedAlpha by animateFloatAsState(
        if (model.status.locked) 0.3f else 1f
    )
    ForegroundContainer {
        // A locked row is disabled, so tapping its body never reaches onItemClick. Only the footer
        // button below gives a locked row any action.
        Button(
            modifier = Modifier.clip(RoundedCornerShape(Dimen.roundCorner15)),
            onClick = { onItemClick(model) },
            enabled = !model.status.locked,
            elevation = null,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                contentColor = Phase6Theme.colors.foreground
            ),
            contentPadding = PaddingValues(Dimen.padding2),
            content = {
                Column(verticalArrangement = Arrangement.spacedBy(Dimen.padding)) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = imageResource(model.subjectCover),
                            contentDescription = null,
                            modifier = Modifier
                                .size(Dimen.bookImage)
                                .alpha(generalAlpha)
                        )
                        Spacer(modifier = Modifier.width(Dimen.padding2))
                        Column(
                            verticalArrangement = Arrangement.spacedBy(Dimen.padding),
                        ) {
                            Text(
                                text = model.status.title.localized(),
                                style = Phase6Theme.typography.medium18.copy(
                                    textAlign = TextAlign.Start,
                                    color = tintColor
                                )
                            )
                            Text(
                                text = model.name.localized(),
                                style = Phase6Theme.typography.semi22.copy(
                                    textAlign = TextAlign.Start,
                                    color = Phase6Theme.colors.primary
                                )
                            )
                            // The footer line shows only while the item is not dimmed.
                            val progressText = model.footerText
                            // The test reads the animated alpha and not the status. So while the
                            // alpha eases from 1 toward 0.3, the line disappears partway, once it
                            // drops below 0.5, and it comes back only after the alpha climbs past
                            // 0.5 again.
                            if (generalAlpha > 0.5f && progressText != null)
                                Text(
                                    text = progressText.localized(),
                                    style = Phase6Theme.typography.medium16.copy(
                                        textAlign = TextAlign.Start,
                                        color = Phase6Theme.colors.textSecondary
                                    )
                                )
                        }
                    }
                    // This is shown only for locked rows and passes the row's own model to
                    // onFooterClick. That gives locked subjects their one interactive target.
                    if (model.status.locked) ListItemFooter(
                        modifier = Modifier.fillMaxWidth(),
                        text = Res.string.get_full_access,
                        icon = Res.image.lock,
                        onClick = { onFooterClick(model) }
                    )
                }
            }
        )
    }
}

/**
 * The defaults are enabled = true and the accent colour; the only caller overrides neither.
 * progressSize is set to the small button height so any progress indicator fits the button.
 */
@Composable
private fun ListItemFooter(
    modifier: Modifier = Modifier,
    text: TextRes,
    icon: ImageRes,
    enabled: Boolean = true,
    onClick: () -> Unit,
    color: Color = Phase6Theme.colors.accent
) {
    ButtonThird(
        modifier = modifier,
        textRes = text,
        iconRes = icon,
        onClick = onClick,
        enabled = enabled,
        color = color,
        textStyle = Phase6Theme.typography.semi14,
        progressSize = Dimen.smallButtonHeight
    )
}

/** Placeholder of a subject row: cover, label and name. */
@Composable
private fun ShimmerViewContent(shimmer: Shimmer) {
    Row(
        modifier = Modifier.padding(Dimen.padding2),
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Stands in for the subject cover, using the cover's width and height so the layout does
        // not jump when real rows replace it.
        shimmer.Item(modifier = Modifier.size(width = Dimen.smallSubjectCoverWidth, height = Dimen.smallSubjectCoverHeight))
        Column(verticalArrangement = Arrangement.spacedBy(Dimen.padding)) {
            // These two bars stand in for the status label and the subject name, stacked with the
            // same spacing as the real text column.
            shimmer.Item(modifier = Modifier.size(width = 120.dp, height = 18.dp))
            shimmer.Item(modifier = Modifier.size(width = 180.dp, height = 22.dp))
        }
    }
}
