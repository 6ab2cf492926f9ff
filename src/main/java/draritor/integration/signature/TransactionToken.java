package draritor.integration.signature;

/**
 * Generate string as a base for signature.
 */
public interface TransactionToken {

	public String tokenString();


}
