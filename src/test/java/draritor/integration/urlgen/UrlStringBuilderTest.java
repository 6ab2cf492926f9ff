/*
 * Checks that UrlStringBuilder assembles a URL either from scheme, host, port, resource,
 * parameters and fragment, or from a base URL. Parameter values are form-encoded.
 */
package draritor.integration.urlgen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlStringBuilderTest {

	@Test
	public void urlIsBuiltFromABaseUrlOrItsPartsWithEncodedParametersAndFragment() {
		// The scheme is lower-cased and the host trimmed. In the parameter value, a space becomes
		// "+" and "&" becomes "%26".
		assertEquals("https://shop.example:8443/pay?q=a+b%26c#top", new UrlStringBuilder().scheme("HTTPS")
				.host(" shop.example ").port(8443).resource("pay").parameter("q", "a b&c").fragmentId("top").toString());
		// The base URL's trailing "&" and the fragment's leading "#" are not doubled.
		assertEquals("https://shop.example/pay?x=1&q=2#top", new UrlStringBuilder().scheme("https").host("shop.example")
				.baseUrl("https://shop.example/pay?x=1&").parameter("q", "2").fragmentId("#top").toString());
		assertEquals("https://shop.example/pay?x=1&q=2", new UrlStringBuilder().baseUrl("https://shop.example/pay?x=1")
				.parameter("q", "2").toString());
		// A "?" already in the resource makes the next parameter join with "&".
		assertEquals("https://shop.example/pay?x=1&q=2", new UrlStringBuilder().scheme("https").host("shop.example")
				.resource("pay?x=1").parameter("q", "2").toString());
		// The file scheme with an empty host and a resource starting with "/" yields three
		// slashes.
		assertEquals("file:///tmp/a", new UrlStringBuilder().scheme(UrlStringBuilder.SCHEME_FILE).host("").resource("/tmp/a")
				.toString());
	}
}
