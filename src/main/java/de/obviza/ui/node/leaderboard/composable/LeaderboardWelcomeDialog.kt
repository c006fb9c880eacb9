/*
 * Builds a leaderboard welcome dialog with a scrollable body, a single acknowledge button and a
 * dismiss callback. Inside the body, a table of points per learning activity comes first and a
 * data-privacy section second. The caller owns all state: the switch's checked value and its
 * locked flag come in as parameters, and every user action is reported through a callback. Nothing
 * here changes state itself, so a toggle only shows up after the caller recomposes with new
 * values.
 */
package de.obviza.ui.node.leaderboard.composable

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.model.leaderboard.LeaderboardLearningActivityPointsDataModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.switch_.PrimarySwitch
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Stateless entry point; it passes the three callbacks through unchanged, and redraws only when
 * the caller supplies new flags or a new list.
 */
@Composable
fun LeaderboardWelcomeDialog(
    isReplaceFirstNameLocked: Boolean,
    isReplaceFirstNameEnabled: Boolean,
    learningActivityPoints: List<LeaderboardLearningActivityPointsDataModel>,
    onReplaceFirstNameChange: (replace: Boolean) -> Unit,
    onDismiss: () -> Unit,
    onUnderstoodClick: () -> Unit
) {
    // The dialog width is capped at 617 dp, and the title and subtitle come from fixed text
    // resources.
    CommonDialog(
        title = TextRes.LeaderboardWelcomeDialogTitle,
        description = TextRes.LeaderboardWelcomeDialogSubtitle,
        maxWidth = 617.dp,
        content = {
            val scrollState = rememberScrollState()
            Column(
                modifier = Modifier.verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The points table is placed above the privacy block, and both share one vertical
                // scroll so that a long activity list cannot push the switch out of reach.
                PointsTable(learningActivityPoints = learningActivityPoints)
                DataPrivacy(
                    isReplaceFirstNameLocked = isReplaceFirstNameLocked,
                    isReplaceFirstNameEnabled = isReplaceFirstNameEnabled,
                    onReplaceFirstNameChange = onReplaceFirstNameChange
                )
            }
        },
        primaryButton = {
            ButtonPrimary(
                text = TextRes.LeaderboardWelcomeDialogBtnUnderstood,
                onClick = onUnderstoodClick,
                maxHeight = Dimen.dialogButtonHeight,
                textStyle = Font.Regular16.style()
            )
        },
        onDismiss = onDismiss
    )
}

/**
 * Renders a section title, a divider, a fixed header row, and then one row per list entry in list
 * order.
 */
@Composable
private fun PointsTable(learningActivityPoints: List<LeaderboardLearningActivityPointsDataModel>) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TextPrimary(
            text = TextRes.LeaderboardWelcomeDialogPointsForActivityTitle,
            font = Font.Semi16,
            modifier = Modifier.padding(vertical = Dimen.padding1)
        )
        Divider(thickness = Dimen.dividerThickness, color = Phase6Theme.colors.background)
        Row(
            modifier = Modifier.padding(vertical = Dimen.padding4),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            TextPrimary(
                text = TextRes.LeaderboardWelcomeDialogLearningActivityHeaderTitle,
                font = Font.Regular16
            )
            // The weighted spacer takes all the free width, which pushes the second header text to
            // the row's right edge, above the points column.
            Spacer(modifier = Modifier.weight(1f))
            TextPrimary(
                text = TextRes.LeaderboardWelcomeDialogLearningActivityHeaderText,
                font = Font.Regular16,
                textColor = Phase6Theme.colors.accent
            )
        }

        // An empty list leaves only the title and header row. Duplicate entries are drawn as
        // separate rows, since nothing is filtered.
        learningActivityPoints.forEach {
            Row(
                modifier = Modifier.padding(vertical = Dimen.padding1),
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon has no content description, so accessibility services announce only the
                // title and points texts beside it.
                Icon(
                    painter = imageResource(res = it.icon),
                    contentDescription = null,
                    modifier = Modifier.size(Dimen.defaultIconSize),
                    tint = Phase6Theme.colors.primary
                )
                TextPrimary(text = it.title, font = Font.Regular16)
                Spacer(modifier = Modifier.weight(1f))
                // The value is shown exactly as the model supplies it, so any formatting must
                // happen before it reaches this composable.
                TextPrimary(
                    text = it.pointsCount,
                    font = Font.Regular16,
                    textColor = Phase6Theme.colors.accent
                )
            }
        }
    }
}

