/*
 * Each function here only lays out leaderboard values that arrive already formatted as TextRes or
 * ImageRes. None of them keeps state, and every click goes straight back through a callback.
 * School and user rows share one private row layout and one expanded-details list, so they differ
 * only in avatar, name choice and subtitle. The two list effects are plain functions, not
 * composables: the caller decides when they run and what isAtBottom means, and they only turn that
 * into a page request sized by the list.
 */
package de.obviza.ui.node.leaderboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.leaderboard.LeaderboardGeneralStatisticsDataModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardSchoolStatisticsModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardStatisticTabItemModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardTab
import de.obviza.shared.domain.model.leaderboard.LeaderboardUserStatisticsModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.NotFoundPlaceholder
import de.obviza.ui.composable.RiveAnimation
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.UnknownErrorPlaceHolder
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.shimmer.RectShape
import de.obviza.ui.node.leaderboard.composable.SchoolsStatisticsShimmerView
import de.obviza.ui.node.leaderboard.composable.UsersStatisticsShimmerView
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

// Parts of LeaderboardNode: dialog, top bar, tabs, general statistics, time period and list rows.

/**
 * Share of the leaderboard or of a school invitation; tapping outside dismisses it. A Rive image
 * (the school invitation's) plays as an animation: it is no drawable to draw as the icon.
 */
@Composable
internal fun ShareAppDialog(
    image: ImageRes,
    title: TextRes,
    subTitle: TextRes,
    isSchoolInvite: Boolean,
    onShareClick: () -> Unit,
    onCancelClick: () -> Unit,
    onDismiss: () -> Unit
) = CommonDialog(
    isCancelable = true,
    icon = image.takeUnless { it.isDynamic_ },
    contentTopSlot = if (image.isDynamic_) { { RiveAnimation(Modifier.size(160.dp), res = image) } } else null,
    title = title,
    subtitle = subTitle,
    primaryButton = {
        ButtonPrimary(
            text = TextRes.CommonShareAppShareDialogBtnShare,
            onClick = onShareClick,
            textStyle = Phase6Theme.typography.regular16,
            height = Dimen.dialogButtonHeight
        )
    },
    thirdBtn = {
        ButtonThird(
            text = TextRes.CommonShareAppShareDialogBtnCancel,
            onClick = onCancelClick,
            textStyle = Phase6Theme.typography.regular16,
            height = Dimen.dialogButtonHeight
        )
    },
    onDismiss = onDismiss
)

/**
 * Each one-line wrapper below fixes an icon, tint or placeholder, so the node supplies only the
 * text or the click handler.
 */
@Composable
internal fun TopNavigationBarTitle(title: TextRes) = NavigationBarTitle(text = title)

@Composable
internal fun TopNavigationBarActionBack(onBackClick: () -> Unit) =
    NavigationBarIcon(imageRes = ImageRes.IcoBackArrow, tint = Phase6Theme.colors.accent, onClick = onBackClick)

/**
 * As a RowScope extension this can only be called inside a Row. It adds two accent-tinted icons
 * side by side, info first and share second.
 */
@Composable
internal fun RowScope.TopNavigationBarActionInfo(onInfoClick: () -> Unit, onShareClick: () -> Unit) {
    NavigationBarIcon(imageRes = ImageRes.IcoInfo, tint = Phase6Theme.colors.accent, onClick = onInfoClick)
    NavigationBarIcon(imageRes = ImageRes.IcoShare, tint = Phase6Theme.colors.accent, onClick = onShareClick)
}

/** One tab: its icon and title in the tab's content colour. */
@Composable
internal fun TabLayoutItemContent(
    onTabClick: (LeaderboardTab) -> Unit,
    data: LeaderboardStatisticTabItemModel,
    contentColor: Color
) {
    // The whole tab is one transparent button, so a tap anywhere on the icon or title reports
    // data.tab to onTabClick.
    TransparentButton(onClick = { onTabClick(data.tab) }) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(Dimen.padding2),
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding1, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icon and title both take the caller's contentColor. Nothing in this function decides
            // which tab looks selected.
            Icon(painter = imageResource(data.icon), contentDescription = null, tint = contentColor, modifier = Modifier.size(Dimen.smallIconSize))
            TextPrimary(text = data.title, font = Font.Semi14, color = contentColor)
        }
    }
}

/**
 * height is a plain Float read as dp and applied only as a minimum, so the shimmer can grow past
 * it. For example, 300f gives at least 300.dp.
 */
@Composable
internal fun SchoolsStatisticsListShimmer(height: Float) =
    SchoolsStatisticsShimmerView(Modifier.defaultMinSize(minHeight = height.dp))

