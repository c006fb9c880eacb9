/*
 * Base for state-flow values that subclasses update from raw notification bytes.
 */
package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.core.BaseStateFlow

abstract class NotificationCharacteristic<T>(initialValue: T) : BaseStateFlow<T>(initialValue) {
    abstract fun emitNotifications(value: ByteArray)
}
