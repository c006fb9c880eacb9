/*
 * Shows settings rows in a lazy list. SettingsContentView takes the first non-null list and the
 * first non-null change callback among its alias parameters, and can add a header item. Unless it
 * is loading, it hands each row, its index and that callback to SettingsContentItem. Each Item*
 * composable draws one kind of row. Rows with a lock flag make their controls inert while the row
 * is disabled or locked, and show the lock text underneath through LockText.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextAlign
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.slider.PrimarySlider
import de.obviza.ui.composable.switch_.PrimarySwitch
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * The list of settings rows; every change a row reports goes to the one update callback. While
 * loading, the list is not shown.
 */
@Composable
fun SettingsContentView(
    modifier: Modifier = Modifier,
    mod: Modifier = Modifier,
    loading: Boolean = false,
    isLoading: Boolean = false,
    settingsData: List<SettingsDataModel>? = null,
    data: List<SettingsDataModel>? = null,
    dataList: List<SettingsDataModel>? = null,
    settings: List<SettingsDataModel>? = null,
    headerView: (@Composable () -> Unit)? = null,
    onUpdate: ((SettingsDataModel.Update<*>) -> Unit)? = null,
    onSettingsDataChanged: ((SettingsDataModel.Update<*>) -> Unit)? = null,
    onSettingsAction: ((SettingsDataModel.Update<*>) -> Unit)? = null,
) {
    // The list parameters are tried in the order written and the first non-null one wins. With
    // none given the list is empty, so only the header, if there is one, appears.
    val items = settingsData ?: data ?: dataList ?: settings ?: emptyList()
    // The callbacks use the same first-non-null rule. With none given, the empty lambda silently
    // drops every reported change.
    val onDataChanged: (SettingsDataModel.Update<*>) -> Unit = onUpdate ?: onSettingsDataChanged ?: onSettingsAction ?: {}
    // modifier is applied before mod, and full width comes after both. Dimen.padding4 pads every
    // side of the list content.
    LazyColumn(
        modifier = modifier.then(mod).fillMaxWidth(),
        contentPadding = androidx.compose.foundation.layout.PaddingValues(Dimen.padding4),
    ) {
        // The header is its own item above the rows, so it stays visible while loading.
        if (headerView != null) {
            item { headerView() }
        }
        // Either loading flag removes all rows; the header is unaffected.
        if (!(loading || isLoading)) {
            // SettingsContentItem gets the row, its index and the shared callback, and its result
            // is invoked with this item scope as receiver.
            itemsIndexed(items) { index, item ->
                SettingsContentItem(item, index, onDataChanged)(this)
            }
        }
    }
}

/**
 * Each line is optional, and with both null the column is empty. spacedBy only adds space between
 * children, so a single line gets no extra gap.
 */
@Composable
private fun ItemTitle(title: TextRes?, subTitle: TextRes?, modifier: Modifier = Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(Dimen.padding1)) {
        if (title != null) TextPrimary(res = title, font = Font.Regular16)
        if (subTitle != null) TextPrimary(res = subTitle, font = Font.Regular14, color = Phase6Theme.colors.secondary)
    }
}

/**
 * A locked row without lockText shows nothing here, and so does an unlocked row that has a
 * lockText.
 */
@Composable
private fun LockText(isLock: Boolean, lockText: TextRes?) {
    if (isLock && lockText != null) {
        TextPrimary(res = lockText, font = Font.Regular12, color = Phase6Theme.colors.accent)
    }
}

/**
 * A header with no text draws nothing at all, not even its padding.
 */
@Composable
internal fun ItemHeader(item: SettingsDataModel.HeaderLabel) {
    item.text?.let { TextPrimary(res = it, font = Font.Semi18, modifier = Modifier.padding(vertical = Dimen.padding2)) }
}

/**
 * The switch is enabled only when the row is enabled and not locked. The title takes the remaining
 * width, which pushes the switch to the end of the row.
 */
