package draritor.integration.idgen;

/**
 * Any generators that support the verification after the IDs generated
 * 
 *
 */
public interface VerifiableIdGenerator<T> extends IdGenerator<T> {

	/**
	 * Verify whether generated parameter is valid
	 * @param generatedId
	 * @return
	 */
	public boolean verify(T generatedId);
}
