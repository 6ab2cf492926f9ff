/*
 * Adapts a string path parser to Mule messages: the inbound http.request.path property is handed,
 * with mainPath, to a delegate PathParser, SimplePathParser unless replaced, and its values are
 * returned unchanged.
 */
package draritor.integration.converter.mule;

import draritor.integration.converter.PathParser;
import draritor.integration.converter.SimplePathParser;

import org.mule.api.MuleMessage;

public class MuleHttpRequestPathParser implements PathParser<MuleMessage> {

	public static final String PROPERTY_HTTP_REQUEST_PATH = "http.request.path";
	private PathParser<String> delegate = new SimplePathParser();

	@Override
	public String[] parseValues(String mainPath, MuleMessage completePathSource) {
		return delegate.parseValues(mainPath,
				completePathSource.getInboundProperty(PROPERTY_HTTP_REQUEST_PATH));
	}

	public PathParser<String> getDelegate() {
		return delegate;
	}

	public void setDelegate(PathParser<String> delegate) {
		this.delegate = delegate;
	}
}
