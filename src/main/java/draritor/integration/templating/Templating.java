/*
 * Contract for registering templates by name from several sources, and for rendering a data object
 * with a named template into a string, stream or writer.
 */
package draritor.integration.templating;

import draritor.integration.error.IntegrationException;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;

/**
 * Wrapper interface to Templating engine.
 */
public interface Templating {

	/**
	 * Build an INLINE template (in memory)
	 *
	 */
	public Templating template(URL templateUrl, String templateName) throws IntegrationException;


	/**
	 * Registration methods return the templating object, so calls can be chained before an apply.
	 */
	public Templating template(InputStream templateStream, String templateName) throws IntegrationException;


	public Templating template(String templateResource, String templateName) throws IntegrationException;


	public Templating templatePlainString(String stringTemplate, String templateName) throws IntegrationException;


	/**
	 * Apply template to data
	 *
	 */
	public String apply(Object data, String templateName) throws IntegrationException;


	public void applyToOutputStream(Object data, OutputStream out, String templateName) throws IntegrationException;


	public void applyToWriter(Object data, Writer w, String templateName) throws IntegrationException;


	/**
	 * flushAtTheEnd chooses whether the writer is flushed after rendering.
	 */
	public void applyToWriter(Object data, Writer w, String templateName, boolean flushAtTheEnd) throws IntegrationException;

}
