/*
 * Renders the card-filter bottom sheet, which fades between a list of filter options and a
 * per-phase selection page, with reset and show-cards buttons below. The top-level function picks
 * each callback from one of three accepted parameter names. It then passes the current
 * SubjectContentFiltersModel down, and the children only report clicks back out. The phase page
 * sums card counts over all phases and gives that total to every row, where BarItem animates a
 * proportional bar and puts the count label inside or after it depending on measured widths. The
 * page switch happens only when the caller changes showPhaseFilters in response to the open and
 * close clicks.
 */
package de.obviza.ui.composable.filters

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.model.filters.SubjectContentFiltersModel
import de.obviza.shared.domain.model.filters.SubjectContentPhaseFilterModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.BottomSheetContent
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.PrimaryCheckbox
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TextPrimaryLite
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.stringResource
import de.obviza.ui.composable.switch_.PrimarySwitch
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

import androidx.compose.runtime.Composable

/**
 * Stateless sheet body driven entirely by its parameters. Every callback can be supplied under any
 * of three parameter names, but at least one of each trio must be non-null, or composition throws
 * IllegalArgumentException. Clicks are forwarded unchanged, so toggling filters, switching pages
 * and updating filteredCardsCount all depend on the caller feeding new values back in.
 */
@Composable
fun FiltersBottomSheetContent(
    showPhaseFilters: Boolean,
    filters: SubjectContentFiltersModel,
    filteredCardsCount: Int,
    onResetFiltersOptionClick: (() -> Unit)? = null,
    onShowCardsOptionClick: (() -> Unit)? = null,
    onOpenPhaseFiltersOptionClick: (() -> Unit)? = null,
    onClosePhaseFiltersOptionClick: (() -> Unit)? = null,
    onInvertDifficultCartFilterOptionClick: (() -> Unit)? = null,
    onInvertImportantCardsFilterOptionClick: (() -> Unit)? = null,
    onInvertLearnedTodayCardsFilterOptionClick: (() -> Unit)? = null,
    onInvertPhaseFilterOptionClick: ((SubjectContentPhaseFilterModel) -> Unit)? = null,
    // Other names callers give the parameters.
    onResetFilters: (() -> Unit)? = null,
    onResetClicked: (() -> Unit)? = null,
    onShowFilteredCards: (() -> Unit)? = null,
    onShowCardsClicked: (() -> Unit)? = null,
    onOpenPhaseFilters: (() -> Unit)? = null,
    onPhaseFiltersClicked: (() -> Unit)? = null,
    onClosePhaseFilters: (() -> Unit)? = null,
    onClosePhaseFiltersClicked: (() -> Unit)? = null,
    onInvertDifficultCards: (() -> Unit)? = null,
    onDifficultCardsClicked: (() -> Unit)? = null,
    onInvertImportantCards: (() -> Unit)? = null,
    onImportantCardsClicked: (() -> Unit)? = null,
    onInvertLearnedTodayCards: (() -> Unit)? = null,
    onLearnedTodayCardsClicked: (() -> Unit)? = null,
    onInvertPhaseFilter: ((SubjectContentPhaseFilterModel) -> Unit)? = null,
    onPhaseFilterClicked: ((SubjectContentPhaseFilterModel) -> Unit)? = null,
) {
    // The first non-null name wins. For example, if both onResetFiltersOptionClick and
    // onResetFilters are passed, only the former is called. If all three are null, composition
    // fails right here, before anything is drawn.
    val onResetFiltersOptionClick = onResetFiltersOptionClick ?: onResetFilters ?: onResetClicked ?: throw IllegalArgumentException("onResetFiltersOptionClick is required")
    val onShowCardsOptionClick = onShowCardsOptionClick ?: onShowFilteredCards ?: onShowCardsClicked ?: throw IllegalArgumentException("onShowCardsOptionClick is required")
    val onOpenPhaseFiltersOptionClick = onOpenPhaseFiltersOptionClick ?: onOpenPhaseFilters ?: onPhaseFiltersClicked ?: throw IllegalArgumentException("onOpenPhaseFiltersOptionClick is required")
    val onClosePhaseFiltersOptionClick = onClosePhaseFiltersOptionClick ?: onClosePhaseFilters ?: onClosePhaseFiltersClicked ?: throw IllegalArgumentException("onClosePhaseFiltersOptionClick is required")
    val onInvertDifficultCartFilterOptionClick = onInvertDifficultCartFilterOptionClick ?: onInvertDifficultCards ?: onDifficultCardsClicked ?: throw IllegalArgumentException("onInvertDifficultCartFilterOptionClick is required")
    val onInvertImportantCardsFilterOptionClick = onInvertImportantCardsFilterOptionClick ?: onInvertImportantCards ?: onImportantCardsClicked ?: throw IllegalArgumentException("onInvertImportantCardsFilterOptionClick is required")
    val onInvertLearnedTodayCardsFilterOptionClick = onInvertLearnedTodayCardsFilterOptionClick ?: onInvertLearnedTodayCards ?: onLearnedTodayCardsClicked ?: throw IllegalArgumentException("onInvertLearnedTodayCardsFilterOptionClick is required")
    val onInvertPhaseFilterOptionClick = onInvertPhaseFilterOptionClick ?: onInvertPhaseFilter ?: onPhaseFilterClicked ?: throw IllegalArgumentException("onInvertPhaseFilterOptionClick is required")
    BottomSheetContent {
        Column(modifier = Modifier) {
            // The Boolean drives the page: true shows phases, false shows the option list,
            // cross-faded. weight(1f, fill = false) lets a tall page shrink so the buttons below
            // stay on screen without forcing a short page to stretch, and animateContentSize
            // smooths the height jump between the two pages.
            AnimatedContent(
                targetState = showPhaseFilters,
                modifier = Modifier
                    .animateContentSize()
                    .weight(weight = 1f, fill = false),
                transitionSpec = { fadeIn() togetherWith fadeOut() },
            ) { page ->
                if (page) {
                    // Receives the whole phase list, and its back arrow reports the close click,
                    // which only takes effect once the caller sets showPhaseFilters to false.
                    PhasesFilterContent(
                        list = filters.phaseFilters,
                        onInvertPhaseFilterOptionClick = onInvertPhaseFilterOptionClick,
                        onBackClick = onClosePhaseFiltersOptionClick,
                    )
                } else {
                    // Only the number of selected phases is passed here, for the badge. The flags
                    // decide how the switches are drawn.
                    FiltersListContent(
                        selectedPhaseFiltersCount = filters.selectedPhases.size,
                        filterOnlyDifficultCards = filters.filterOnlyDifficultCards,
                        filterOnlyImportantCards = filters.filterOnlyImportantCards,
                        filterOnlyLearnedTodayCards = filters.filterOnlyLearnedTodayCards,
                        onOpenPhaseFiltersOptionClick = onOpenPhaseFiltersOptionClick,
                        onInvertDifficultCardsOptionClick = onInvertDifficultCartFilterOptionClick,
                        onInvertImportantCardsOptionClick = onInvertImportantCardsFilterOptionClick,
                        onInvertLearnedTodayCardsOptionClick = onInvertLearnedTodayCardsFilterOptionClick,
                    )
                }
            }
            Column(
                modifier = Modifier.padding(
                    horizontal = Dimen.padding6,
                    vertical = Dimen.padding4,
                ),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
                horizontalAlignment = Alignment.Start,
            ) {
                // Recomputed only when filters changes by equality. Reset is enabled when any
                // filter is active: with no selected phases and all three flags false it is
                // disabled, while a single selected phase enables it.
                val isResetFiltersButtonEnabled = remember(filters) {
                    filters.selectedPhases.isNotEmpty()
                            || filters.filterOnlyDifficultCards
                            || filters.filterOnlyImportantCards
                            || filters.filterOnlyLearnedTodayCards
                }
                ButtonThird(
                    textRes = TextRes.SubjectContentFilterCardsOptionResetFilter,
                    enabled = isResetFiltersButtonEnabled,
                    onClick = onResetFiltersOptionClick,
                )
                // The label text is built from filteredCardsCount, so the button shows the count
                // the caller supplies for the current filters.
                ButtonPrimary(
                    textRes = TextRes.SubjectContentFilterCardsOptionShowCards(
                        filteredCardsCount,
                    ),
                    onClick = onShowCardsOptionClick,
                )
            }
        }
    }
}


