/*
 * Converts java.util.Date to and from JSON strings for Gson, passing both directions through the
 * formatter from DateTimeXmlFormatter.getInstance(). A text that cannot be parsed comes out as
 * Gson's unchecked JsonParseException.
 */
package draritor.integration.converter;

import draritor.integration.formatter.DateTimeXmlFormatter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;

/**
 * Gson hint for java.util.Date: written and read as XML dateTime text, e.g.
 * "2012-10-01T09:30:00".
 */
public class DateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

	/**
	 * Looked up once per adapter, so serialize and deserialize always use the same formatter.
	 */
	private final DateTimeXmlFormatter formatter = DateTimeXmlFormatter.getInstance();

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(formatter.format(src));
	}

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		try {
			// ParseException is checked and the interface does not allow it, so it is wrapped in
			// JsonParseException.
			return formatter.parse(json.getAsString());
		} catch (ParseException e) {
			throw new JsonParseException(e);
		}
	}
}
