/*
 * Keeps element records in the shared data store as JSON strings, each under a key made of a
 * prefix plus a numeric id, with a separate ID set listing the ids in use. Creating an element
 * reads that set to pick the next id, then writes the record before adding the id. Reads and
 * deletes walk the same set, decode each record and match on its recording id.
 */
package com.teltetec.kathylib.persistence

import com.teltetec.kathylib.ServiceLocator
import com.teltetec.kathylib.network.dataclasses.Element
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

object ElementStorage {

    private const val KEY_ELEM_IDS = "elemIds"
    private const val KEY_ELEM = "element"

    @Serializable
    data class ElementMeta(
        val recordingId: Long,
        val start: Long,
        val stop: Long?,
        val label: String?,
        val hypo: String?,
        val expectedHypo: String?,
    )

    suspend fun createElement(recordingId: Long, start: Long, stop: Long?, label: String?, hypo: String?, expectedHypo: String?) {
        val ids = ServiceLocator.dataStore.getIDSet(KEY_ELEM_IDS)
        /**
         * The new id is one above the largest existing id, so ids {1, 4} give 5 and an empty set
         * gives 1; deleting the current maximum lets its id be handed out again.
         */
        val id = ids.maxOrNull()?.plus(1) ?: 1L

        ServiceLocator.dataStore.set(KEY_ELEM + id, Json.encodeToString(ElementMeta.serializer(), ElementMeta(recordingId, start, stop, label, hypo, expectedHypo))) //save
        /**
         * The id joins the set only after its record is stored, so every listed id was written
         * first.
         */
        ServiceLocator.dataStore.set(KEY_ELEM_IDS, ids + id);
    }

    suspend fun getAllElementsOfRecording(recordingId: Long): List<Element> {
        val list = mutableListOf<Element>()
        val ids = ServiceLocator.dataStore.getIDSet(KEY_ELEM_IDS)
        for (id in ids) {
            // Ids whose record key holds no string are skipped.
            ServiceLocator.dataStore.getString(KEY_ELEM + id)?.let {
                val elementMeta = Json.decodeFromString<ElementMeta>(it)
                if (elementMeta!=null && elementMeta.recordingId == recordingId) {
                    list.add(
                        Element(
                            elementMeta.label,
                            elementMeta.hypo,
                            elementMeta.expectedHypo,
                            elementMeta.start,
                            elementMeta.stop,
                        )
                    )
                }
            }
        }
        return list
    }

    suspend fun deleteAllElements() {
        ServiceLocator.dataStore.getIDSet(KEY_ELEM_IDS).forEach { id ->
            ServiceLocator.dataStore.deleteString(KEY_ELEM + id)
        }
        ServiceLocator.dataStore.deleteIDSet(KEY_ELEM_IDS)
    }

    suspend fun deleteAllElementsOfRecording(recordingId: Long) {
        val ids = ServiceLocator.dataStore.getIDSet(KEY_ELEM_IDS)
        var remainingIds = ids
        for (id in ids) {
                ServiceLocator.dataStore.getString(KEY_ELEM + id)?.let {
                    val elementMeta = Json.decodeFromString<ElementMeta>(it)
                    if (elementMeta!=null && elementMeta.recordingId == recordingId) {
                        ServiceLocator.dataStore.deleteString(KEY_ELEM + id)
                        // The shrinking set is saved after each matching deletion, so the stored
                        // set keeps pace with the records removed so far.
                        remainingIds = remainingIds - id
                        ServiceLocator.dataStore.set(KEY_ELEM_IDS, remainingIds);
                    }
                }
        }
    }


}
