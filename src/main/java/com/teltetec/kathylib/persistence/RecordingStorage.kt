/*
 * Keeps Recording objects as JSON strings in ServiceLocator.dataStore, one entry per id under
 * "rec" plus the id, with the set stored under "recIds" indexing them. Creating writes the entry
 * and then adds its id to the set, and deleting removes the entry and then rewrites the set.
 * Listing walks the id set, so an id whose entry is missing makes it throw.
 */
package com.teltetec.kathylib.persistence

import com.teltetec.kathylib.ServiceLocator
import com.teltetec.kathylib.network.dataclasses.Recording
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object RecordingStorage {

    private const val KEY_RECORDING_IDS = "recIds"
    private const val KEY_RECORDING = "rec"

    @Serializable
    data class RecordingWithId(
        val id: Long,
        val recording: Recording
    )

    suspend fun deleteAllRecordings() {
        val storage = ServiceLocator.dataStore
        val ids = storage.getIDSet(KEY_RECORDING_IDS)
        for (id in ids) {
            storage.deleteString(KEY_RECORDING + id)
        }
        storage.deleteIDSet(KEY_RECORDING_IDS)
    }

    suspend fun createRecording(recording: Recording): Long {
        val storage = ServiceLocator.dataStore
        val recordingIds = storage.getIDSet(KEY_RECORDING_IDS)

        // The new id is the highest stored id plus one, for example {1, 4} gives 5 and an empty
        // set gives 1, so the number of a deleted highest id is given out again.
        var id = (recordingIds.maxOrNull() ?: 0L) + 1

        val encodedString = Json.encodeToString(recording)
        // The entry is written before its id joins the set, so listing never meets an id that has
        // no entry yet.
        storage.set(KEY_RECORDING + id, encodedString)

        storage.set(KEY_RECORDING_IDS, recordingIds + id)

        return id
    }

    suspend fun getRecording(recId: Long): RecordingWithId {
        val storage = ServiceLocator.dataStore

        val recordingString = storage.getString(KEY_RECORDING + recId)
            ?: throw IllegalStateException("Recording not found")

        val recording = Json.decodeFromString<Recording>(recordingString)

        return RecordingWithId(recId, recording)
    }

    suspend fun getAllRecordingsOfWriter(
        writerId: Long, type: String
    ): List<RecordingWithId> {
        val storage = ServiceLocator.dataStore
        val recordingIds = storage.getIDSet(KEY_RECORDING_IDS)

        val result = mutableListOf<RecordingWithId>()

        for (id in recordingIds) {
            val recordingString = storage.getString(KEY_RECORDING + id)

            if (recordingString != null) {
                val recording = Json.decodeFromString<Recording>(recordingString)
                // Every indexed recording is decoded, and only those matching both writer and type
                // are kept.
                if (recording.writerId == writerId && recording.recordingMeta.type == type) {
                    result.add(RecordingWithId(id, recording))
                }
            } else {
                throw IllegalStateException("Recording $id not found")
            }
        }

        return result
    }

    suspend fun deleteRecording(recId: Long) {
        val storage = ServiceLocator.dataStore
        val recordingIds = storage.getIDSet(KEY_RECORDING_IDS)
        storage.deleteString(KEY_RECORDING + recId)
        // Removing an id that is not in the set leaves the set unchanged.
        storage.set(KEY_RECORDING_IDS, recordingIds.minus(recId))
    }
}
