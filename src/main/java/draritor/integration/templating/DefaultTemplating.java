/*
 * Wraps FreeMarker so that templates are registered by name from a URL, stream, resource or plain
 * string, then rendered with a data object by that name. Each registration reads the source into
 * text, stores it in the configuration's string loader and returns this for chaining. Apply calls
 * must use a name registered earlier on the same instance.
 */
package draritor.integration.templating;

import freemarker.cache.StringTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;

import draritor.integration.error.IntegrationException;
import draritor.integration.io.StringReadAll;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.URL;

/**
 * Templating wrapper implementation.
 */
public class DefaultTemplating implements Templating {

	/**
	 * Per instance, so templates registered on one object are not visible to another.
	 */
	private final Configuration CONFIG = new Configuration();
	private static final StringReadAll STR_READER = new StringReadAll();

	@Override
	public Templating template(URL templateUrl, String templateName)
			throws IntegrationException {

		try {
			return createTemplate(STR_READER.readAll(templateUrl), templateName);

		} catch (IntegrationException x) {
			// Rethrown as is so errors already wrapped are not wrapped twice.
			throw x;

		} catch (Exception e) {
			throw new IntegrationException(e);
		}

	}


	@Override
	public DefaultTemplating template(InputStream templateStream, String templateName)
			throws IntegrationException {


		try {
			return createTemplate(STR_READER.readAll(templateStream), templateName);

		} catch (IntegrationException x) {
			throw x;

		} catch (Exception e) {
			throw new IntegrationException(e);
		}


	}


	@Override
	public DefaultTemplating template(String templateResource, String templateName)
			throws IntegrationException {


		try {
			return createTemplate(STR_READER.readAll(templateResource), templateName);

		} catch (IntegrationException x) {
			throw x;

		} catch (Exception e) {
			throw new IntegrationException(e);
		}

	}



	private DefaultTemplating createTemplate(String rqTemplate, String templateName)
			throws IntegrationException {


		try {

			TemplateLoader tl = CONFIG.getTemplateLoader();

			StringTemplateLoader stl = null;


			// A string loader is installed only when the current one is absent or of another kind;
			// later registrations reuse it.
			if(!(tl!=null && (tl instanceof StringTemplateLoader))) {
				stl = new StringTemplateLoader();
				CONFIG.setTemplateLoader(stl);
			} else
				stl = (StringTemplateLoader)tl;

			// Storing under a name already used replaces the earlier source.
			stl.putTemplate(templateName, rqTemplate);

			return this;

		} catch (Exception e) {
			throw new IntegrationException(e);
		}
	}



	@Override
	public Templating templatePlainString(String stringTemplate, String templateName)
			throws IntegrationException {

		// Encoded with the platform default charset before being read back.
		return template(new ByteArrayInputStream(stringTemplate.getBytes()), templateName);
	}


	@Override
	public String apply(Object data, String templateName)
			throws IntegrationException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// The overload used here flushes the writer, so the bytes are in the buffer before
		// toString decodes them with the default charset.
		applyToOutputStream(data, baos, templateName);

		return baos.toString();
	}

	@Override
	public void applyToWriter(Object data, Writer w, String templateName)
			throws IntegrationException {

		applyToWriter(data, w, templateName, true);
	}

	@Override
	public void applyToWriter(Object data, Writer w, String templateName, boolean flushAtTheEnd)
			throws IntegrationException {

		// Null data writes nothing, so apply returns an empty string.
		if(data==null)	return;

		try {

			Template template = CONFIG.getTemplate(templateName);

			template.process(data, w);

			if(flushAtTheEnd)
				w.flush();

		} catch (Exception e){
			throw new IntegrationException(e);
		}
	}

	@Override
	public void applyToOutputStream(Object data, OutputStream out, String templateName)
			throws IntegrationException {

			// The PrintWriter is not closed, so the caller's stream stays open.
			applyToWriter(data, new PrintWriter(out), templateName);
	}
}