@Composable
internal fun ItemState(item: SettingsDataModel.State, onStateChanged: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
        ItemTitle(item.title, item.subTitle, Modifier.weight(1f))
        PrimarySwitch(checked = item.state, enabled = item.enabled && !item.isLock, onCheckedChange = onStateChanged)
    }
    LockText(item.isLock, item.lockText)
}

/**
 * Each option is paired with the subtitle at the same index; a null subtitle list or a shorter one
 * yields TextRes.Empty. For example, 3 options with 2 subtitles give the third option Empty. A
 * disabled or locked row still draws the group but drops selections in onSelect.
 */
@Composable
internal fun ItemSelectOne(item: SettingsDataModel.SelectOne, onOptionSelected: (Int) -> Unit) {
    RadioButtonGroup(
        selectedIndex = item.selectedIndex,
        items = item.items.mapIndexed { i, res -> res to (item.subTitle?.getOrNull(i) ?: TextRes.Empty) },
        onSelect = { if (item.enabled && !item.isLock) onOptionSelected(it) },
    )
    LockText(item.isLock, item.lockText)
}

/**
 * Options bring their own title and description. The action text below stays clickable even when
 * the row is disabled or locked; only the option selection is gated.
 */
@Composable
internal fun ItemSelectOneWithAction(
    item: SettingsDataModel.SelectOneWithAction,
    onOptionSelected: (Int) -> Unit,
    onActionRequested: () -> Unit,
) {
    item.subTitle?.let { TextPrimary(res = it, font = Font.Regular14, color = Phase6Theme.colors.secondary) }
    RadioButtonGroup(
        selectedIndex = item.selectedIndex,
        items = item.items.map { it.title to it.description },
        onSelect = { if (item.enabled && !item.isLock) onOptionSelected(it) },
    )
    ItemActionText(item.actionText, onActionRequested)
    LockText(item.isLock, item.lockText)
}

/**
 * clickable comes before padding, so the vertical padding is part of the tap area.
 */
@Composable
private fun ItemActionText(text: TextRes, onClick: () -> Unit) {
    TextPrimary(
        modifier = Modifier.clickable(onClick = onClick).padding(vertical = Dimen.padding2),
        res = text,
        font = Font.Semi16,
        color = Phase6Theme.colors.accent,
    )
}

/**
 * A slider from minValue to maxValue with no steps argument. It is disabled when the row is
 * disabled or locked.
 */
@Composable
internal fun ItemRange(item: SettingsDataModel.Range, onValueChanged: (Float) -> Unit) {
    TextPrimary(res = item.subTitle, font = Font.Regular14, color = Phase6Theme.colors.secondary)
    PrimarySlider(
        modifier = Modifier.fillMaxWidth(),
        value = item.currentValue,
        valueRange = item.minValue..item.maxValue,
        enabled = item.enabled && !item.isLock,
        onValueChange = onValueChanged,
    )
    LockText(item.isLock, item.lockText)
}

/**
 * steps is the number of stops between the ends, so the slider lands on whole numbers. With min 1
 * and max 5, (5−1)−1 = 3 inner stops give 1,2,3,4,5. A span under 1 is raised to 1, giving 0
 * steps. toInt truncates, so min 0 and max 2.5 give 1 step.
 */
@Composable
internal fun ItemRange2(item: SettingsDataModel.Range2, onValueChanged: (Float) -> Unit) {
    TextPrimary(res = item.subTitle, font = Font.Regular14, color = Phase6Theme.colors.secondary)
    PrimarySlider(
        modifier = Modifier.fillMaxWidth(),
        value = item.currentValue,
        valueRange = item.minValue..item.maxValue,
        steps = (item.maxValue - item.minValue).toInt().coerceAtLeast(1) - 1,
        enabled = item.enabled && !item.isLock,
        onValueChange = onValueChanged,
    )
    LockText(item.isLock, item.lockText)
}

/**
 * A switch row that, while switched on, shows a time as minutes within a day with minus and plus
 * controls. A locked row may also offer an action text, reported through onActionRequested.
 */
