package draritor.security.authentication;

import draritor.security.encoding.DraritorPasswordEncoder;

import org.springframework.security.authentication.dao.SaltSource;
import org.springframework.security.authentication.encoding.PasswordEncoder;

/**
 * Digests passwords with a Spring Security password encoder and the salt of a salt source. Until
 * they are set, a DraritorPasswordEncoder is used without salt.
 */
public class DefaultUserPasswordDigester implements UserPasswordDigester {

	private PasswordEncoder passwordEncoder = new DraritorPasswordEncoder();
	private SaltSource saltSource;

	public void setPasswordEncoder(PasswordEncoder passwordEncoder) {
		this.passwordEncoder = passwordEncoder;
	}

	public void setSaltSource(SaltSource saltSource) {
		this.saltSource = saltSource;
	}

	/**
	 * The salt does not depend on a user, so the salt source is asked without one.
	 */
	private Object salt() {
		return saltSource == null ? null : saltSource.getSalt(null);
	}

	@Override
	public String digestPassword(String plain) {
		return passwordEncoder.encodePassword(plain, salt());
	}

	/**
	 * With no store, such as an unknown channel, there is nothing to match.
	 */
	@Override
	public boolean verify(CredentialPasswordStore store, String plain) {
		return store != null && verify(store.getCredentialPassword(), plain);
	}

	public boolean verify(String digestValue, String plain) {
		return passwordEncoder.isPasswordValid(digestValue, plain, salt());
	}
}
