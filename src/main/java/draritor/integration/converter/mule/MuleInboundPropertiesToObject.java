/*
 * Fills a new bean of the requested class from a Mule message's inbound properties. Each property
 * listed by cglib's BeanMap is looked up as an inbound property of the same name, with its case
 * chosen by mode. A found String may be URL-decoded, and a value not assignable to the property
 * type goes through the converter registered for its exact source class and that type. The fluent
 * setters change shared configuration, so finish them before convert is used.
 */
package draritor.integration.converter.mule;

import draritor.integration.converter.UniversalConverter;
import draritor.integration.error.ErrorMessage;
import draritor.integration.error.IntegrationException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.sf.cglib.beans.BeanMap;

import org.mule.api.MuleMessage;

public class MuleInboundPropertiesToObject implements MessagePayloadToObject {

	/**
	 * Lookup modes: plain uses the bean property name as is, upper and lower case transform it,
	 * and mode 3 tries as is, then upper, then lower.
	 */
	public static final int MODE_PLAIN = 0;
	public static final int MODE_UPPER_CASE = 1;
	public static final int MODE_LOWER_CASE = 2;
	public static final int MODE_TRY_CASES_WHEN_NOT_FOUND = 3;

	private int mode = MODE_PLAIN;
	private boolean forceUrlDecoding = false;
	private boolean convertToNullOnConversionFailure = false;
	private final Set<String> skippedProperties = new TreeSet<String>();
	/**
	 * Keyed by source and target class names; a pair with no entry makes conversion fail.
	 */
	private final Map<ConverterKey, UniversalConverter> converters = new HashMap<ConverterKey, UniversalConverter>();

	public MuleInboundPropertiesToObject() {
		super();
		// Primitive and wrapper targets each need their own entry, because a lookup matches the
		// property type exactly: an int property needs the String-to-int key.
		converters.put(new ConverterKey(String.class, int.class),
				new StringToInteger());
		converters.put(new ConverterKey(String.class, long.class),
				new StringToLong());
		converters.put(new ConverterKey(String.class, boolean.class),
				new StringToBoolean());
		converters.put(new ConverterKey(String.class, Date.class),
				new XmlDateStringToDate());
		converters.put(new ConverterKey(String.class, double.class),
				new StringToDouble());
		converters.put(new ConverterKey(String.class, BigDecimal.class),
				new StringToBigDecimal());
		converters.put(new ConverterKey(String.class, Integer.class),
				new StringToInteger());
		converters.put(new ConverterKey(String.class, Long.class),
				new StringToLong());
		converters.put(new ConverterKey(String.class, Double.class),
				new StringToDouble());
		converters.put(new ConverterKey(String.class, Boolean.class),
				new StringToBoolean());
	}

	public MuleInboundPropertiesToObject mode(int mode) {
		this.mode = mode;
		return this;
	}

	public MuleInboundPropertiesToObject forceUrlDecoding(
			boolean forceUrlDecoding) {
		this.forceUrlDecoding = forceUrlDecoding;
		return this;
	}

	/**
	 * Registering a pair that already exists replaces its converter, built-in defaults included.
	 */
	public MuleInboundPropertiesToObject registerConverter(Class<?> from,
			Class<?> to, UniversalConverter converter) {
		this.converters.put(new ConverterKey(from, to), converter);
		return this;
	}

	public MuleInboundPropertiesToObject skipProperties(
			String... propertyNames) {
		for (String propertyName : propertyNames) {
			this.skippedProperties.add(propertyName);
		}
		return this;
	}

	public MuleInboundPropertiesToObject convertToNullOnConversionFailure(
			boolean convertToNullOnConversionFailure) {
		this.convertToNullOnConversionFailure = convertToNullOnConversionFailure;
		return this;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public <T> T convert(MuleMessage message, Class<T> targetCls)
			throws IntegrationException {
		try {
			// The target class needs an accessible no-argument constructor; otherwise the
			// reflective failure is wrapped like any other.
			T result = targetCls.newInstance();
			BeanMap bm = BeanMap.create(result);
			Object v;
			String key;
			for (Iterator it = bm.keySet().iterator(); it.hasNext();) {
				key = String.valueOf(it.next());
				// Skipped names are compared with the bean property name, before any case change
				// from mode.
				if (skippedProperties.contains(key))
					continue;
				v = getInboundProperty(message, bm.getPropertyType(key), key);
				// A missing inbound property, or a failed conversion under
				// convertToNullOnConversionFailure, leaves the bean's own value in place.
				if (v == null)
					continue;
				bm.put(key, v);
			}
			return result;
		} catch (Exception e) {
			throw new IntegrationException(e);
		}
	}

	private Object getInboundProperty(MuleMessage message,
			Class<?> propertyType, String propertyName)
			throws IntegrationException {
		Object v = this.getInboundProperty(message, propertyName);
		if(v == null)
			return v;
		// Decoding uses UTF-8 and form rules, so a%20b and a+b both become a b.
		if (v instanceof String && forceUrlDecoding) {
			try {
				v = URLDecoder.decode((String) v, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IntegrationException(e);
			}
		}
		Class<?> inboundPropertyType = v.getClass();
		// A value already assignable, such as a String for a String property, is stored as is;
		// otherwise the String 42 for an int property goes through the String-to-int converter and
		// becomes 42.
		if (!propertyType.isAssignableFrom(inboundPropertyType)) {
			UniversalConverter c = converters.get(new ConverterKey(
					inboundPropertyType, propertyType));
			if (c != null){
				try{
					return c.convert(v);
				}catch(IntegrationException e){
					if(this.convertToNullOnConversionFailure)
						return null;
					else 
						throw e;
				}
			}
			else {
				// A missing converter throws even when convertToNullOnConversionFailure is set;
				// that flag covers only a converter's own IntegrationException.
				throw new IntegrationException(ErrorMessage.CODE_INTERNAL,
						ErrorMessage.TYPE_INTERNAL,
						"Cannot convert inbound property " + propertyName);
			}
		} else {
			return v;
		}
	}

	private Object getInboundProperty(MuleMessage message, String propertyName) {
		switch (mode) {
		case MODE_UPPER_CASE:
			return message.getInboundProperty(propertyName.toUpperCase());
		case MODE_LOWER_CASE:
			return message.getInboundProperty(propertyName.toLowerCase());
		case MODE_TRY_CASES_WHEN_NOT_FOUND:
			Object v;
			// The name as given is tried first, then upper case, then lower case.
			v = message.getInboundProperty(propertyName);
			if (v == null) {
				v = message.getInboundProperty(propertyName.toUpperCase());
				if (v == null)
					v = message.getInboundProperty(propertyName.toLowerCase());
			}
			return v;
		// MODE_PLAIN and any unrecognised mode value use the name unchanged.
		default:
			return message.getInboundProperty(propertyName);
		}
	}

	/**
	 * Stores class names rather than Class objects, so equality and hashing depend only on the two
	 * names.
	 */
	static class ConverterKey {
		private String from;
		private String to;

		ConverterKey(Class<?> from, Class<?> to) {
			this.from = from.getName();
			this.to = to.getName();
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((from == null) ? 0 : from.hashCode());
			result = prime * result + ((to == null) ? 0 : to.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ConverterKey other = (ConverterKey) obj;
			if (from == null) {
				if (other.from != null)
					return false;
			} else if (!from.equals(other.from))
				return false;
			if (to == null) {
				if (other.to != null)
					return false;
			} else if (!to.equals(other.to))
				return false;
			return true;
		}
	}

}
