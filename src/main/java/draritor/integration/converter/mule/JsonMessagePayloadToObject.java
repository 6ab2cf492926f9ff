/*
 * Turns a Mule message whose payload holds JSON into an object: the whole payload is read as an
 * InputStream into a String by StringReadAll, then JsonConverter builds targetCls from it. Dates
 * go through DateTypeAdapter by default; replacing the converter through its setter drops that
 * hint unless the new one carries it. Any failure becomes IntegrationException.
 */
package draritor.integration.converter.mule;

import draritor.integration.converter.DateTypeAdapter;
import draritor.integration.converter.JsonConverter;
import draritor.integration.error.IntegrationException;
import draritor.integration.io.StringReadAll;

import java.io.InputStream;
import java.util.Date;

import org.mule.api.MuleMessage;

public class JsonMessagePayloadToObject implements MessagePayloadToObject {

	private JsonConverter jsonConverter = new JsonConverter().setHint(Date.class,new DateTypeAdapter());
	private StringReadAll inputReader = new StringReadAll();

	@Override
	public <T> T convert(MuleMessage message, Class<T> targetCls) throws IntegrationException {
		try {
			String obj = inputReader.readAll(message.getPayload(InputStream.class));
			return jsonConverter.toObject(obj, targetCls);
		} catch (Exception e) {
			throw new IntegrationException(e);
		}
	}

	public JsonConverter getJsonConverter() {
		return jsonConverter;
	}

	public void setJsonConverter(JsonConverter jsonConverter) {
		this.jsonConverter = jsonConverter;
	}

	public StringReadAll getInputReader() {
		return inputReader;
	}

	public void setInputReader(StringReadAll inputReader) {
		this.inputReader = inputReader;
	}
}
