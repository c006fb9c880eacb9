package de.obviza.shared.domain.model.settings

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * A marker to a base data model used for drawing the settings items.
 * Every subclass represents specific function and drawing.
 *
 */
interface SettingsDataModel : ItemTypeSupport, EnabledSupport {
    data class HeaderLabel(
        override val type : Type,
        val text : TextRes? = null,
        override val enabled: Boolean = true
    ) : SettingsDataModel

    /**
     * An item used for display and select particular state
     *
     * @param title label of the action
     * @param subtitle description of the action
     * @param chevron whether to show the chevron (arrow indicating action availability)
     */
    data class MoreOption(
        val icon: ImageRes,
        val title: TextRes,
        val subtitle: TextRes? = null,
        val chevron: Boolean = true,
        override val group: Int,
        override val type : Type,
        override val enabled: Boolean = true
    ) : SettingsDataModel, GroupSupport

    /**
     * Update is not a SettingsDataModel: it carries a changed value back for the item identified
     * by type. Its `type` is a plain property, not an override.
     */
    sealed class Update<T> constructor(val type: Type, val value: T) {
        /**
         * These nested classes shadow the built-in names inside Update, so the wrapped types must
         * be written as kotlin.Int, kotlin.String and so on. Outside Update, such as in SelectOne,
         * a bare Int is still kotlin.Int.
         */
        class Int(itemType: Type, value: kotlin.Int) : Update<kotlin.Int>(itemType, value)
        class Boolean(itemType: Type, value: kotlin.Boolean) :
            Update<kotlin.Boolean>(itemType, value)
        class String(itemType: Type, value: kotlin.String) : Update<kotlin.String>(itemType, value)
        class Float(itemType: Type, value: kotlin.Float) : Update<kotlin.Float>(itemType, value)
        /**
         * Unlike its siblings this one is open, so it can be subclassed.
         */
        open class Double(itemType: Type, value: kotlin.Double) : Update<kotlin.Double>(itemType, value)
        /**
         * Signals an action with no payload; the value is always Unit, so consumers should match
         * on the class and ignore `value`.
         */
        class Invoke(itemType: Type) : Update<Any>(itemType, Unit)
    }

    /**
     * Marker type with no members; items and updates are matched to each other only through
     * equality of this value.
     */
    interface Type

    /**
     * selectedIndex is a position in items.
     */
    data class SelectOne(
        override val type: Type,
        val items: List<TextRes>,
        val selectedIndex: Int,
        val subTitle: List<TextRes>?,
        val isLock: Boolean,
        val lockText: TextRes?,
        override val enabled: Boolean = true
    ) : SettingsDataModel

    data class SelectOneWithAction(
        override val type: Type,
        val items: List<Item>,
        val selectedIndex: Int,
        val subTitle: TextRes?,
        val actionText: TextRes,
        val isLock: Boolean,
        val lockText: TextRes?,
        override val enabled: Boolean = true
    ): SettingsDataModel {
        data class Item(
            val title: TextRes,
            val description: TextRes,
            val isActive: Boolean
        )
    }

    /**
     * A drawable item used for display number limitation and select the value
     *
     * @param title label of the action
     * @param count count
     */
    data class Counter(
        override val type: Type,
        val title: TextRes,
        val count: TextRes,
        val lessEnabled: Boolean,
        val moreEnabled: Boolean,
        val isLock: Boolean,
        val lockText: TextRes?,
        override val enabled: Boolean = true
    ) : SettingsDataModel

    /**
     * A drawable item used for display the state and select between True and False
     *
     */
    data class State(
        override val type: Type,
        val title: TextRes,
        val state: Boolean,
        val subTitle: TextRes?,
        val isLock: Boolean,
        val lockText: TextRes?,
        override val enabled: Boolean = true
    ) : SettingsDataModel

    /**
     * A drawable item used for display range from count to count and select one other between these numbers
     *
     */
    data class Range(
        override val type: Type,
        val minValue : Float,
        val maxValue : Float,
        val currentValue: Float,
        val subTitle: TextRes,
        val isLock: Boolean,
        val lockText: TextRes?,
        override val enabled: Boolean = true
    ) : SettingsDataModel

    /**
     * Same fields as Range, but as a separate data class it never equals a Range with identical
     * values, so consumers can tell the two apart.
     */
    data class Range2(
        override val type: Type,
        val minValue: Float,
        val maxValue: Float,
        val currentValue: Float,
        val subTitle: TextRes,
        val isLock: Boolean,
        val lockText: TextRes?,
        override val enabled: Boolean = true
    ) : SettingsDataModel

    /**
     * A drawable item showing an action button
     *
     */
    data class ActionButton(
        override val type: Type,
        val actionText: TextRes,
        val subTitle: TextRes?,
        val isLock: Boolean,
        val lockText: TextRes?,
        override val enabled: Boolean = true
    ) : SettingsDataModel

    data class PickerWithState(
        override val type: Type,
        val title: TextRes,
        val subTitle: TextRes?,
        val timeInMin: Int,
        val dropdownText: TextRes,
        val state: Boolean,
        val isLock: Boolean,
        val showLockActionButton: Boolean,
        val lockActionButtonText: TextRes?,
        val lockText: TextRes?,
        val lockIco: ImageRes?,
        override val enabled: Boolean = true
    ) : SettingsDataModel

    data class AppPermission(
        val icon: ImageRes,
        val title: TextRes,
        val subTitle: TextRes,
        override val type: Type,
        override val enabled: Boolean = true
    ) : SettingsDataModel
}
