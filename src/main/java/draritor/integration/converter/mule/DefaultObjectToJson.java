/*
 * Mule transformer that turns a payload into JSON through a JsonConverter whose default setup
 * registers DateTypeAdapter for Date values.
 */
package draritor.integration.converter.mule;

import draritor.integration.converter.DateTypeAdapter;
import draritor.integration.converter.JsonConverter;

import java.lang.reflect.Type;
import java.util.Date;

import org.mule.api.transformer.TransformerException;
import org.mule.transformer.AbstractTransformer;

public class DefaultObjectToJson extends AbstractTransformer {

	private JsonConverter jsonConverter = new JsonConverter().setHint(
			Date.class, new DateTypeAdapter());

	private boolean stringPassThrough = true;

	public void setJsonConverter(JsonConverter jsonConverter) {
		this.jsonConverter = jsonConverter;
	}

	/**
	 * Adds the hint to whichever converter is current, so call setJsonConverter first or the hint
	 * is lost with the replaced converter.
	 */
	public void setHint(Type type, Object adapter) {
		this.jsonConverter.setHint(type, adapter);
	}

	public void setStringPassThrough(boolean stringPassThrough) {
		this.stringPassThrough = stringPassThrough;
	}

	@Override
	protected Object doTransform(Object src, String enc)
			throws TransformerException {
		// Strings pass through untouched while stringPassThrough is true, its default.
		if (stringPassThrough && src instanceof String)
			return src;
		return jsonConverter.fromObject(src);
	}
}