/**
 * Shows the first-name replacement switch, its explanation text and, when locked, a notice that
 * explains the lock.
 */
@Composable
private fun DataPrivacy(
    isReplaceFirstNameLocked: Boolean,
    isReplaceFirstNameEnabled: Boolean,
    onReplaceFirstNameChange: (replace: Boolean) -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TextPrimary(
            text = TextRes.LeaderboardWelcomeDialogDataPrivacyHeaderTitle,
            font = Font.Semi16,
            modifier = Modifier.padding(
                top = Dimen.padding5,
                bottom = Dimen.padding1
            )
        )
        Divider(thickness = Dimen.dividerThickness, color = Phase6Theme.colors.background)
        // Dimmed while the setting is locked
        Row(
            modifier = Modifier
                .padding(top = Dimen.padding1)
                .alpha(if (isReplaceFirstNameLocked) 0.3f else 1.0f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextPrimary(
                text = TextRes.LeaderboardWelcomeDialogReplaceFirstNameTitle,
                font = Font.Regular16
            )
            Spacer(modifier = Modifier.weight(1f))
            // When locked, the switch still shows the current value but cannot be toggled. When
            // unlocked, each toggle only calls the callback, and the switch keeps the old position
            // until the caller passes a new isReplaceFirstNameEnabled.
            PrimarySwitch(
                checked = isReplaceFirstNameEnabled,
                enabled = !isReplaceFirstNameLocked,
                onCheckedChange = onReplaceFirstNameChange
            )
        }
        // The explanation text uses the same 0.3 alpha as the switch row, so the whole setting
        // fades together.
        TextPrimary(
            modifier = Modifier.alpha(if (isReplaceFirstNameLocked) 0.3f else 1.0f),
            text = TextRes.LeaderboardWelcomeDialogDataPrivacyHeaderText,
            font = Font.Regular12
        )

        // The lock notice is added only while locked and is removed entirely when unlocked, so the
        // column height changes with the flag.
        if (isReplaceFirstNameLocked) {
            LockDescription(
                modifier = Modifier.padding(top = Dimen.padding4),
                res = TextRes.LeaderboardWelcomeDialogMsgUserFirstNameLockedByParentSubtitle
            )
        }
    }
}

/**
 * Draws a bordered, full-width notice with a lock icon followed by the given text.
 */
@Composable
private fun LockDescription(
    modifier: Modifier = Modifier,
    res: TextRes
) {
    // One accent color is read once and reused for the border, the icon tint and the text, so all
    // three always match.
    val primaryColor = Phase6Theme.colors.accent
    // Modifier order matters here: the caller's modifier, such as the top padding, applies outside
    // the border, and the inner padding2 keeps the icon and text away from the border line.
    Row(
        modifier = modifier
            .border(
                width = 1.dp,
                color = primaryColor,
                shape = RoundedCornerShape(Dimen.roundCorner15)
            )
            .padding(Dimen.padding2)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = imageResource(res = ImageRes.IcoLock),
            contentDescription = null,
            modifier = Modifier.padding(end = Dimen.padding2),
            tint = primaryColor
        )
        TextPrimary(
            text = res,
            font = Font.Regular12,
            textColor = primaryColor,
            textAlign = TextAlign.Start
        )
    }
}