/**
 * Follows the same rule as the school shimmer: a Float height read as dp and used as a minimum.
 */
@Composable
internal fun UsersStatisticsListShimmer(height: Float) =
    UsersStatisticsShimmerView(Modifier.defaultMinSize(minHeight = height.dp))

/**
 * Offline and unknown errors get different placeholders, but both take a single retry callback, so
 * one handler can serve both.
 */
@Composable
internal fun PageRetryContent(onRetryClick: () -> Unit) =
    NoInternetConnectionPlaceHolder(onRetry = onRetryClick)

@Composable
internal fun PageUnknownErrorContent(onRetryClick: () -> Unit) =
    UnknownErrorPlaceHolder(onRetry = onRetryClick)

/** A list without entries for this tab and period. */
@Composable
internal fun PageEmptyContent() {
    // The placeholder sits alone in a Column, with its button turned off, so this state offers the
    // user no action.
    Column {
        NotFoundPlaceholder(topIcon = ImageRes.IcoLeaderboards, isNeedToShowButton = false)
    }
}

/** Placeholders of the three general statistics. */
@Composable
internal fun GeneralStatisticsShimmerContent(height: Dp) {
    // Here the caller's Dp height is applied exactly rather than as a minimum, unlike the list
    // shimmers above.
    Row(
        modifier = Modifier.fillMaxWidth().height(height).padding(horizontal = Dimen.padding4),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Three evenly spaced columns, one for each general statistic. Each shows a round
        // placeholder the size of an icon above a 60 by 16 dp bar.
        repeat(3) {
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(Dimen.padding1)) {
                RectShape(width = Dimen.defaultIconSize, height = Dimen.defaultIconSize, shape = CircleShape)
                RectShape(width = 60.dp, height = 16.dp)
            }
        }
    }
}

/**
 * Shared by all three statistics cells. The optional icon is drawn above the value in the accent
 * colour, and both are centred horizontally.
 */
@Composable
private fun GeneralStatisticsCell(icon: ImageRes?, value: TextRes, font: Font) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Dimen.padding1)
    ) {
        // A null icon leaves only the text, with no gap kept for the icon, because spacedBy only
        // adds space between children that exist.
        icon?.let {
            Icon(painter = imageResource(it), contentDescription = null, tint = Phase6Theme.colors.accent, modifier = Modifier.size(Dimen.defaultIconSize))
        }
        TextPrimary(text = value, font = font, textAlign = TextAlign.Center)
    }
}

/**
 * Shows participantsIcon above participantsCount in Semi16.
 */
@Composable
internal fun GeneralStatisticsParticipantsContent(model: LeaderboardGeneralStatisticsDataModel) =
    GeneralStatisticsCell(model.participantsIcon, model.participantsCount, Font.Semi16)

/**
 * The total learned cards count has no icon and uses the larger Semi24 font, unlike the other two
 * cells.
 */
@Composable
internal fun GeneralStatisticsTotalCardsContent(model: LeaderboardGeneralStatisticsDataModel) =
    GeneralStatisticsCell(null, model.totalLearnedCardsCount, Font.Semi24)

/**
 * Shows averageCardsIcon above averageCardsCount in Semi16.
 */
@Composable
internal fun GeneralStatisticsPositionContent(model: LeaderboardGeneralStatisticsDataModel) =
    GeneralStatisticsCell(model.averageCardsIcon, model.averageCardsCount, Font.Semi16)

/**
 * Back and forward chevrons in the accent colour. Which period a tap moves to is left to onClick.
 */
@Composable
internal fun TimePeriodBackIcon(onClick: () -> Unit) =
    NavigationBarIcon(imageRes = ImageRes.IcoChevronBack, tint = Phase6Theme.colors.accent, onClick = onClick)

@Composable
internal fun TimePeriodForwardIcon(onClick: () -> Unit) =
    NavigationBarIcon(imageRes = ImageRes.IcoChevronNext, tint = Phase6Theme.colors.accent, onClick = onClick)

/** The period's title and, when given, its dates or time left. */
@Composable
internal fun TimePeriodContent(title: TextRes, text: TextRes?) {
    // The title and the optional line below it are both centred across the full width.
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        TextPrimary(text = title, font = Font.Semi16, textAlign = TextAlign.Center)
        // When text is null the second line is skipped, and only the title remains.
        text?.let { TextPrimary(text = it, font = Font.Regular12, color = Phase6Theme.colors.secondary, textAlign = TextAlign.Center) }
    }
}

