/*
 * Produces a request signature by passing the token's string to a SHA-1 hex digester and returning
 * the digest unchanged.
 */
package draritor.integration.signature;

import draritor.integration.security.SHA1HexStrDigester;

/**
 * Generate SHA-1 signature for DraritorEPG transaction
 */
public class DraritorEPGTrxSignatureGenerator implements TrxSignatureGenerator {

	final SHA1HexStrDigester digester = new SHA1HexStrDigester();
	
	@Override
	public String generate(TransactionToken trxToken) {
		return digester.getDigestValue(trxToken.tokenString());
	}





}
