/*
 * Declares a typed key-value store. For each of Int, Long, String, Float, Double and Boolean it
 * has a put method, a getter that falls back to a caller default and a nullable getter, plus
 * removal, a presence check and bulk clearing.
 */
package de.obviza.shared.domain.util

/**
 * Key-value preferences of one scope; the OrNull getters tell a missing key from a stored default.
 */
interface Prefs {
    fun clearAll(excludeKeys: Set<String>)
    fun remove(key: String)
    fun hasKey(key: String): Boolean
    fun putInt(key: String, value: Int)
    fun getInt(key: String, defaultValue: Int): Int
    /**
     * getInt(key, 0) returns 0 both for a stored 0 and for a missing key, while getIntOrNull
     * returns 0 or null.
     */
    fun getIntOrNull(key: String): Int?
    fun putLong(key: String, value: Long)
    fun getLong(key: String, defaultValue: Long): Long
    fun getLongOrNull(key: String): Long?
    fun putString(key: String, value: String)
    fun getString(key: String, defaultValue: String): String
    fun getStringOrNull(key: String): String?
    fun putFloat(key: String, value: Float)
    fun getFloat(key: String, defaultValue: Float): Float
    fun getFloatOrNull(key: String): Float?
    fun putDouble(key: String, value: Double)
    fun getDouble(key: String, defaultValue: Double): Double
    fun getDoubleOrNull(key: String): Double?
    fun putBoolean(key: String, value: Boolean)
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun getBooleanOrNull(key: String): Boolean?
}