/** Asks for the next page once the list is scrolled to its end. */
internal fun schoolsStatisticsListEffect(
    onScrollToBottom: (Int) -> Unit,
    schools: List<LeaderboardSchoolStatisticsModel>,
    isAtBottom: Boolean
) {
    // Requests the next page with the current size, which the caller can use as an offset: with 20
    // schools loaded, reaching the bottom calls onScrollToBottom(20). An empty list never triggers
    // a request. Each call with isAtBottom true repeats the request, because nothing here
    // remembers earlier calls.
    if (isAtBottom && schools.isNotEmpty()) onScrollToBottom(schools.size)
}

internal fun usersStatisticsListEffect(
    onScrollToBottom: (Int) -> Unit,
    list: List<LeaderboardUserStatisticsModel>,
    isAtBottom: Boolean
) {
    // Users follow the same rule: 50 loaded users at the bottom call onScrollToBottom(50), and an
    // empty list asks for nothing.
    if (isAtBottom && list.isNotEmpty()) onScrollToBottom(list.size)
}

/**
 * One row layout serves both schools and users: position, avatar slot, a name block that takes the
 * free width, then the score. Position, name and score use accentColor, while the subtitle stays
 * in the secondary colour.
 */
@Composable
private fun StatisticsRow(position: TextRes, avatar: @Composable () -> Unit, name: TextRes, subtitle: TextRes?, score: TextRes, accentColor: Color) {
    // 72 dp is only a minimum height, so a name with a subtitle can make the row taller. The user
    // shimmer rows use the same 72 dp.
    Row(
        modifier = Modifier.fillMaxWidth().defaultMinSize(minHeight = 72.dp).padding(horizontal = Dimen.padding4),
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding3),
        verticalAlignment = Alignment.CenterVertically
    ) {
        TextPrimary(text = position, font = Font.Semi16, color = accentColor)
        avatar()
        // A weight of 1 gives the name block all the width between the avatar and the score.
        Column(modifier = Modifier.weight(1f)) {
            TextPrimary(text = name, font = Font.Semi16, color = accentColor)
            subtitle?.let { TextPrimary(text = it, font = Font.Regular12, color = Phase6Theme.colors.secondary) }
        }
        TextPrimary(text = score, font = Font.Semi16, color = accentColor)
    }
}

@Composable
private fun ExpandedDetails(values: List<TextRes>) {
    // The details use the same side padding as the row above and bottom padding only, so they sit
    // directly under it.
    Column(
        modifier = Modifier.fillMaxWidth().padding(start = Dimen.padding4, end = Dimen.padding4, bottom = Dimen.padding2),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding1)
    ) {
        // Writes one line per value, in list order.
        values.forEach { TextPrimary(text = it, font = Font.Regular14) }
    }
}

/** A school row; an expanded row shows how its cards were learned. */
@Composable
internal fun SchoolStatisticsItemContent(mine: Boolean, accentColor: Color, model: LeaderboardSchoolStatisticsModel) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The building icon is accent-tinted for the user's own school (mine) and primary
        // otherwise. The text colour comes separately from accentColor, so the two can differ.
        StatisticsRow(
            position = model.schoolPosition,
            avatar = {
                Icon(
                    painter = imageResource(ImageRes.IcoSchoolBuilding),
                    contentDescription = null,
                    tint = if (mine) Phase6Theme.colors.accent else Phase6Theme.colors.primary,
                    modifier = Modifier.size(Dimen.leaderboardSchoolStatisticsIconSize)
                )
            },
            name = model.schoolName,
            subtitle = model.schoolAddress,
            score = model.schoolScore,
            accentColor = accentColor
        )
        // Expanded details always list regularly learned cards, then cards learned for a test,
        // then new vocabulary.
        if (model.isExpanded) ExpandedDetails(listOf(model.learnedRegularlyCards, model.learnedForTestCards, model.newVocabulary))
    }
}

/** A user row, under the pseudonym where the user hides the name; expanded it shows the details. */
@Composable
internal fun LeaderboardNode.UserStatisticsItemContent(model: LeaderboardUserStatisticsModel, accentColor: Color) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The pseudonym replaces the user name whenever hideName is set. Users get no subtitle,
        // and the avatar is clipped to a circle at the same size as the school icon.
        StatisticsRow(
            position = model.userPosition,
            avatar = {
                Image(
                    painter = imageResource(model.userAvatar),
                    contentDescription = null,
                    modifier = Modifier.size(Dimen.leaderboardSchoolStatisticsIconSize).clip(CircleShape)
                )
            },
            name = if (model.hideName) model.pseudonym else model.userName,
            subtitle = null,
            score = model.userScore,
            accentColor = accentColor
        )
        // Uses the same three details, in the same order, as an expanded school row.
        if (model.isExpanded) ExpandedDetails(listOf(model.learnedRegularlyCards, model.learnedForTestCards, model.newVocabulary))
    }
}
