/*
 * Supplies a plain value and its stored digest for a Digester to check.
 */
package draritor.integration.security;

public interface DigestVerifiable {
	public abstract String getPlainValueToDigest();

	public abstract String getStoredDigestValue();
}
