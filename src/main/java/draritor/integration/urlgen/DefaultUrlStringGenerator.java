/*
 * Assembles URL strings in one of two ways: by appending a query and fragment to a base URL, or by
 * first joining scheme, host, port and resource. Both paths share generateParameters, which
 * URL-encodes each key and value as UTF-8 and joins the pairs with "&".
 */
package draritor.integration.urlgen;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Generate URL string.
 */
public class DefaultUrlStringGenerator implements UrlStringGenerator {

	
	/**
	 * Needed because the interface extends Serializable.
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public String generate(String baseUrl, Map<String, String> parameters) {
		return generate(baseUrl, parameters, null);
	}

	@Override
	public String generate(String baseUrl, Map<String, String> parameters, String fragmentId) {

		StringBuilder sb = new StringBuilder(baseUrl!=null? baseUrl.trim(): "");


		String paramStrs = generateParameters(parameters);

		if(paramStrs.length()>0) {

			if(sb.indexOf("?")==-1) sb.append("?");
			else if(sb.charAt(sb.length()-1)!='?' && sb.charAt(sb.length()-1)!='&') sb.append("&");

			sb.append(paramStrs);
		}

		if(fragmentId!=null) {

			fragmentId = fragmentId.trim();

			if(fragmentId.startsWith("#"))
				sb.append(fragmentId);
			else
				sb.append("#").append(fragmentId);
		}

		return sb.toString();
	}

	@Override
	public String generate(
			String scheme,
			String host,
			String resource,
			Map<String, String> parameters) {

		// Port 0 leaves the port out, and a null fragment adds none.
		return generate(scheme, host, 0, resource, parameters, null);
	}

	@Override
	public String generate(
			String scheme,
			String host,
			int port,
			String resource,
			Map<String, String> parameters,
			String fragmentId) {

		StringBuilder sb = new StringBuilder();

		if(scheme!=null) {
			scheme = scheme.trim().toLowerCase();
			sb.append(scheme);
		}

		if(host!=null) {
			host = host.trim();
			sb.append("://").append(host);
		}

		if(port>0) {
			sb.append(":").append(port);
		}

		if(resource!=null) {
			resource = resource.trim();
			if(sb.length()>0 && '/'!=sb.charAt(sb.length()-1) && !resource.startsWith("/"))
				sb.append("/").append(resource);
			else
				sb.append(resource);
		}


		String paramStrs = generateParameters(parameters);

		if(paramStrs.length()>0) {

			if(sb.indexOf("?")==-1) sb.append("?");
			else if(sb.charAt(sb.length()-1)!='?' && sb.charAt(sb.length()-1)!='&') sb.append("&");

			sb.append(paramStrs);
		}

		if(fragmentId!=null) {

			fragmentId = fragmentId.trim();

			if(fragmentId.startsWith("#"))
				sb.append(fragmentId);
			else
				sb.append("#").append(fragmentId);
		}

		return sb.toString();
	}

	@Override
	public String generateParameters(Map<String, String> parameters) {

		if(parameters==null) return "";

		StringBuilder sb = new StringBuilder("");

		// Pairs follow the map's iteration order; URLEncoder turns a space into "+", so q="a b"
		// becomes "q=a+b".
		for(String k: parameters.keySet()) {

			if(sb.length()>0)
				sb.append("&");

			String v = parameters.get(k);

			try {
				sb.append(URLEncoder.encode(k, "UTF-8"))
					.append("=")
					.append(URLEncoder.encode(v, "UTF-8"));

			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a required charset, so this is not expected to run.
				throw new RuntimeException(e);
			}
		}

		return sb.toString();
	}




}
