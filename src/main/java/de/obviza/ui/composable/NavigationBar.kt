/*
 * Draws the app's bottom tab bar and a top bar for screens, plus the icon, label, badge, title and
 * icon-button pieces they are built from. BottomNavigationBar keeps only the visible tab models
 * and lays them out in a Row inside a Surface. Each tab draws an IconView, with a pulsing
 * BadgeView when flagged, above a TextView label. TopNavigationBarLite picks its three slots from
 * many alias parameters, measures the widths of the two side slots after placement, and uses them
 * to shrink and shift the centre slot. NavigationBarTitle and NavigationBarIcon are typical slot
 * contents and resolve their own alias parameters in the same first-non-null way.
 */
package de.obviza.ui.composable

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.BottomNavigationDefaults
import androidx.compose.material.IconButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.contentColorFor
import androidx.compose.material.primarySurface
import androidx.compose.material.BottomNavigationItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.model.home.HomeBottomNavigationBarItemModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

import kotlin.math.abs

/**
 * A tab is selected when activeTabIndex equals its model's order, not its position in the filtered
 * list, so hiding a tab doesn't change which one is active. For example, activeTabIndex 2 selects
 * the model with order 2 even if it is drawn first. Locked tabs are dimmed to 30% alpha but still
 * get the click handler.
 */
@Composable
fun BottomNavigationBar(
    modifier: Modifier = Modifier,
    activeTabIndex: Int,
    items: List<HomeBottomNavigationBarItemModel>,
    backgroundColor: Color = Phase6Theme.colors.background,
    onClick: (model: HomeBottomNavigationBarItemModel) -> Unit,
) {
    // The filtered list is remembered with the items instance as its key. A new list is filtered
    // again, while recompositions with the same list reuse the result. Models with visibility
    // false are left out entirely.
    BottomNavigation(
        modifier = modifier,
        backgroundColor = backgroundColor,
        elevation = 0.dp,
        content = {
            val visibleItems by remember(items) { mutableStateOf(items.filter { it.visibility }) }
            visibleItems.forEach { model ->
                val isSelected = activeTabIndex == model.order
                // The click lambda is remembered for each onClick and model pair, so every tab
                // keeps a stable handler across recompositions.
                BottomNavigationItem(
                    modifier = Modifier.alpha(if (model.isLock) .3f else 1f),
                    icon = {
                        IconView(model.ico, model.showBadge, isSelected)
                    },
                    selected = isSelected,
                    onClick = remember(onClick, model) { { onClick(model) } },
                    label = {
                        TextView(model.title, isSelected)
                    },
                    alwaysShowLabel = true,
                )
            }
        },
    )
}

/**
 * A Surface supplies background, content colour and elevation for the tab row. The default content
 * colour comes from contentColorFor(backgroundColor), so children that don't set a colour get one
 * matched to the background.
 */
@Composable
private fun BottomNavigation(
    modifier: Modifier = Modifier,
    backgroundColor: Color = MaterialTheme.colors.primarySurface,
    contentColor: Color = contentColorFor(backgroundColor),
    elevation: Dp = BottomNavigationDefaults.Elevation,
    content: @Composable RowScope.() -> Unit,
) {
    Surface(
        modifier = modifier,
        color = backgroundColor,
        contentColor = contentColor,
        elevation = elevation,
    ) {
        // navigationBarsPadding comes before height, so the fixed height applies inside the inset.
        // The row's total height is Dimen.bottomNavigationHeight plus the system navigation bar
        // height. selectableGroup marks the tabs as one group of selectable items for
        // accessibility.
        Row(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .height(Dimen.bottomNavigationHeight)
                .selectableGroup(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
            content = content,
        )
    }
}

/**
 * Stacks the tab icon and the optional badge in one centred Box. The icon is tinted accent when
 * selected and primary otherwise, matching the colour TextView gives the label.
 */
@Composable
internal fun IconView(res: ImageRes, showBadge: Boolean, selected: Boolean) {
    Box(contentAlignment = Alignment.Center) {

        Icon(
            imageResource(res),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 6.dp)
                .size(Dimen.defaultIconSize),
            tint = if (selected) Phase6Theme.colors.accent else Phase6Theme.colors.primary,
        )

        // The outer Box centres the padded badge box, so the badge moves by half of each padding.
        // The 18dp start padding shifts it about 9dp right, and the bottom padding shifts it up,
        // toward the icon's top-right corner.
        if (showBadge) {
            Box(
                Modifier.padding(start = 18.dp, bottom = Dimen.padding2),
                contentAlignment = Alignment.TopEnd,
            ) {
                BadgeView()
            }
        }

    }
}

