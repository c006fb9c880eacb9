package com.teltetec.kathylib.persistence

interface IDataStoreWrapper {
    suspend fun set(key: String, value: String)

    suspend fun getString(key: String): String?

    // IDs are persisted as a set of strings
    suspend fun set(key: String, value: Set<Long>)

    /**
     * Returns an empty set, never null, when nothing is stored.
     */
    suspend fun getIDSet(key: String): Set<Long>

    suspend fun deleteString(key: String)

    suspend fun deleteIDSet(key: String)
}
