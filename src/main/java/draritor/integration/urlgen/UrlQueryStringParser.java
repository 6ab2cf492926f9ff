package draritor.integration.urlgen;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses a URL query string or form-encoded body.
 */
public class UrlQueryStringParser {

	/**
	 * Names and values are URL-decoded as UTF-8; each name keeps all its values in order, so
	 * "A=1&B=x%20y&A=2" gives A=[1, 2] and B=[x y]. A name without '=' has the value "". White space
	 * around the whole text, such as a line break after a body, is not part of it.
	 */
	public static Map<String, String[]> parseUrlQueryString(String query) throws UnsupportedEncodingException {
		Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
		for (String pair : query.trim().split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			List<String> l = values.get(name);
			if (l == null) {
				l = new ArrayList<String>();
				values.put(name, l);
			}
			l.add(value);
		}
		Map<String, String[]> result = new LinkedHashMap<String, String[]>();
		for (Map.Entry<String, List<String>> e : values.entrySet()) {
			result.put(e.getKey(), e.getValue().toArray(new String[e.getValue().size()]));
		}
		return result;
	}
}
