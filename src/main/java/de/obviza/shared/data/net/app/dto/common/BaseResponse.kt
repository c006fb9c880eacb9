/*
 * Wraps a deserialized server response holding an optional payload, an error list built from both
 * the "errors" array and the singular "error", and optional meta counts, with accessors over each.
 */
package de.obviza.shared.data.net.app.dto.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class BaseResponse<T>(
    val data: T? = null,
    val error: Error? = null,
    @SerialName(value = "errors")
    val serverErrors: MutableList<Error> = mutableListOf(),
    @SerialName(value = "meta")
    val responseMeta: Meta? = null,
) {
    init {
        // A single "error" is also collected into the error list
        error?.let { serverErrors.add(it) }
    }

    fun content(): T {
        return data ?: error("Data is null")
    }

    fun contentOrNull(): T? {
        return data
    }

    fun getErrors(): List<Error> {
        return serverErrors
    }

    /**
     * Entries from "errors" come before the appended single error, so this returns the list's
     * first entry, falling back to the single error, or null when neither was sent.
     */
    fun checkForError(): Error? {
        return serverErrors.firstOrNull()
    }

    fun getMeta(): Meta? {
        return responseMeta
    }

    @Serializable
    data class Meta(val total: Int, val errors: Int)
}