@Composable
internal fun ItemTimePickerWithState(
    item: SettingsDataModel.PickerWithState,
    onTimePicked: (Int) -> Unit,
    onStateChanged: (Boolean) -> Unit,
    onActionRequested: () -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
        ItemTitle(item.title, item.subTitle, Modifier.weight(1f))
        PrimarySwitch(checked = item.state, enabled = item.enabled && !item.isLock, onCheckedChange = onStateChanged)
    }
    // The time controls exist only while the switch is on.
    if (item.state) {
        // The time moves in 15 minute steps within one day.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Dimen.padding3)) {
            // A full day is added before subtracting so the result never goes negative: 0 becomes
            // (0+1440−15)%1440 = 1425. The label is dropdownText rather than timeInMin, so it
            // changes only when the caller passes a new item.
            TextPrimaryLite(
                modifier = Modifier.clickable(enabled = item.enabled && !item.isLock) { onTimePicked((item.timeInMin + 24 * 60 - 15) % (24 * 60)) },
                text = "−", font = Font.Semi18,
            )
            TextPrimary(res = item.dropdownText, font = Font.Regular16)
            // The plus control wraps forward, so 1425 becomes (1425+15)%1440 = 0.
            TextPrimaryLite(
                modifier = Modifier.clickable(enabled = item.enabled && !item.isLock) { onTimePicked((item.timeInMin + 15) % (24 * 60)) },
                text = "+", font = Font.Semi18,
            )
        }
    }
    // The action text needs three things: a locked row, showLockActionButton set, and a non-null
    // lockActionButtonText. Unlike the time controls, it is not gated by enabled.
    if (item.isLock && item.showLockActionButton && item.lockActionButtonText != null) {
        ItemActionText(item.lockActionButtonText, onActionRequested)
    }
    LockText(item.isLock, item.lockText)
}

/**
 * The subtitle is optional. The button is enabled only for an enabled, unlocked row.
 */
@Composable
internal fun ItemActionButton(item: SettingsDataModel.ActionButton, onClick: () -> Unit) {
    item.subTitle?.let { TextPrimary(res = it, font = Font.Regular14, color = Phase6Theme.colors.secondary) }
    ButtonThird(text = item.actionText, enabled = item.enabled && !item.isLock, onClick = onClick)
    LockText(item.isLock, item.lockText)
}

/**
 * A display-only row: it has no callback and no lock handling. The icon has no content
 * description, so only the texts are read out.
 */
@Composable
internal fun ItemAppPermission(item: SettingsDataModel.AppPermission) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Dimen.padding3)) {
        Icon(
            painter = imageResource(item.icon),
            contentDescription = null,
            tint = Phase6Theme.colors.primary,
            modifier = Modifier.size(Dimen.defaultIconSize),
        )
        ItemTitle(item.title, item.subTitle)
    }
}

/**
 * Each button works only when the row is enabled and unlocked and its own direction flag allows
 * it; otherwise it is dimmed to Dimen.disabledAlpha and ignores taps. The count is shown as given
 * and is not computed here.
 */
@Composable
internal fun ItemCounter(item: SettingsDataModel.Counter, onDecrement: () -> Unit, onIncrement: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
        ItemTitle(item.title, null, Modifier.weight(1f))
        val enabled = item.enabled && !item.isLock
        TextPrimaryLite(
            modifier = Modifier
                .alpha(if (enabled && item.lessEnabled) 1f else Dimen.disabledAlpha)
                .clickable(enabled = enabled && item.lessEnabled, onClick = onDecrement)
                .padding(Dimen.padding2),
            text = "−", font = Font.Semi18,
        )
        TextPrimary(res = item.count, font = Font.Semi16, textAlign = TextAlign.Center)
        TextPrimaryLite(
            modifier = Modifier
                .alpha(if (enabled && item.moreEnabled) 1f else Dimen.disabledAlpha)
                .clickable(enabled = enabled && item.moreEnabled, onClick = onIncrement)
                .padding(Dimen.padding2),
            text = "+", font = Font.Semi18,
        )
    }
    LockText(item.isLock, item.lockText)
}
