/*
 * Stores strings and sets of numeric IDs in a preferences store, one key per value. Reads take the
 * current snapshot from the data flow, and each write or delete runs as one edit transaction.
 */
package com.teltetec.kathylib.persistence

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first

class DataStoreWrapper(private val dataStore: DataStore<Preferences>): IDataStoreWrapper {
    override suspend fun set(key: String, value: String) {
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(key)] = value
        }
    }

    override suspend fun getString(key: String): String? {
        val preferences = dataStore.data.first()
        return preferences[stringPreferencesKey(key)]
    }

    /**
     * Each ID is stored as its decimal string, so {3, 10} becomes {"3", "10"}.
     */
    override suspend fun set(key: String, value: Set<Long>) {
        dataStore.edit { preferences ->
            preferences[stringSetPreferencesKey(key)] = value.map { i -> i.toString() }.toSet()
        }
    }

    override suspend fun getIDSet(key: String): Set<Long> {
        val preferences = dataStore.data.first()
        // A missing key reads as an empty set rather than null; each string is parsed back with
        // toLong, which throws if an entry is not a valid number.
        val savedIds = preferences[stringSetPreferencesKey(key)] ?: emptySet()
        return savedIds.map { i -> i.toLong() }.toSet()
    }

    override suspend fun deleteString(key: String) {
        dataStore.edit { preferences ->
            preferences.remove(stringPreferencesKey(key))
        }
    }

    override suspend fun deleteIDSet(key: String) {
        dataStore.edit { preferences ->
            preferences.remove(stringSetPreferencesKey(key))
        }
    }
}
