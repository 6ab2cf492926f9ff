package draritor.integration.security;

import java.io.Serializable;

/**
 * Produces SHA1 Hex string.
 * 
 */
public class SHA1HexStrDigester implements Digester,Serializable {

	private static final long serialVersionUID = 1L;
	private DefaultHexStrDigester delegate;
	
	/**
	 * lower case SHA1 message digest value.
	 */
	public SHA1HexStrDigester() {
		delegate=new DefaultHexStrDigester(false,DefaultHexStrDigester.SHA1);
	}
	
	/**
	 * @param upperCase
	 *            produces upper case message digest. false will produce lower case
	 *            digest
	 */
	public SHA1HexStrDigester(boolean upperCase) {
		delegate=new DefaultHexStrDigester(upperCase, DefaultHexStrDigester.SHA1);
	}
	
	/**
	 * Thread safe.
	 */
	@Override
	public String getDigestValue(String input) {
		return delegate.getDigestValue(input);
	}

	@Override
	public boolean verify(DigestVerifiable o) {
		return verify(o.getStoredDigestValue(), o.getPlainValueToDigest());
	}

	@Override
	public boolean verify(String digestValue, String input) {
		if (digestValue == null || input == null)
			return false;

		return getDigestValue(input).equals(digestValue);
	}

}
