/*
 * Gson adapter that writes each Command as a wrapper object: the content's simple class name under
 * "type", the numeric operation code under "operation" and the content itself under "data". It
 * rebuilds the Command from such a wrapper by loading the named class from the domain package.
 */
package de.obviza.sync.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import de.obviza.sync.domain.Content;

import java.lang.reflect.Type;

public class InterfaceAdapter<T> implements com.google.gson.JsonSerializer<T>, JsonDeserializer<T> {
	private static final String BASE_PACKAGE = "de.obviza.sync.domain.";
	
	@Override
	public JsonElement serialize(T object, Type interfaceType, 
			JsonSerializationContext context) {
		final JsonObject wrapper = new JsonObject();
        Command c = (Command) object;
		// Keeps only the simple class name, e.g. "de.obviza.sync.domain.ServerInfo" becomes
		// "ServerInfo". typeForName adds BASE_PACKAGE back, so every Content class must sit
		// directly in that package.
		wrapper.addProperty("type", c.getContent().getClass().getName().
				substring(c.getContent().getClass().getName().lastIndexOf(".") + 1));
		// OperationType.toString gives the numeric code, so this writes a JSON string such as "1",
		// which deserialize reads back with getAsInt.
		wrapper.add("operation", context.serialize(c.getOperationType().toString()));
		wrapper.add("data", context.serialize(c.getContent()));
		return wrapper;
	}

	@Override
	public T deserialize(JsonElement elem, Type interfaceType,
			JsonDeserializationContext context) {
		// Throws ClassCastException if the element is not a JSON object, and get throws
		// JsonParseException for any missing member.
		final JsonObject wrapper = (JsonObject) elem;
		final JsonElement typeName = get(wrapper, "type");
		final JsonElement operationType = get(wrapper, "operation");
        int operationTypeInt = operationType != null ? operationType.getAsInt() : 1;
		final JsonElement data = get(wrapper, "data");
		final Type actualType = typeForName(typeName);
		return (T) new Command<>((Content) context.deserialize(data, actualType), OperationType.forValue(operationTypeInt));
	}
	
	/**
	 * An unknown simple name surfaces as a JsonParseException wrapping the ClassNotFoundException.
	 */
	private Type typeForName(final JsonElement typeElem) {
		try {
			return Class.forName(BASE_PACKAGE + typeElem.getAsString());
		} catch (ClassNotFoundException e) {
			throw new JsonParseException(e);
		}
	}

	private JsonElement get(final JsonObject wrapper, String memberName) {
		final JsonElement elem = wrapper.get(memberName);
		if (elem == null) throw new JsonParseException("no '" + memberName 
				+ "' member found in what was expected to be an interface wrapper");
		return elem;
	}

}
