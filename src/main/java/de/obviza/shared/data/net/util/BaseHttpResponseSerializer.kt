/*
 * Turns Ktor client request errors into app exceptions. It parses the error body as
 * BaseResponse<String> and passes its status and sub-code to HttpResponseCodeValidator. Subclasses
 * reuse the same configured Json instance through decodeFromString.
 */
package de.obviza.shared.data.net.util

import de.obviza.shared.data.net.app.dto.common.BaseResponse

import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.statement.bodyAsText

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

open class BaseHttpResponseSerializer(
    private val httpResponseCodeValidator: HttpResponseCodeValidator,
) {

    /**
     * Unknown fields are skipped, nulls for non-null fields and unknown enum values fall back to
     * declared defaults, and maps with non-primitive keys are accepted.
     */
    val jsonSerializer = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        allowStructuredMapKeys = true
    }

    internal suspend fun deserializeClientRequestError(error: ClientRequestException): Throwable {
        return try {
            val errorString = error.response.bodyAsText()
            val errorModel =
                jsonSerializer.decodeFromString<BaseResponse<String>>(errorString)
            // The original exception comes back when checkForError yields null, when the validator
            // has no mapping, or when the body does not parse. Only SerializationException is
            // caught, so other failures propagate.
            errorModel.checkForError()?.let {
                mapToException(it.httpStatus, it.subCode) ?: error
            } ?: error
        } catch (e: SerializationException) {
            error
        }
    }

    fun mapToException(httpStatus: Int, errorCode: Int): Throwable? =
        httpResponseCodeValidator.validateHttpResponseCode(httpStatus, errorCode)

    // Looks up the serializer for T in the configured module
    protected inline fun <reified T> decodeFromString(string: String): T {
        val stringType = jsonSerializer.serializersModule.serializer<T>()
        return jsonSerializer.decodeFromString(stringType, string)
    }
}
