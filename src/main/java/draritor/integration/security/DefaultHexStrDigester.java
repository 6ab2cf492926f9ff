/*
 * Hashes the UTF-8 bytes of a string with a Bouncy Castle digest and formats the result as hex, in
 * upper or lower case as chosen at construction. The constructors set the case of the HexFormatter
 * and can pick the algorithm; otherwise MD5 is used. getDigestValue formats the output of
 * getDigestValueAsBytes, and both lock the selected engine. Verification compares whole strings,
 * so a stored value must use the same case as the formatter.
 */
package draritor.integration.security;

import draritor.integration.formatter.HexFormatter;

import java.io.UnsupportedEncodingException;

import org.bouncycastle.crypto.digests.GeneralDigest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Produces message digest value as a hex string.
 * 
 */
public class DefaultHexStrDigester implements Digester {
	private static final Logger log = LoggerFactory.getLogger(DefaultDigester.class);

	public static final String MD5 = "MD5";
	public static final String SHA1 = "SHA1";
	public static final String SHA224 = "SHA224";
	public static final String SHA256 = "SHA256";

	/**
	 * These engines are shared by all instances and are reset by each doFinal.
	 */
	private static final GeneralDigest MD5Impl = new MD5Digest();
	private static final GeneralDigest SHA1Impl = new SHA1Digest();
	private static final GeneralDigest SHA224Impl = new SHA224Digest();
	private static final GeneralDigest SHA256Impl = new SHA256Digest();

	private GeneralDigest selectedDigest = MD5Impl;

	/**
	 * to format into hex string
	 */
	private HexFormatter hexFormatter;

	/**
	 * default to MD5, lower case digest.
	 */
	public DefaultHexStrDigester() {
		// Lower case output with MD5.
		hexFormatter = new HexFormatter(false);
	}

	/**
	 * @param upperCase
	 *            produces upper case digest. false will produce lower case
	 *            digest
	 */
	public DefaultHexStrDigester(boolean upperCase) {
		hexFormatter = new HexFormatter(upperCase);
	}

	/**
	 * @see DefaultHexStrDigester#setSelectedDigest(String)
	 */
	public DefaultHexStrDigester(String selectedDigest) {
		hexFormatter = new HexFormatter(false);
		// An unknown name falls back to MD5 and logs a warning.
		setSelectedDigest(selectedDigest);
	}

	/**
	 * @see DefaultHexStrDigester#setSelectedDigest(String)
	 */
	public DefaultHexStrDigester(boolean upperCase, String selectedDigest) {
		hexFormatter = new HexFormatter(upperCase);
		setSelectedDigest(selectedDigest);
	}

	/**
	 * Thread safe.
	 */
	@Override
	public String getDigestValue(String input) {
		synchronized (selectedDigest) {
			// Java monitors are reentrant, so taking the same lock again inside
			// getDigestValueAsBytes does not block.
			return hexFormatter.format(getDigestValueAsBytes(input));
		}
	}

	public byte[] getDigestValueAsBytes(String input) {
		synchronized (selectedDigest) {
			GeneralDigest dg = selectedDigest;
			// MD5 gives 16 bytes, which becomes 32 hex characters; SHA256 gives 32 bytes, which
			// becomes 64.
			byte[] out = new byte[dg.getDigestSize()];
			byte[] in = null;
			try {
				in = input.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported
				throw new RuntimeException(e);
			}
			dg.update(in, 0, in.length);
			dg.doFinal(out, 0);

			return out;
		}
	}

	/**
	 * Names must match exactly, including case.
	 */
	public void setSelectedDigest(String selected) {
		if (MD5.equals(selected)) {
			selectedDigest = MD5Impl;

		} else if (SHA1.equals(selected)) {
			selectedDigest = SHA1Impl;

		} else if (SHA224.equals(selected)) {
			selectedDigest = SHA224Impl;

		} else if (SHA256.equals(selected)) {
			selectedDigest = SHA256Impl;

		} else {
			log.warn("Unknown selected digest implementation: " + selected + ".  Select MD5 as digester.");
			selectedDigest = MD5Impl;

		}

	}

	@Override
	public boolean verify(DigestVerifiable o) {
		return verify(o.getStoredDigestValue(), o.getPlainValueToDigest());
	}

	@Override
	public boolean verify(String digestValue, String input) {
		// A null on either side counts as a mismatch.
		if (digestValue == null || input == null)
			return false;

		// The comparison is case-sensitive, so an upper case stored digest fails against a lower
		// case formatter.
		return getDigestValue(input).equals(digestValue);
	}

}