/**
 * Label drawn as one centred line in Font.Regular12, with bottom padding that keeps it off the
 * bar's lower edge.
 */
@Composable
internal fun TextView(res: TextRes, selected: Boolean) {
    TextPrimary(
        text = res,
        color = if (selected) Phase6Theme.colors.accent else Phase6Theme.colors.primary,
        modifier = Modifier.padding(bottom = Dimen.padding3),
        font = Font.Regular12,
        textAlign = TextAlign.Center,
        singleLine = true,
    )
}

/**
 * Red dot with a pulsing ring drawn over it. In each cycle the ring holds still for 2000 ms, then
 * over 600 ms grows from scale 0.45 to 1 while fading from opaque to invisible, and then restarts
 * from those starting values.
 */
@Composable
fun BadgeView() {
    val animScale = remember {
        Animatable(0.45f)
    }
    val animAlpha = remember {
        Animatable(1f)
    }

    // One remembered spec drives both animations. Because the delay is part of the tween, every
    // repeat of the 2600 ms cycle includes the 2 s pause, and scale and alpha stay in step because
    // their timing is identical.
    val spec = remember {
        infiniteRepeatable<Float>(
            animation = tween(600, delayMillis = 2000, easing = EaseOut),
            repeatMode = RepeatMode.Restart,
        )
    }

    // animateTo with an infinite spec never returns, so scale and alpha each need their own
    // coroutine. Each effect is keyed on a remembered Animatable, so it starts once when the badge
    // enters composition and is cancelled when the badge leaves.
    LaunchedEffect(animScale) {
        animScale.animateTo(
            targetValue = 1f,
            animationSpec = spec,
        )
    }

    LaunchedEffect(animAlpha) {
        animAlpha.animateTo(
            targetValue = 0f,
            animationSpec = spec,
        )
    }

    // The 10dp dot is drawn first and the 22dp ring over it. At scale 0.45 the ring spans about
    // 9.9dp, so each cycle starts with the ring hidden inside the dot.
    Box(contentAlignment = Alignment.Center) {
        Box(
            Modifier
                .size(10.dp)
                .clip(CircleShape)
                .background(Color.Red),
        )
        // The values are read inside the graphicsLayer block, so each animation frame updates only
        // the layer and does not recompose the badge. Scaling happens around the layer's centre.
        Box(
            Modifier.graphicsLayer {
                alpha = animAlpha.value
                scaleX = animScale.value
                scaleY = animScale.value
            }
                .size(22.dp)
                .clip(CircleShape)
                .background(Color.Red),
        )
    }
}

/**
 * Top bar made of a left slot, a weighted centre slot and a right slot, laid out in a Row with
 * fixed height and horizontal padding. Each slot takes the first non-null value from its main
 * parameter and its alias parameters, in the order written.
 */
