/*
 * Gson converter that decodes replies from a reader over the body, then checks for an envelope.
 * Bodies that are not JSON objects, or have no httpCode, are decoded directly as the requested
 * type. Envelopes with a non-200 code are passed to onError, which subclasses override.
 */
package de.obviza.sync2.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

import de.obviza.sync2.request.error.ErrorHandler;
import de.obviza.sync2.request.error.ErrorHandlerFactory;
import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

/**
 * Unwraps the server envelope ({@link Response}): a reply with httpCode 200 gives its replyContent
 * as the requested type. A failed reply goes to the handler that ErrorHandlerFactory picks, which
 * ends in SyncErrorHandledException; without a handler it is a ConversionException.
 */
public class Phase6GsonConverter extends GsonConverter {

    protected final Gson gson;

    public Phase6GsonConverter(Gson gson) {
        super(gson);
        this.gson = gson;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        JsonElement element;
        // The body is read as UTF-8, and try-with-resources closes the stream even when parsing
        // fails.
        try (Reader reader = new InputStreamReader(body.in(), "UTF-8")) {
            element = JsonParser.parseReader(reader);
        } catch (IOException | RuntimeException e) {
            throw new ConversionException(e);
        }
        // Replies without an envelope, such as a bare array or an object without httpCode, skip
        // the status check entirely.
        if (!element.isJsonObject() || !element.getAsJsonObject().has("httpCode")) {
            return gson.fromJson(element, type);
        }
        JsonObject envelope = element.getAsJsonObject();
        Response response = gson.fromJson(envelope, Response.class);
        if (response.getHttpCode() != 200) {
            return onError(response);
        }
        // Callers asking for Response itself receive the whole envelope, including exceptionClass
        // and exceptionMessage.
        if (type == Response.class) {
            return response;
        }
        // Decoded again from the raw JSON element rather than taken from getReplyContent. That
        // field is typed Object, so Gson has already turned it into generic maps and lists.
        return gson.fromJson(envelope.get("replyContent"), type);
    }

    /**
     * Here the method never returns normally: it either throws ConversionException or throws
     * SyncErrorHandledException after the handler has run. The Object return type lets subclasses
     * return a value instead.
     */
    protected Object onError(Response response) throws ConversionException {
        ErrorHandler handler = ErrorHandlerFactory.getErrorHandler(response);
        if (handler == null) {
            throw new ConversionException(response.toString());
        }
        handler.handleError(response, null);
        throw new Phase6LoginGsonConverter.SyncErrorHandledException(response.toString());
    }
}
