package draritor.integration.security;

public interface Digester {

	/**
	 * Get the digest value of the specified input. Thread safe.
	 */
	public abstract String getDigestValue(String input);

	/**
	 * Verify if the digest value is produced by the given input
	 * 
	 * @param o
	 *            object to verify. contains digest value to verify
	 * 
	 * @return true if the stored digest value of o is the digest value of
	 *         o.getPlainValueToDigest(), otherwise false
	 */
	public abstract boolean verify(DigestVerifiable o);

	/**
	 * Verify if the digest value is produced by the given input
	 * 
	 * @param digestValue
	 *            value to verify
	 * @param input
	 *            text to be digested
	 * 
	 * @return true if digestValue is the digest value of input, otherwise
	 *         false
	 */
	public abstract boolean verify(String digestValue, String input);

}