@Composable
fun TopNavigationBarLite(
    title: (@Composable () -> Unit)? = null,
    leftAction: (@Composable () -> Unit)? = null,
    rightAction: (@Composable RowScope.() -> Unit)? = null,
    statusBarsPadding: Boolean = true,
    // Other names callers give the three slots.
    navigationIcon: TopBarSlot? = null, start: TopBarSlot? = null, leading: TopBarSlot? = null, leadingContent: TopBarSlot? = null,
    startContent: TopBarSlot? = null, navigationContent: TopBarSlot? = null, leftContent: TopBarSlot? = null,
    navigationItem: TopBarSlot? = null, leftNavigationIcon: TopBarSlot? = null, navigationIcons: TopBarSlot? = null,
    backNavigationIcon: TopBarSlot? = null, backButton: TopBarSlot? = null, navigateBackContent: TopBarSlot? = null,
    navigationBarIcon: TopBarSlot? = null, actionsStart: TopBarSlot? = null, navigationButtons: TopBarSlot? = null,
    startActions: TopBarSlot? = null, startIcon: TopBarSlot? = null, titleStart: TopBarSlot? = null,
    actions: TopBarRowSlot? = null, end: TopBarRowSlot? = null, trail: TopBarRowSlot? = null, endContent: TopBarRowSlot? = null,
    trailing: TopBarRowSlot? = null, action: TopBarRowSlot? = null, rightContent: TopBarRowSlot? = null,
    actionRight: TopBarRowSlot? = null, ellipsisContent: TopBarRowSlot? = null,
    titleText: TopBarSlot? = null, headerContent: TopBarSlot? = null, centralContent: TopBarSlot? = null, center: TopBarSlot? = null,
    middleTitle: TopBarSlot? = null, middle: TopBarSlot? = null, centerContent: TopBarSlot? = null, provideContent: TopBarSlot? = null,
    showDivider: Boolean = false, keyboardAction: (() -> Unit)? = null,
    rightLeftIcon: TopBarRowSlot? = null, onBackClick: (() -> Unit)? = null,
) {
    val title = title ?: titleText ?: headerContent ?: centralContent ?: center ?: middleTitle ?: middle
        ?: centerContent ?: provideContent
    // onBackClick is used only when every left-slot parameter is null. In that case the left slot
    // becomes a back arrow that calls it.
    val leftAction = leftAction ?: navigationIcon ?: start ?: leading ?: leadingContent ?: startContent
        ?: navigationContent ?: leftContent ?: navigationItem ?: leftNavigationIcon ?: navigationIcons
        ?: backNavigationIcon ?: backButton ?: navigateBackContent ?: navigationBarIcon ?: actionsStart
        ?: navigationButtons ?: startActions ?: startIcon ?: titleStart
        ?: onBackClick?.let { backIconSlot(it) }
    val rightAction = rightAction ?: actions ?: end ?: trail ?: endContent ?: trailing ?: action ?: rightContent
        ?: actionRight ?: ellipsisContent ?: rightLeftIcon
    // Widths in pixels of the left and right slots, written from onPlaced and read in the centre
    // Layout's measure block. Since they come from placement, the first measure pass sees 0 for
    // both, and writing the real widths triggers another measure.
    var startOffset by remember {
        mutableIntStateOf(0)
    }

    var endOffset by remember { mutableIntStateOf(0) }

    Row(
        modifier = Modifier
            .let {
                // When true, the bar is padded for the status bar.
                if (statusBarsPadding) {
                    it.statusBarsPadding()
                } else it
            }
            .height(Dimen.topNavigationBarHeight)
            .padding(horizontal = Dimen.padding2)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        //left item
        Box(
            modifier = Modifier.onPlaced {
                startOffset = it.size.width
            },
            contentAlignment = Alignment.TopStart,
        ) { leftAction?.invoke() }

        //center item
        Layout(
            content = {
                title?.invoke()
            },
            modifier = Modifier.weight(1f),
        ) { measurables, constraints ->
            // shrink by the width difference of the side items so the title stays centered
            val space = startOffset.let { start ->
                endOffset.let { end ->
                    abs(end - start)
                }
            }

            // The centre area shrinks by space pixels and shifts right only when the right slot is
            // wider. Example: left 48 px, right 144 px, centre width W. Then space is 96 and the
            // shift is 96, so the title box runs from 144 to 48+W in row coordinates, centred at
            // 96+W/2, which is the row's own centre. With the sides swapped, the shift is clamped
            // to 0 and the box ends 96 px early instead.
            var hOffset = endOffset - startOffset

            if (hOffset < 0) hOffset = 0

            // Both bounds are clamped at 0 so that side slots wider than the centre area can't
            // produce negative constraints.
            val childConstraints = constraints.copy(
                minWidth = if (constraints.minWidth - space < 0) 0 else constraints.minWidth - space,
                maxWidth = if (constraints.maxWidth - space < 0) 0 else constraints.maxWidth - space,
            )

            val placeables =
                measurables.mapIndexed { _, measurable -> measurable.measure(childConstraints) }

            // The Layout keeps the full size it was given. A child narrower than the reduced box
            // starts at the box's left edge, and several children sit side by side, each centred
            // vertically.
            layout(constraints.maxWidth, constraints.maxHeight) {
                placeables.forEachIndexed { _, placeable ->

                    placeable.placeRelative(
                        x = hOffset,
                        y = (constraints.maxHeight - placeable.height) / 2,
                    )
                    hOffset += placeable.width
                }
            }
        }

        //right item
        Row(
            modifier = Modifier.onPlaced {
                endOffset = it.size.width
            },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) { rightAction?.invoke(this) }
    }
}

