package draritor.security.authentication;

/**
 * Holds a digested credential password.
 */
public interface CredentialPasswordStore {

	String getCredentialPassword();

	void setCredentialPassword(String password);
}
