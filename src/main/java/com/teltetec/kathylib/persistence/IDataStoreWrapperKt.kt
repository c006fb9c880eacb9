/*
 * Defines the store's file name and a factory that opens a preferences store at the path the
 * supplied function returns, converted to an okio path.
 */
@file:JvmName("IDataStoreWrapperKt")

package com.teltetec.kathylib.persistence

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import okio.Path.Companion.toPath

const val DATA_STORE_FILE_NAME = "kathylib.prefs.preferences_pb"

fun createDataStore(producePath: () -> String): DataStore<Preferences> =
    PreferenceDataStoreFactory.createWithPath(
        produceFile = { producePath().toPath() }
    )
