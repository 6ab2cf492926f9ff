/*
 * Carries the fields of an order inquiry and checks the hash it arrived with. toString builds the
 * digest input from payment code, stan and transaction date, appends a value
 * PaymentNumberSaltExtractor derives from the payment code, and uppercases the result.
 * calculateHash, isHashValid and getPlainValueToDigest all hand that string to a Digester or
 * return it, so the three fields and the hash must hold their received values before verifying.
 */
package draritor.integration.blue.domain;

import draritor.integration.blue.PaymentNumberSaltExtractor;
import draritor.integration.formatter.KeyValuePairsStringBuilder;
import draritor.integration.formatter.TrxDateFormat;
import draritor.integration.security.DigestVerifiable;
import draritor.integration.security.Digester;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class OrderInquiryRequest implements DigestVerifiable, Serializable{
 
	private static final long serialVersionUID = 1L;
	private String hash;
    private String paymentCode;
    private String stan;
    private String type;
	private String remoteAddress;
	private String userAgent;
    
    /** date and time part */
    private Date trxdate;
	
    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public String getStan() {
        return stan;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

	public Date getTrxdate() {
		return trxdate;
	}

	public void setTrxdate(Date date) {
		this.trxdate = date;
	}
	
	/**
	 * A fresh TrxDateFormat per call means no formatter state is shared between threads; if
	 * parseDate throws, trxdate keeps its earlier value.
	 */
	public void setTrxdateFromString(String date) throws ParseException { 
    	TrxDateFormat fmt = new TrxDateFormat();
    	this.trxdate = fmt.parseDate(date);
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	public void setRemoteAddress(String remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		
		// Only paymentCode, stan and trxdate plus the salt go in, so hash, type, remoteAddress and
		// userAgent never affect the digest. The final toUpperCase covers the whole string, so
		// codes differing only in letter case give the same digest input.
		return new KeyValuePairsStringBuilder("&")
			.format(Date.class, new TrxDateFormat())
			.prefix("")
			.suffix("").
			pair("PaymentCode", this.paymentCode)
			.pair("stan", this.stan)
			.pair("trxdate", this.trxdate)
			.append(PaymentNumberSaltExtractor.fromPaymentCode(this.paymentCode))
			.toString().toUpperCase();
	}
		
	/* ============================== */
    /* Implement DigestVerifiable */
    /* ============================== */
    public String calculateHash (Digester digester) {
        return digester.getDigestValue(this.toString());
    }

    public boolean isHashValid(Digester digester) {
    	// String.equals is case-sensitive, so the stored hash must match the digester's output
    	// letter for letter; a null hash never matches a non-null digest.
    	return digester.getDigestValue(this.toString()).equals(this.hash);
    }

	@Override
	public String getPlainValueToDigest() {
		return this.toString();
	}

	@Override
	public String getStoredDigestValue() {
		return this.hash;
	}

	
}
