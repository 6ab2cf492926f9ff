package draritor.integration.logger;

import draritor.integration.security.DigestVerifiable;
import draritor.integration.security.Digester;
import draritor.security.authentication.CredentialPasswordStore;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Represents a channel.
 *
 */
public class Channel implements DigestVerifiable, CredentialPasswordStore, Serializable {
	
	private static final long serialVersionUID = 1L;
	
    private String channelId;

    private String name;

    private BigDecimal fee;

    private String feeDenomination;
    
    private String password;
    
    /**
     * The setters never refresh this hash; after changing any field, set it again from
     * calculateHash or isHashValid will return false.
     */
    private String auditHash;

    /**
     * Default constructor
     */
    public Channel() {
    }
    
    /**
     * Constructor with channel id
     * 
     * @param channelId Channel id to set
     */
    public Channel(String channelId) {
    	this.channelId = channelId;
    }
    
    /**
     * Constructor
     * 
     * @param channelId Channel id to set
     * @param name Channel name to set
     * @param fee Transaction fee to set
     * @param feeDenomination Denomination of the transaction fee
     * @param hashCalculator Digester instance
     */
    public Channel(String channelId, String name, BigDecimal fee,
    		String feeDenomination,
    		Digester hashCalculator) {
    	this.channelId = channelId;
    	this.name = name;
    	// Only this constructor turns a null fee into zero; setFee keeps null, and toString then
    	// leaves the fee out.
    	this.fee = (fee == null ? BigDecimal.ZERO : fee);
    	this.feeDenomination = feeDenomination;
    	// Computed after the other fields are set. The password is still null here, so it does not
    	// take part in this hash.
    	this.auditHash = calculateHash(hashCalculator);
    }

    /**
     * Get the channel id
     * 
     * @return Channel id
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * Set the channel id
     * 
     * @param channelId Channel id to set
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Get the channel name
     * 
     * @return Channel name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the channel name
     * 
     * @param name Channel name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the transaction fee
     * 
     * @return Transaction fee
     */
    public BigDecimal getFee() {
        return fee;
    }

    /**
     * Set the transaction fee
     * 
     * @param fee Transaction fee to set
     */
    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    /**
     * Get the fee denomination
     * 
     * @return Fee denomination
     */
    public String getFeeDenomination() {
        return feeDenomination;
    }

    /**
     * Set the fee demonination
     * 
     * @param feeDenomination Fee denomination
     */
    public void setFeeDenomination(String feeDenomination) {
        this.feeDenomination = feeDenomination;
    }

    /**
     * Get the channel password
     * 
     * @return Channel password
     */
	public String getPassword() {
		return password;
	}

    /**
     * Set the channel password
     * 
     * @param password Channel password
     */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Get the audit hash value
	 * 
	 * @return Audit hash
	 */
	public String getAuditHash() {
		return auditHash;
	}

	/**
	 * Set the audit hash value
	 * 
	 * @param auditHash Audit hash
	 */
	public void setAuditHash(String auditHash) {
		this.auditHash = auditHash;
	}

	@Override
	public String toString() {
		// At least two and at most eight decimals, so the text does not depend on BigDecimal
		// scale: 5 and 5.000 both give "5.00", and 1.123456789 gives "1.12345679". The decimal
		// separator comes from the default locale.
		DecimalFormat dc = new DecimalFormat("0.00######");
		// Fields are joined with no separator; a null channelId or name appears as "null", while
		// the later fields are simply left out when null.
		StringBuilder b = new StringBuilder().append(channelId).append(name);
		if(fee != null) {
			b.append(dc.format(fee));
		}
		if(feeDenomination != null) {
			b.append(feeDenomination);
		}
		// The password is left out here, so it never shows in logs; getPlainValueToDigest adds it.
		return b.toString();
	}

	/**
	 * Calculate hash value of the current value of this instance.
	 * @param d Digester instance
	 * @return Calculated hash value
	 */
	public String calculateHash(Digester d) {
		return d.getDigestValue(getPlainValueToDigest());
	}
	
	/**
	 * Verify the stored hash value is the same as the current
	 * calculated value.
	 * @param d Digester instance
	 * @return true if stored hash value is valid
	 */
	public boolean isHashValid(Digester d) {
		// Returns false when no hash is stored, because equals(null) is false.
		return calculateHash(d).equals(auditHash);
	}
	
	/* DigestVerifiable methods */
	
	@Override
	public String getPlainValueToDigest(){
		// Same text that calculateHash digests. The password is part of it, so changing it
		// requires a new audit hash.
		return password == null ? toString() : toString() + password;
	}
	@Override
	public String getStoredDigestValue(){
		return this.auditHash;
	}
	
	/* CredentialPasswordStore methods */
	
	public String getCredentialPassword() {
		return password;
	}
	public void setCredentialPassword(String password) {
		this.password = password;
	}
}
