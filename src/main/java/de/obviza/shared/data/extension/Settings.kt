/*
 * Helpers that read typed values out of settings updates and find or replace settings items by
 * type. Lookups match on the item type, and only the first matching item is used. Replacement
 * writes the updated copy back at that item's index.
 */
package de.obviza.shared.data.extension

import de.obviza.shared.domain.model.settings.SettingsDataModel

/**
 * typed value of update
 */
inline fun <reified T, R> SettingsDataModel.Update<*>.getTypedValue(): R {
    // Throws IllegalArgumentException when the update is not a T.
    require(this is T)
    return value as R
}

/**
 * Returns the index and item of the first item with the given type, or null when none matches.
 */
fun <T : SettingsDataModel> List<SettingsDataModel>.getItemWithIndex(
    itemType: SettingsDataModel.Type
) = firstOrNull { it.type == itemType }?.let { indexOf(it) to it as T?}

fun <T : SettingsDataModel> MutableList<SettingsDataModel>.updateItemState(
    model: SettingsDataModel.Update<*>,
    update: T.() -> T
) {
    // Does nothing when no item has the update's type. Otherwise the updated item replaces the
    // first match in place.
    firstOrNull { it.type == model.type }?.let { settingsDataModel ->
        indexOf(settingsDataModel) to settingsDataModel
    }?.also { (index, settingsDataModel) ->
        this[index] = update(settingsDataModel as T)
    }
}

/**
 * Works the same as the overload above, but takes the type directly instead of reading it from an
 * update.
 */
fun <T : SettingsDataModel> MutableList<SettingsDataModel>.updateItemState(
    type: SettingsDataModel.Type,
    update: T.() -> T
) {
    firstOrNull { it.type == type }?.let { settingsDataModel ->
        indexOf(settingsDataModel) to settingsDataModel
    }?.also { (index, settingsDataModel) ->
        this[index] = update(settingsDataModel as T)
    }
}

/**
 * Each typed getter throws IllegalArgumentException when the update is a different subtype.
 */
fun SettingsDataModel.Update<*>.getTypedBoolValue(): Boolean {
    require(this is SettingsDataModel.Update.Boolean)
    return value
}

fun SettingsDataModel.Update<*>.getTypedIntValue(): Int {
    require(this is SettingsDataModel.Update.Int)
    return value
}

fun SettingsDataModel.Update<*>.getTypedStringValue(): String {
    require(this is SettingsDataModel.Update.String)
    return value
}

fun SettingsDataModel.Update<*>.getTypedFloatValue(): Float {
    require(this is SettingsDataModel.Update.Float)
    return value
}

fun SettingsDataModel.Update<*>.getTypedDoubleValue(): Double {
    require(this is SettingsDataModel.Update.Double)
    return value
}
