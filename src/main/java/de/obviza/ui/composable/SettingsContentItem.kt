/*
 * Renders one settings entry inside a lazy list by choosing a composable for each
 * SettingsDataModel subtype. Every user interaction becomes a typed SettingsDataModel.Update
 * carrying item.type, which is passed out through onDataChanged. An outer Column fades the whole
 * row while the item is disabled and adds spacing above every row except the first. Counter rows
 * send a delta of -1 or +1 rather than a new absolute value, and action buttons report Boolean
 * true. Permission rows get no callback, and subtypes not listed render an empty column.
 */
package de.obviza.ui.composable

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.ui.theme.Dimen

// One row of the settings list; disabled items are drawn faded.
internal class SettingsContentItem(
    private val item: SettingsDataModel,
    private val index: Int,
    private val onDataChanged: (SettingsDataModel.Update<*>) -> Unit
) {
    /**
     * The operator lets an instance be called with a LazyItemScope as if it were a composable
     * function.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The alpha is animated between 1 and Dimen.disabledAlpha, so toggling enabled makes the
        // row fade rather than switch at once.
        val fadeOpacity = animateFloatAsState(
            targetValue = if (item.enabled) 1f else Dimen.disabledAlpha
        )
        Column(
            modifier = Modifier
                .alpha(fadeOpacity.value)
                .fillMaxWidth()
        ) {
            // Index 0 gets no gap, so the list starts flush; for example, index 3 gets padding1
            // above it.
            if (index > 0) {
                Spacer(modifier = Modifier.padding(top = Dimen.padding1))
            }
            // Range and Range2 emit Float updates, the select and picker rows emit Int, toggles
            // emit Boolean, and action requests emit Invoke with no value.
            when (item) {
                is SettingsDataModel.Range -> ItemRange(
                    item = item,
                    onValueChanged = { onDataChanged(SettingsDataModel.Update.Float(item.type, it)) }
                )

                is SettingsDataModel.HeaderLabel -> Column {
                    // A header after the first row adds padding2 to the outer padding1, giving
                    // section breaks the combined space; a header at index 0 gets neither gap.
                    if (index > 0) {
                        Spacer(modifier = Modifier.padding(top = Dimen.padding2))
                    }
                    ItemHeader(item)
                }

                is SettingsDataModel.State -> ItemState(
                    item = item,
                    onStateChanged = { onDataChanged(SettingsDataModel.Update.Boolean(item.type, it)) }
                )

                is SettingsDataModel.SelectOne -> ItemSelectOne(
                    item = item,
                    onOptionSelected = { onDataChanged(SettingsDataModel.Update.Int(item.type, it)) }
                )

                is SettingsDataModel.SelectOneWithAction -> ItemSelectOneWithAction(
                    item = item,
                    onOptionSelected = { onDataChanged(SettingsDataModel.Update.Int(item.type, it)) },
                    onActionRequested = { onDataChanged(SettingsDataModel.Update.Invoke(item.type)) }
                )

                is SettingsDataModel.Range2 -> ItemRange2(
                    item = item,
                    onValueChanged = { onDataChanged(SettingsDataModel.Update.Float(item.type, it)) }
                )

                is SettingsDataModel.PickerWithState -> ItemTimePickerWithState(
                    item = item,
                    onTimePicked = { onDataChanged(SettingsDataModel.Update.Int(item.type, it)) },
                    onStateChanged = { onDataChanged(SettingsDataModel.Update.Boolean(item.type, it)) },
                    onActionRequested = { onDataChanged(SettingsDataModel.Update.Invoke(item.type)) }
                )

                is SettingsDataModel.ActionButton -> ItemActionButton(
                    item = item,
                    onClick = { onDataChanged(SettingsDataModel.Update.Boolean(item.type, true)) }
                )

                is SettingsDataModel.AppPermission -> ItemAppPermission(item)

                is SettingsDataModel.Counter -> ItemCounter(
                    item = item,
                    onDecrement = { onDataChanged(SettingsDataModel.Update.Int(item.type, -1)) },
                    onIncrement = { onDataChanged(SettingsDataModel.Update.Int(item.type, 1)) }
                )

                else -> {}
            }
        }
    }
}
