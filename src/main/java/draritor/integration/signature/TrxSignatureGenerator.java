/*
 * Contract for turning a transaction token into a signature string.
 */
package draritor.integration.signature;

/**
 * Generate request signature.
 */
public interface TrxSignatureGenerator {

	public String generate(TransactionToken trxToken);



}
