package de.obviza.ui.node.games

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.rive.runtime.kotlin.core.Fit

import de.obviza.shared.domain.model.games.GameScoreRecordModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.composable.RiveAnimation
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
fun ShareAppDialog(
    title: TextRes,
    message: TextRes,
    onShareClick: () -> Unit,
    onCancelClick: () -> Unit,
    onDismiss: () -> Unit,
) =
    CommonDialog(
        isDialogShowing = true,
        icon = ImageRes.IcoShare,
        title = title,
        message = message,
        dismissOnClickOutside = true,
        mainButton = {
            ButtonPrimary(
                text = TextRes.CommonShareAppShareDialogBtnShare,
                textStyle = Phase6Theme.typography.regular16,
                onClick = onShareClick,
                height = Dimen.dialogButtonHeight
            )
        },
        secondaryButton = {
            ButtonThird(
                text = TextRes.CommonShareAppShareDialogBtnCancel,
                textStyle = Phase6Theme.typography.regular16,
                onClick = onCancelClick,
                height = Dimen.dialogButtonHeight
            )
        },
        onDismiss = onDismiss
    )

@Composable
fun ScoreBoard(
    modifier: Modifier = Modifier,
    scoreTitle: TextRes,
    scoreImage: ImageRes?,
    scoreRecords: List<GameScoreRecordModel>,
    lastTry: TextRes,
    onShareSuccessClick: () -> Unit,
) = ForegroundContainer(modifier) {
    Column(
        modifier = Modifier
            .padding(vertical = Dimen.padding6, horizontal = Dimen.padding8),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Weight makes this column take all height not used by the share button, so the button
        // always stays at the bottom.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(Dimen.padding2, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This spacer and the one after the records list share the leftover height equally,
            // which centres the score block and list vertically.
            Spacer(Modifier.weight(1f))

            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(
                        Dimen.padding5,
                        alignment = Alignment.CenterVertically
                    ),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    TextPrimary(
                        modifier = Modifier.fillMaxWidth(),
                        text = scoreTitle,
                        font = Font.Semi24,
                        color = Phase6Theme.colors.accent,
                        textAlign = TextAlign.Center
                    )

                    Box(
                        modifier = Modifier
                            .size(200.dp)
                            .background(Phase6Theme.colors.background, CircleShape),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Unbounded wrapContentSize lets the 315dp animation ignore the 200dp
                        // circle's constraints and stay centred on it. That makes it overflow by
                        // (315 - 200) / 2 = 57.5dp on each side instead of being shrunk to fit.
                        Box(
                            modifier = Modifier.wrapContentSize(Alignment.Center, true),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // When there is no image, the circle stays as a plain background disc
                            // of the same size, so the layout does not shift.
                            scoreImage?.let {
                                RiveAnimation(
                                    Modifier.size(315.dp),
                                    resource = scoreImage,
                                    fit = Fit.FIT_HEIGHT,
                                )
                            }
                        }
                    }

                    TextPrimary(
                        text = TextRes.GameSummaryYourPointsTitle,
                        font = Font.Regular18,
                        color = Phase6Theme.colors.secondary
                    )
                }
            }

            ScoreRecordsList(list = scoreRecords, lastTry = lastTry)

            Spacer(Modifier.weight(1f))
        }

        ButtonThird(
            text = TextRes.GameSummaryBtnShareSuccess, icon = ImageRes.IcoShare,
            onClick = onShareSuccessClick
        )
    }
}

@Composable
private fun ScoreRecordsList(
    modifier: Modifier = Modifier,
    list: List<GameScoreRecordModel>,
    lastTry: TextRes,
) = LazyColumn(modifier = modifier) {
    items(list.size) {
        list[it].apply {
            // Highlighting compares by equality rather than by index, so any later item equal to
            // the first one is highlighted too. With an empty list this lambda never runs, so
            // first() is not reached.
            ScoreRecordItem(list.first() == this, this.position, this.record)
        }
    }
    // The current attempt row is always appended after the records, even when the list is empty.
    item {
        LastRecordItem(lastTry = lastTry)
    }
}


@Composable
fun ScoreRecordItem(highlighted: Boolean, position: TextRes, record: TextRes) {
    val textColor = if (highlighted) Phase6Theme.colors.accent else Phase6Theme.colors.secondary
    // The highlighted row uses the accent colour at 10% opacity behind accent-coloured text.
    val backgroundColor =
        if (highlighted) Phase6Theme.colors.accent.copy(alpha = 0.1f) else Phase6Theme.colors.foreground
    Row(
        modifier = Modifier
            .background(backgroundColor, RoundedCornerShape(Dimen.roundCorner8))
            .padding(vertical = Dimen.padding1, horizontal = Dimen.padding2),
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon-sized box is reserved on every row, so position texts line up whether or not
        // the cup is drawn.
        Box(
            modifier = Modifier.size(Dimen.defaultIconSize),
            contentAlignment = Alignment.TopStart
        ) {
            if (highlighted) {
                Icon(
                    painter = imageResource(ImageRes.IcoCup),
                    contentDescription = null,
                    tint = Phase6Theme.colors.accent
                )
            }
        }

        TextPrimary(text = position, font = Font.Regular16, color = textColor)
        // The weighted spacer pushes the record value to the row's end edge.
        Spacer(Modifier.weight(1f))
        TextPrimary(text = record, font = Font.Regular16, color = textColor)
    }
}

@Composable
fun LastRecordItem(lastTry: TextRes) {
    Box(
        modifier = Modifier
            .background(
                Phase6Theme.colors.secondary.copy(alpha = 0.1f),
                RoundedCornerShape(Dimen.roundCorner8)
            )
            .padding(vertical = Dimen.padding1, horizontal = Dimen.padding2),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.defaultMinSize(minHeight = Dimen.defaultIconSize),
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextPrimary(
                text = TextRes.GameSummaryThisTryDescription,
                font = Font.Semi16,
                color = Phase6Theme.colors.secondary
            )
            Spacer(Modifier.weight(1f))
            TextPrimary(text = lastTry, font = Font.Semi16, color = Phase6Theme.colors.secondary)
        }
    }
}

@Composable
fun TopNavigationBar(title: TextRes, onBackClick: () -> Unit) = TopNavigationBarLite(
    centralContent = {
        NavigationBarTitle(title = title, color = Phase6Theme.colors.primary)
    },
    endContent = {
        NavigationBarIcon(
            icon = ImageRes.IcoBackArrow,
            tint = Phase6Theme.colors.accent,
            onClick = onBackClick,
        )
    }
)
