/*
 * Builds virtual account numbers as a bank ID followed by the output of a per-instance
 * Unique12DigitsNumberGenerator. A static synchronized map caches one generator per bank ID and
 * secondary ID, so repeated lookups share state. The cache is static and is not serialized with
 * instances.
 */
package draritor.integration.idgen;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Default Virtual Account Number Generator.
 * 
 */
public class DefaultVaNumberGenerator implements VaNumberGenerator, Serializable 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Keyed by the bankId and secondaryId pair, see key.
	 */
	private static final Map<String, VaNumberGenerator> instanceMap = 
			Collections.synchronizedMap(new HashMap<String, VaNumberGenerator>());
	
	/**
	 * The bankId's length comes first, so distinct pairs such as ("12", "30") and ("123", "0")
	 * never share a key.
	 */
	private static String key(String bankId, String secondaryId) {
		return String.valueOf(bankId).length() + ":" + bankId + secondaryId;
	}

	public static VaNumberGenerator getInstance(String bankId) {
		VaNumberGenerator instance = instanceMap.get(key(bankId, "0"));
		if(instance == null) {
			instance = new DefaultVaNumberGenerator();
			// setBankId rejects a null ID or one longer than 4 characters before the put, so
			// invalid IDs are never cached.
			instance.setBankId(bankId);
			// This uses the same "0" key as the two-argument form, so getInstance(b) and
			// getInstance(b, "0") return one shared generator.
			instance.setSecondaryId("0");
			instanceMap.put(key(bankId, "0"), instance);
		}
		return instance;
	}
	
	public static VaNumberGenerator getInstance(String bankId, String secondaryId) {
		VaNumberGenerator instance = instanceMap.get(key(bankId, secondaryId));
		if(instance == null) {
			instance = new DefaultVaNumberGenerator();
			instance.setBankId(bankId);
			instance.setSecondaryId(secondaryId);
			instanceMap.put(key(bankId, secondaryId), instance);
		}
		return instance;
	}
	
	private String bankId = null;
	
	/** 
	 * Generator of 12 digit unique numbers.
	 */
	private final Unique12DigitsNumberGenerator unique12DigitsGen;
	
	{
		unique12DigitsGen = new Unique12DigitsNumberGenerator();
	}
	
	@Override
	public void setBankId(String bankId) {
		if(bankId == null || bankId.length() > 4) {
			throw new IllegalArgumentException("Invalid bank ID");
		}
		this.bankId = bankId;
	}
	
	@Override
	public String generate() {
		return bankId + unique12DigitsGen.generate();
	}

	@Override
	public void setSecondaryId(String secondaryId) {
		// The prefix is set before init, and every call runs init again.
		unique12DigitsGen.setPrefix(secondaryId);
		unique12DigitsGen.init();
	}
}