/**
 * Stateless option list: a title, a clickable phases row that asks to open the phase page, and a
 * learned-today switch. The row and switch reflect only the values passed in and report taps
 * through the callbacks.
 */
@Composable
internal fun FiltersListContent(
    selectedPhaseFiltersCount: Int,
    filterOnlyDifficultCards: Boolean,
    filterOnlyImportantCards: Boolean,
    filterOnlyLearnedTodayCards: Boolean,
    onOpenPhaseFiltersOptionClick: () -> Unit,
    onInvertDifficultCardsOptionClick: () -> Unit,
    onInvertImportantCardsOptionClick: () -> Unit,
    onInvertLearnedTodayCardsOptionClick: () -> Unit,
) {
    Column(modifier = Modifier) {
        TextPrimary(
            modifier = Modifier.padding(
                start = Dimen.padding6,
                top = Dimen.padding6,
                end = Dimen.padding6,
                bottom = Dimen.padding3,
            ),
            textRes = TextRes.SubjectContentFilterCardsOptionsTitle,
            font = Font.Semi18,
        )
        // The whole row is the click target, so a tap anywhere on it reports the open-phases
        // request.
        TransparentButton(
            onClick = onOpenPhaseFiltersOptionClick,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = Dimen.defaultButtonHeight)
                    .padding(horizontal = Dimen.padding6,),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
            ) {
                Icon(
                    painter = ImageRes.IcoPhaseSystem.imageResource(),
                    contentDescription = null,
                    modifier = Modifier.size(Dimen.defaultIconSize),
                    tint = Phase6Theme.colors.primary,
                )
                TextPrimary(
                    textRes = TextRes.SubjectContentFilterCardsOptionPhases,
                    font = Font.Regular18,
                )
                // The badge appears only for a positive count. For example, three selected phases
                // show "3" in a small accent circle, while zero hides it completely.
                if (selectedPhaseFiltersCount > 0) {
                    Box(
                        modifier = Modifier
                            .size(Dimen.smallIconSize)
                            .background(
                                color = Phase6Theme.colors.accent,
                                shape = CircleShape,
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        TextPrimaryLite(
                            singleLine = true,
                            text = selectedPhaseFiltersCount.toString(),
                            font = Font.Semi10,
                            color = Phase6Theme.colors.foreground,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
        Row(
            modifier = Modifier
                .defaultMinSize(minHeight = Dimen.defaultButtonHeight)
                .padding(horizontal = Dimen.padding6,),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
        ) {
            Icon(
                painter = ImageRes.IcoThumbUp.imageResource(),
                contentDescription = null,
                modifier = Modifier.size(Dimen.defaultIconSize),
                tint = Phase6Theme.colors.primary,
            )
            TextPrimary(
                modifier = Modifier
                    .weight(1f),
                textRes = TextRes.SubjectContentFilterCardsOptionCardsLearnedToday,
                font = Font.Regular18,
            )
            // The switch ignores the new checked value it is given and just reports an invert. It
            // stays visually unchanged until the parent passes the flipped flag back. Remembering
            // the lambda per callback keeps it the same instance across recompositions.
            PrimarySwitch(
                checked = filterOnlyLearnedTodayCards,
                onCheckedChange = remember(onInvertLearnedTodayCardsOptionClick) {
                    {
                        onInvertLearnedTodayCardsOptionClick()
                    }
                },
            )
        }
    }
}


/**
 * Phase selection page: a title bar with a back arrow above a scrollable list with one bar row per
 * phase. The bars are scaled against the summed card count of all phases, so every row shares the
 * same scale.
 */
@Composable
internal fun PhasesFilterContent(
    list: List<SubjectContentPhaseFilterModel>,
    onInvertPhaseFilterOptionClick: (SubjectContentPhaseFilterModel) -> Unit,
    onBackClick: () -> Unit,
) {
    Column(modifier = Modifier.padding(top = Dimen.padding3)) {
        TopNavigationBarLite(
            title = {
                TextPrimary(
                    textRes = TextRes.SubjectContentFilterCardsOptionPhases,
                    font = Font.Semi18,
                )
            },
            start = {
                NavigationBarIcon(
                    modifier = Modifier.padding(start = Dimen.padding2),
                    icon = ImageRes.IcoBackArrow,
                    tint = Phase6Theme.colors.primary,
                    onClick = onBackClick,
                )
            },
            showDivider = false,
        )
        // Clipping comes before scrolling, so rows scroll inside the rounded clip. The list's
        // height is bounded by the weighted AnimatedContent in the sheet.
        Column(
            modifier = Modifier
                .padding(start = Dimen.padding4, end = Dimen.padding8,)
                .clipRounded()
                .verticalScroll(rememberScrollState()),
        ) {
            // Total number of cards across all phases, used to scale each bar
            val maxValue = remember(list) { mutableStateOf(list.sumOf { it.cardsCount }) }
            // Rows follow list order, and every row gets the same total so that bar lengths are
            // comparable.
            list.forEach { item ->
                PhaseFilterItem(
                    model = item,
                    onInvertPhaseFilterOptionClick = onInvertPhaseFilterOptionClick,
                    totalCardsCount = maxValue.value,
                )
            }
        }
    }
}

/**
 * One phase row: a checkbox, an icon or label, and a count bar whose colour follows the checkbox.
 * A phase with no cards is dimmed and cannot be toggled.
 */
@Composable
private fun PhaseFilterItem(
    model: SubjectContentPhaseFilterModel,
    onInvertPhaseFilterOptionClick: (SubjectContentPhaseFilterModel) -> Unit,
    totalCardsCount: Int,
) {
    // A phase with zero cards is drawn at 30% opacity, and the checkbox below is disabled for the
    // same condition.
    Row(
        modifier = Modifier.alpha(if (model.cardsCount == 0) .3f else 1f),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        val selected = model.isSelected
        // Local mirror of the selection, recreated from the model whenever model.isSelected
        // changes. A tap updates it at once, so the checkbox and bar colour react even before the
        // parent delivers a new model.
        val usSelected = remember(selected) { mutableStateOf(model.isSelected) }
        PrimaryCheckbox(
            checked = usSelected.value,
            onCheckedChange = remember(model, onInvertPhaseFilterOptionClick, usSelected) {
                {
                    // The parent is notified with the unchanged model first. Then the local mirror
                    // takes the checkbox's new value, which drives both the checkbox and the bar
                    // colour.
                    onInvertPhaseFilterOptionClick(model)
                    usSelected.value = it
                }
            },
            enabled = model.cardsCount != 0,
            accentColor = Phase6Theme.colors.secondary,
        )
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart,
        ) {
            // Phases without an icon show their label instead
            model.icon?.let { icon ->
                Icon(
                    painter = icon.imageResource(),
                    contentDescription = model.label.stringResource(),
                    modifier = Modifier.size(24.dp),
                    tint = if (model.isLastPhase) Phase6Theme.colors.accent else Phase6Theme.colors.primary,
                )
            } ?: TextPrimary(
                modifier = Modifier.width(24.dp),
                textRes = model.label,
                font = Font.Regular16,
                textAlign = TextAlign.Center,
            )
        }

        // Bar colour animates to accent when the local selection is on and back to primary when it
        // is off.
        BarItem(
            modifier = Modifier
                .padding(start = Dimen.padding1)
                .weight(1f),
            value = model.cardsCount,
            maxValue = totalCardsCount,
            color = animateColorAsState(
                if (usSelected.value) Phase6Theme.colors.accent else Phase6Theme.colors.primary,
            ).value,
            backgroundColor = Phase6Theme.colors.background,
        )
    }
}

/**
 * Horizontal progress bar of value against maxValue inside a rounded track, with the number shown
 * as text. The label sits after the filled part when it fits in the remaining track, otherwise
 * inside the fill in the track colour.
 */
@Composable
private fun BarItem(
    modifier: Modifier = Modifier,
    value: Int,
    maxValue: Int,
    color: Color,
    backgroundColor: Color,
) {
    // Keyed on value and maxValue, so a new count or total gets a fresh Animatable and the bar
    // grows again from 0 rather than from its previous width.
    val progressAnimation = remember(value, maxValue) { Animatable(0f) }

    // Fraction is value divided by maxValue, with the divisor raised to at least 1. For example, 5
    // of 20 animates to 0.25, and a total of 0 with value 0 gives 0f instead of dividing by zero.
    LaunchedEffect(value, maxValue) {
        progressAnimation.animateTo(value / maxValue.coerceAtLeast(1).toFloat())
    }

    val textMeasurer: TextMeasurer = rememberTextMeasurer()
    val density: Density = LocalDensity.current
    val textStyle: TextStyle = Font.Regular14.style()
    // Pixel width the label needs outside the bar: the measured text width plus padding4 converted
    // to pixels. Re-measured only when value changes.
    val textWidth = remember(value) {
        val horizontalPadding = Dimen.padding4
        val textLayoutResult = textMeasurer.measure(
            text = value.toString(),
            style = textStyle,
        )
        textLayoutResult.size.width + with(density) { horizontalPadding.roundToPx() }
    }
    // Both widths start at 0 and are filled in after layout. On the first frame the free space is
    // 0, which is less than any positive textWidth, so the label starts inside the bar and moves
    // after placement recomposes.
    var outerWidth by remember { mutableIntStateOf(0) }
    var barWidth by remember { mutableIntStateOf(0) }
    // The value is drawn inside the bar when the space to its right is too narrow
    val isTextOverflow: Boolean = remember(outerWidth, barWidth, textWidth) {
        (outerWidth - barWidth) < textWidth
    }
    Row(
        modifier = modifier
            .height(25.dp)
            .clip(RoundedCornerShape(Dimen.roundCorner50))
            .onPlaced {
                // Full track width in pixels, reported on every placement.
                outerWidth = it.size.width
            }
            .background(backgroundColor),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .onPlaced {
                    // Width of the filled part in pixels. It grows as progressAnimation runs, so
                    // the overflow decision can flip mid-animation.
                    barWidth = it.size.width
                }
                .fillMaxWidth(progressAnimation.value)
                .background(color),
            contentAlignment = Alignment.CenterEnd,
        ) {
            // Overflow case: for example, a 300 px track, 270 px fill and 40 px label leave 30 px,
            // which is less than 40, so the number is drawn inside the fill in backgroundColor.
            if (isTextOverflow) {
                TextPrimaryLite(
                    modifier = Modifier.padding(horizontal = Dimen.padding2),
                    text = value.toString(),
                    font = Font.Regular14,
                    color = backgroundColor,
                )
            }
        }
        // Exactly one of the two labels is composed. Here the number follows the fill, in the
        // bar's own colour, over the track background.
        if (!isTextOverflow) {
            TextPrimaryLite(
                modifier = Modifier.padding(horizontal = Dimen.padding2),
                text = value.toString(),
                font = Font.Regular14,
                color = color,
            )
        }

    }
}
