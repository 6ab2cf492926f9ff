/*
 * Checks the digesters against fixed digests of short inputs. DefaultDigester gives Base64, the
 * hex digesters give lower-case or upper-case hex, and the password digester adds a salt. It also
 * checks the signature of an EPG return page and of a transaction token.
 */
package draritor.integration.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import draritor.integration.blue.domain.RequestEpgReturnPage;
import draritor.integration.logger.Channel;
import draritor.integration.signature.DraritorEPGTransactionToken;
import draritor.integration.signature.DraritorEPGTrxSignatureGenerator;

import java.math.BigDecimal;

import org.junit.Test;

public class DigestersTest {

	/**
	 * The hex MD5 digest of "abc", reused by several assertions.
	 */
	private static final String MD5_HEX = "900150983cd24fb0d6963f7d28e17f72";

	@Test
	public void base64DigesterGivesTheSelectedDigestAndVerifiesIt() {
		DefaultDigester d = new DefaultDigester();
		// The default algorithm's digest comes out as Base64, not hex.
		assertEquals("kAFQmDzST7DWlj99KOF/cg==", d.getDigestValue("abc"));
		d.setSelectedDigest(DefaultDigester.SHA256);
		assertEquals("ungWv48Bz+pBQUDeXa4iI7ADYaOWF3qctBD/YfIAFa0=", d.getDigestValue("abc"));
		assertTrue(d.verify("ungWv48Bz+pBQUDeXa4iI7ADYaOWF3qctBD/YfIAFa0=", "abc"));
		// A null stored digest verifies as false rather than throwing.
		assertFalse(d.verify(null, "abc"));
		// An unrecognized algorithm name gives the same result as the default digest.
		d.setSelectedDigest("WHIRLPOOL");
		assertEquals("kAFQmDzST7DWlj99KOF/cg==", d.getDigestValue("abc"));
	}

	@Test
	public void hexDigestersGiveKnownDigestsInTheirCase() {
		assertEquals(MD5_HEX, new DefaultHexStrDigester().getDigestValue("abc"));
		assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D",
				new DefaultHexStrDigester(true, DefaultHexStrDigester.SHA1).getDigestValue("abc"));
		assertEquals("23097d223405d8228642a477bda255b32aadbce4bda0b3f7e36c9da7",
				new DefaultHexStrDigester(DefaultHexStrDigester.SHA224).getDigestValue("abc"));
		assertEquals(MD5_HEX.toUpperCase(), new MD5HexStrDigester(true).getDigestValue("abc"));
		assertTrue(new MD5HexStrDigester().verify(MD5_HEX, "abc"));
		assertTrue(new SHA1HexStrDigester().verify("a9993e364706816aba3e25717850c26c9cd0d89d", "abc"));
		assertFalse(new SHA1HexStrDigester().verify("a9993e364706816aba3e25717850c26c9cd0d89d", "abd"));
	}

	@Test
	public void passwordDigesterSaltsSha256AndVerifiesStores() {
		// The constructor argument is the salt. The no-argument digester further down gives a
		// different value for the same password.
		IntegrationUserPasswordDigester d = new IntegrationUserPasswordDigester("some salt");
		String digest = "3ba601199ea2a10a498fc3de1a0d7f1fda0a787c358c8ca96a5004402a9f24d1";
		assertEquals(digest, d.getDigestValue("secret"));
		assertTrue(d.verify(digest, "secret"));
		assertFalse(d.verify(digest, "Secret"));
		Channel c = new Channel("C1");
		c.setCredentialPassword(digest);
		// verify also accepts an object holding the credential, here a Channel whose credential
		// password is the digest.
		assertTrue(d.verify(c, "secret"));

		assertEquals("2bb80d537b1da3e38bd30361aa855686bde0eacd7162fef6a25fe97bf527a25b",
				new IntegrationUserPasswordDigester().getDigestValue("secret"));
	}

	@Test
	public void epgReturnSignatureIsVerifiedWithTheTransactionPassword() {
		RequestEpgReturnPage page = new RequestEpgReturnPage();
		page.setMerchantid("M1");
		page.setMerchant_tranid("T-1");
		page.setAmount(new BigDecimal("150000"));
		page.setTxn_status("S");
		// The page holds the signature in upper case. verifySignature accepts it with the right
		// transaction password and rejects it with any other.
		page.setSignature("7F419A25713F06816489F52187E8D37FEE58F3F4");
		assertTrue(page.verifySignature("trx-password"));
		assertFalse(page.verifySignature("other"));
		// The generator returns lower-case hex. An amount of 150000.001 gives the same signature
		// as the page's 150000.
		assertEquals("7f419a25713f06816489f52187e8d37fee58f3f4", new DraritorEPGTrxSignatureGenerator()
				.generate(new DraritorEPGTransactionToken("M1", "trx-password", "T-1", new BigDecimal("150000.001"), "S")));
		try {
			// A null amount is rejected when the token is built.
			new DraritorEPGTransactionToken("M1", "trx-password", "T-1", null, "S");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
