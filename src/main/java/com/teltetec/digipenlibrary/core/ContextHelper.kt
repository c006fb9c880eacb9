/*
 * Holds one shared, nullable Android Context that stays null until some code assigns it.
 */
package com.teltetec.digipenlibrary.core

import kotlin.jvm.JvmStatic

class ContextHelper {
    companion object {
        @JvmStatic
        var applicationContext: android.content.Context? = null // Holds the application context
    }
}
