/*
 * Collects URL parts through chained setters and renders them with a UrlStringGenerator in
 * toString. It has two modes: a full base URL, or separate scheme, host, port and resource.
 * Setting the base URL clears those parts, and setting scheme, host or port clears the base URL.
 * Parameters and the fragment apply in both modes.
 */
package draritor.integration.urlgen;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Build URL string.
 */
public class UrlStringBuilder implements Serializable {

	
	private static final long serialVersionUID = 1L;
	
	public static final String SCHEME_HTTP = "http";
	public static final String SCHEME_HTTPS = "https";
	public static final String SCHEME_FTP = "ftp";
	public static final String SCHEME_FILE = "file";
	
	
	private UrlStringGenerator generator;
		
	public UrlStringBuilder() {
		generator = new DefaultUrlStringGenerator();
	}
	
	
	/**
	 * A null generator is rejected, so toString always has one to call.
	 */
	public UrlStringBuilder(UrlStringGenerator generator) {
		
		if(generator==null)
			throw new IllegalArgumentException("UrlStringGenerator must be specified");
		
		this.generator = generator;
	}
	

	private String baseUrl = null;
	
	
	private String scheme = null;

	
	private String host = null;

	
	private int port = 0;

	
	private String resource = null;

	
	private Map<String, String> parameters = new HashMap<String, String>();

	
	private String fragmentId = null;

	
	
	public UrlStringBuilder baseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
		
		// when baseUrl set, scheme, host, port and resource should be nullified
		// they are ignored
		this.scheme = null;
		this.host = null;
		this.port = 0;
		this.resource = null;

		return this;
	}

	public UrlStringBuilder scheme(String scheme) {
		this.baseUrl = null;
		this.scheme = scheme;
		return this;
	}
	
	public UrlStringBuilder host(String host) {
		this.baseUrl = null;
		this.host = host;
		return this;
	}
	
	public UrlStringBuilder port(int port) {
		this.baseUrl = null;
		this.port = port;
		return this;
	}
	
	/**
	 * Unlike the other part setters, this leaves baseUrl in place, so after baseUrl is set the
	 * resource is stored but not used by toString.
	 */
	public UrlStringBuilder resource(String resource) {
		this.resource = resource;
		return this;
	}

	public UrlStringBuilder parameter(String name, String value) {
		// A repeated name replaces the earlier value.
		this.parameters.put(name, value);
		return this;		
	}
	
	public UrlStringBuilder fragmentId(String fragmentId) {
		this.fragmentId = fragmentId;
		return this;
	}
	
	
	
	public String toString() {
		
		if(this.baseUrl!=null) {
			
			return this.generator.generate(
						this.baseUrl, 
						this.parameters, 
						this.fragmentId);
			
		} else {
			
			return this.generator.generate(
						this.scheme, 
						this.host, 
						this.port, 
						this.resource, 
						this.parameters, 
						this.fragmentId);
		}

	}

	
	
	
	
	public UrlStringGenerator getGenerator() {
		return generator;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getScheme() {
		return scheme;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getResource() {
		return resource;
	}

	/**
	 * Returns the live map, so changes made through it alter the generated URL.
	 */
	public Map<String, String> getParameters() {
		return parameters;
	}

	public String getFragmentId() {
		return fragmentId;
	}
	
	
}
