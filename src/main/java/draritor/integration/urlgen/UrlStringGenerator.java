/*
 * Contract for building URL strings from a base URL or from parts, plus a query string from a map.
 * It is Serializable so that a builder holding a generator can be serialized.
 */
package draritor.integration.urlgen;

import java.io.Serializable;
import java.util.Map;

/**
 * Generate URL string.
 */
public interface UrlStringGenerator extends Serializable {

	public static final String SCHEME_HTTP = "http";
	public static final String SCHEME_HTTPS = "https";
	public static final String SCHEME_FTP = "ftp";
	public static final String SCHEME_FILE = "file";
	
	
	/**
	 * Same as the three-argument form, with no fragment.
	 */
	public String generate(
			String baseUrl, 
			Map<String, String> parameters);
	
	
	public String generate(
			String baseUrl, 
			Map<String, String> parameters, 
			String fragmentId);

	
	/**
	 * Builds the URL with no port and no fragment.
	 */
	public String generate(
			String scheme, 
			String host,
			String resource, 
			Map<String, String> parameters);

	
	public String generate(
			String scheme, 
			String host,
			int port,
			String resource, 
			Map<String, String> parameters, 
			String fragmentId);
	
	
	public String generateParameters(Map<String, String> parameters);
}
