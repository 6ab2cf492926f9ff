/*
 * Adds bank id and secondary id setters to a string ID generator.
 */
package draritor.integration.idgen;

/**
 * 
 * Virtual account number generator
 * 
 *
 */
public interface VaNumberGenerator extends IdGenerator<String> {

	public void setBankId(String bankId);
	
	public void setSecondaryId(String secondaryId);
	
	public String generate();


}
