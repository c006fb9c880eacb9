@file:JvmName("SharedDeviceUUIDProviderKt")

package de.obviza.shared.data.util

import android.annotation.SuppressLint

import java.util.UUID

/**
 * Returns the android id, or a random UUID when the android id is empty
 * or still the placeholder value.
 */
@SuppressLint("HardwareIds")
public fun getDeviceUUID(): String {
    val androidId = "android_id"

    return if (androidId.isNullOrEmpty() || androidId == "android_id") {
        randomUUID()
    } else {
        androidId
    }
}

/**
 * Each call returns a new random UUID in the 36-character hyphenated form.
 */
public fun randomUUID(): String {
    return UUID.randomUUID().toString()
}
