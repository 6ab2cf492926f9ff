package draritor.security.authentication;

/**
 * Digests plain passwords and checks a plain password against a stored digest.
 */
public interface UserPasswordDigester {

	String digestPassword(String plain);

	boolean verify(CredentialPasswordStore store, String plain);
}
