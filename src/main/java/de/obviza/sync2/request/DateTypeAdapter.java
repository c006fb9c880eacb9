/*
 * Gson adapter for Date fields, registered by LoginClientHelper. Output is always formatted by
 * DateUtil; input is tried as a number, then as an ISO instant, then with DateUtil's own parser.
 */
package de.obviza.sync2.request;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Date;

import de.obviza.sync2.util.DateUtil;

/**
 * Writes dates as ISO-8601 text in UTC ("2020-01-31T12:00:00.000Z") and reads any ISO-8601
 * instant; a number is read as milliseconds since the epoch.
 */
public class DateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(DateUtil.dateToIso8601Format(src.getTime()));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        // A JSON number is taken as epoch milliseconds; for example 1580472000000 reads as
        // 2020-01-31T12:00:00Z.
        if (primitive.isNumber()) {
            return new Date(primitive.getAsLong());
        }
        try {
            // Instant.parse needs a zone designator. Text such as "2020-01-31T12:00:00" throws,
            // and that case falls to DateUtil's parser.
            return new Date(Instant.parse(primitive.getAsString()).toEpochMilli());
        } catch (DateTimeParseException e) {
            return DateUtil.deserializeToDate(primitive.getAsString()).getTime();
        }
    }
}
