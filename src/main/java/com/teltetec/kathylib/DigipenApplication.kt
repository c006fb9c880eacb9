/*
 * Stores one application Context, shared with ContextHelper, that stays null until setContext
 * runs.
 */
package com.teltetec.kathylib

import android.content.Context
import com.teltetec.digipenlibrary.core.ContextHelper

class DigipenApplication {
    companion object {
        @JvmStatic
        internal var context: Context? = null
        fun setContext(context: Context){
            // Keeping applicationContext rather than the passed context avoids holding an
            // Activity.
            this.context = context.applicationContext
            ContextHelper.applicationContext = context.applicationContext
        }

    }
}
