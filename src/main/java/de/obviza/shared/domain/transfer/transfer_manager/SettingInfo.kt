/*
 * Pairs each setting key with a value that keeps its primitive type, so a when over the sealed
 * subclasses can cover every case.
 */
package de.obviza.shared.domain.transfer.transfer_manager

sealed class SettingInfo {
    /**
     * Inside this class the nested names hide the built-in types, so kotlin.String and the others
     * must be fully qualified.
     */
    class Boolean(val key: kotlin.String, val value: kotlin.Boolean) : SettingInfo()
    class String(val key: kotlin.String, val value: kotlin.String) : SettingInfo()
    class Int(val key: kotlin.String, val value: kotlin.Int) : SettingInfo()
    class Long(val key: kotlin.String, val value: kotlin.Long) : SettingInfo()
    class Float(val key: kotlin.String, val value: kotlin.Float) : SettingInfo()
    class Double(val key: kotlin.String, val value: kotlin.Double) : SettingInfo()
}
