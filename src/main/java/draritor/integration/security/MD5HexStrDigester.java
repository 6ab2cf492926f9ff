package draritor.integration.security;

/**
 * Produces MD5 message digest value as a hex string.
 * 
 */
public class MD5HexStrDigester implements Digester {
	private DefaultHexStrDigester delegate;
	
	/**
	 * lower case MD5 message digest value.
	 */
	public MD5HexStrDigester() {
		delegate=new DefaultHexStrDigester(false,DefaultHexStrDigester.MD5);
	}
	
	/**
	 * @param upperCase
	 *            produces upper case message digest. false will produce lower case
	 *            digest
	 */
	public MD5HexStrDigester(boolean upperCase) {
		delegate=new DefaultHexStrDigester(upperCase, DefaultHexStrDigester.MD5);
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