/**
 * Text falls back through the alias parameters to TextRes.Empty, so TextPrimary never gets null.
 * headerColor, when given, replaces color, and text that is too long ends in an ellipsis.
 */
@Composable
fun NavigationBarTitle(
    modifier: Modifier = Modifier,
    text: TextRes? = null,
    color: Color = Phase6Theme.colors.primary,
    font: Font = Font.Semi18,
    textAlign: TextAlign = TextAlign.Center,
    singleLine: Boolean = true,
    // Other names callers give the title and its colour.
    title: TextRes? = null, titleRes: TextRes? = null, textRes: TextRes? = null, navBarHeader: TextRes? = null,
    headerColor: Color? = null,
) {
    val text = text ?: title ?: titleRes ?: textRes ?: navBarHeader ?: TextRes.Empty
    val color = headerColor ?: color
    TextPrimary(
        modifier = modifier,
        text = text,
        color = color,
        font = font,
        textAlign = textAlign,
        singleLine = singleLine,
        overflow = TextOverflow.Ellipsis,
    )
}

/**
 * Icon button whose image, tint, size and click handler each take the first non-null value among
 * their alias parameters. With no image given it shows the back arrow, and with no handler a click
 * does nothing. backgroundColor fills a circle behind the button.
 */
@Composable
fun NavigationBarIcon(
    modifier: Modifier = Modifier,
    imageRes: ImageRes? = null,
    tint: Color = Phase6Theme.colors.primary,
    size: Dp = 30.dp,
    // Other names callers give the parts above.
    icon: ImageRes? = null, image: ImageRes? = null, iconRes: ImageRes? = null, resourceId: ImageRes? = null,
    imageResource: ImageRes? = null, res: ImageRes? = null, img: ImageRes? = null, icoRes: ImageRes? = null,
    imageId: ImageRes? = null,
    color: Color? = null, iconTint: Color? = null, tintColor: Color? = null, colorTint: Color? = null,
    contentColor: Color? = null, icoTint: Color? = null, colorIcon: Color? = null, colorFilter: Color? = null,
    iconSize: Dp? = null, onIconClick: (() -> Unit)? = null,
    iconBackground: Color? = null, backgroundColor: Color = Color.Transparent,
    onClick: (() -> Unit)? = null,
) {
    val imageRes = imageRes ?: icon ?: image ?: iconRes ?: resourceId ?: imageResource ?: res ?: img ?: icoRes
        ?: imageId ?: ImageRes.IcoBack
    val tint = color ?: iconTint ?: tintColor ?: colorTint ?: contentColor ?: icoTint ?: colorIcon ?: colorFilter ?: iconBackground
        ?: tint
    val size = iconSize ?: size
    val onClick = onClick ?: onIconClick ?: {}
    IconButton(
        onClick = remember(onClick) { { onClick() } },
        modifier = modifier.background(backgroundColor, CircleShape),
    ) {
        // The function is called by its full name because the imageResource parameter shadows the
        // top-level function of the same name in this scope.
        Icon(
            painter = de.obviza.ui.composable.imageResource(imageRes),
            contentDescription = null,
            modifier = Modifier.size(size),
            tint = tint,
        )
    }
}

/**
 * Shorthand types for the top bar's slots. The row variant receives RowScope, so right-side
 * content can use Row modifiers such as weight.
 */
private typealias TopBarSlot = @Composable () -> Unit
private typealias TopBarRowSlot = @Composable RowScope.() -> Unit

/** The back arrow as a top bar slot. */
private fun backIconSlot(onBack: () -> Unit): TopBarSlot = { NavigationBarIcon(imageRes = ImageRes.IcoBack, onClick = onBack) }
