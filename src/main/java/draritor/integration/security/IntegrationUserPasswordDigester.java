/*
 * Adapts the inherited password digesting to the Digester interface. getDigestValue digests the
 * input as a password, and verify passes the stored and plain values to the inherited two-argument
 * verify. The salt constructor installs the password encoder and a system-wide salt source; the
 * no-argument constructor keeps the parent's settings.
 */
package draritor.integration.security;

import draritor.security.authentication.DefaultUserPasswordDigester;
import draritor.security.encoding.DraritorPasswordEncoder;

import org.springframework.security.authentication.dao.SystemWideSaltSource;

public class IntegrationUserPasswordDigester extends DefaultUserPasswordDigester implements Digester {

	public IntegrationUserPasswordDigester() {
	}
	
	public IntegrationUserPasswordDigester(String systemWideSalt) {
		super();
		
		setPasswordEncoder(new DraritorPasswordEncoder());
		// A system-wide salt source applies the same salt to every password it digests.
		SystemWideSaltSource swss=new SystemWideSaltSource();
		
		swss.setSystemWideSalt(systemWideSalt);
		setSaltSource(swss);
	}

	/**
	 * Digests the input as a password.
	 */
	@Override
	public String getDigestValue(String input) {
		return digestPassword(input);
	}

	@Override
	public boolean verify(DigestVerifiable o) {
		return verify(o.getStoredDigestValue(),o.getPlainValueToDigest());
	}

}
