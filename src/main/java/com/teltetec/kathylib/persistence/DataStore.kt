/*
 * Builds the preferences store inside the app's private files directory, naming the file with the
 * shared constant.
 */
@file:JvmName("DataStoreKt")

package com.teltetec.kathylib.persistence

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

fun createDataStore(context: Context): DataStore<Preferences> = createDataStore(
    producePath = { context.filesDir.resolve(DATA_STORE_FILE_NAME).absolutePath }
)
