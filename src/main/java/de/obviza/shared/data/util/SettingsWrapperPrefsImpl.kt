package de.obviza.shared.data.util

import com.russhwolf.settings.ObservableSettings

import de.obviza.shared.domain.util.Prefs

/**
 * Every call is passed unchanged to ObservableSettings, so storage and type handling follow that
 * library on each platform. In clearAll, minus builds a new set before removal starts, so keys are
 * not removed from the collection being iterated. An empty excludeKeys removes every key. Excluded
 * names that are not stored have no effect. The OrNull getters let callers tell a missing key
 * apart from one that holds the default value. remove and the put methods return whatever the
 * settings call returns. No key is checked here; each is forwarded exactly as given.
 */
class SettingsWrapperPrefsImpl(private val settings: ObservableSettings) : Prefs {

    /**
     * Clears the preferences data except the keys passed in as [excludeKeys].
     */
    override fun clearAll(excludeKeys: Set<String>) {
        // Remove every stored key except the excluded ones
        settings.keys.minus(excludeKeys).forEach(::remove)
    }

    /**
     * Removes the key.
     */
    override fun remove(key: String) = settings.remove(key)

    /**
     * Checks if the key exists.
     */
    override fun hasKey(key: String) = settings.hasKey(key)

    /**
     * Stores an integer with the specified key.
     */
    override fun putInt(key: String, value: Int) = settings.putInt(key, value)

    /**
     * Returns the int value mapped by the specified key, or the default value if there is no such key.
     */
    override fun getInt(key: String, defaultValue: Int) = settings.getInt(key, defaultValue)

    /**
     * Returns the Int value mapped by the specified key, or `null` if there is no such key.
     */
    override fun getIntOrNull(key: String) = settings.getIntOrNull(key)

    /**
     * Stores a long with the specified key.
     */
    override fun putLong(key: String, value: Long) = settings.putLong(key, value)

    /**
     * Returns the long value mapped by the specified key, or the default value if there is no such key.
     */
    override fun getLong(key: String, defaultValue: Long) = settings.getLong(key, defaultValue)

    /**
     * Returns the Long value mapped by the specified key, or `null` if there is no such key.
     */
    override fun getLongOrNull(key: String) = settings.getLongOrNull(key)

    /**
     * Stores a string with the specified key.
     */
    override fun putString(key: String, value: String) = settings.putString(key, value)

    /**
     * Returns the string value mapped by the specified key, or the default value if there is no such key.
     */
    override fun getString(key: String, defaultValue: String) = settings.getString(key, defaultValue)

    /**
     * Returns the String value mapped by the specified key, or `null` if there is no such key.
     */
    override fun getStringOrNull(key: String) = settings.getStringOrNull(key)

    /**
     * Stores a float with the specified key.
     */
    override fun putFloat(key: String, value: Float) = settings.putFloat(key, value)

    /**
     * Returns the float value mapped by the specified key, or the default value if there is no such key.
     */
    override fun getFloat(key: String, defaultValue: Float) = settings.getFloat(key, defaultValue)

    /**
     * Returns the Float value mapped by the specified key, or `null` if there is no such key.
     */
    override fun getFloatOrNull(key: String) = settings.getFloatOrNull(key)

    /**
     * Stores a double with the specified key.
     */
    override fun putDouble(key: String, value: Double) = settings.putDouble(key, value)

    /**
     * Returns the double value mapped by the specified key, or the default value if there is no such key.
     */
    override fun getDouble(key: String, defaultValue: Double) = settings.getDouble(key, defaultValue)

    /**
     * Returns the Double value mapped by the specified key, or `null` if there is no such key.
     */
    override fun getDoubleOrNull(key: String) = settings.getDoubleOrNull(key)

    /**
     * Stores a boolean with the specified key.
     */
    override fun putBoolean(key: String, value: Boolean) = settings.putBoolean(key, value)

    /**
     * Returns the boolean value mapped by the specified key, or the default value if there is no such key.
     */
    override fun getBoolean(key: String, defaultValue: Boolean) = settings.getBoolean(key, defaultValue)

    /**
     * Returns the Boolean value mapped by the specified key, or `null` if there is no such key.
     */
    override fun getBooleanOrNull(key: String) = settings.getBooleanOrNull(key)
}
