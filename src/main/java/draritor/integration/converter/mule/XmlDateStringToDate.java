/*
 * Parses String values into dates by delegating to a DateTimeXmlFormatter, built with its default
 * settings or with the given mode number passed straight through; ParseException is rethrown as
 * IntegrationException. It is the default String-to-Date converter of
 * MuleInboundPropertiesToObject.
 */
package draritor.integration.converter.mule;

import draritor.integration.converter.UniversalConverter;
import draritor.integration.error.IntegrationException;
import draritor.integration.formatter.DateTimeXmlFormatter;

import java.text.ParseException;

public class XmlDateStringToDate implements UniversalConverter { 

	private final DateTimeXmlFormatter delegate;

	public XmlDateStringToDate() {
		super();
		delegate = new DateTimeXmlFormatter();
	}

	public XmlDateStringToDate(int xmlDateFormatterMode) {
		super();
		delegate = new DateTimeXmlFormatter(xmlDateFormatterMode);
	}

	@Override
	public Object convert(Object o) throws IntegrationException {
		try {
			return delegate.parse((String) o);
		} catch (ParseException e) {
			throw new IntegrationException(e);
		}
	}
}
