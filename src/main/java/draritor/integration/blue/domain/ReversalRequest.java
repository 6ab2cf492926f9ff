/*
 * Carries a reversal request and checks the hash it arrived with against a digest of its own
 * fields. Amount and transaction date can be set from strings before verification. toString joins
 * payment code, stan, amount, date and trxref, appends a salt from PaymentNumberSaltExtractor and
 * uppercases the lot, and calculateHash, isHashValid and getPlainValueToDigest all rely on that
 * one string. Any field in it must hold its received value before isHashValid, or the recomputed
 * digest will differ from the stored hash.
 */
package draritor.integration.blue.domain;

import draritor.integration.blue.PaymentNumberSaltExtractor;
import draritor.integration.formatter.KeyValuePairsStringBuilder;
import draritor.integration.formatter.TrxDateFormat;
import draritor.integration.security.DigestVerifiable;
import draritor.integration.security.Digester;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class ReversalRequest implements DigestVerifiable, Serializable{
	private static final long serialVersionUID = 1L;
	private String hash;
    private String paymentCode;
    private String stan;
    private BigDecimal amount;
    private Date trxdate;
    /**
     * Being a primitive, trxref is 0 until set, and that 0 still goes into the digest input.
     */
    private long trxref;
    private String type;
	private String remoteAddress;
	private String userAgent;
	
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

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

	/**
	 * The pattern takes at most two fraction digits, with a dot before them whatever the default
	 * locale.
	 */
	final DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
    	
	/**
	 * The parsed number is turned into a double first, so "250.00" is stored as 250.0 with scale
	 * one. Input with no leading number throws ParseException, and amount keeps its earlier value.
	 */
	public void setAmountFromString(String amount) throws ParseException { 
		this.amount = BigDecimal.valueOf(this.df.parse(amount).doubleValue());
	}

	public Date getTrxdate() {
		return trxdate;
	}

	public void setTrxdate(Date trxdate) {
		this.trxdate = trxdate;
	}
	
	public long getTrxref() {
		return trxref;
	}

	public void setTrxref(long trxref) {
		this.trxref = trxref;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	/**
	 * A new TrxDateFormat on each call keeps parsing free of shared formatter state; on
	 * ParseException trxdate is left as it was.
	 */
	public void setTrxdateFromString(String trxdate) throws ParseException { 
    	TrxDateFormat fmt = new TrxDateFormat();
    	this.trxdate = fmt.parseDate(trxdate);
	}
	
	@Override
	public String toString() {
		
		// hash, type, remoteAddress and userAgent stay out of this string, so changing them never
		// alters the digest. Uppercasing everything at the end means letter case in the payment
		// code or stan does not change the digest input.
		return new KeyValuePairsStringBuilder("&")
			.format(Date.class, new TrxDateFormat())
			.prefix("")
			.suffix("").
			pair("PaymentCode", this.paymentCode)
			.pair("stan", this.stan)
			.pair("amount", this.amount)
			.pair("trxdate", this.trxdate)
			.pair("trxref", this.trxref)
			.append(PaymentNumberSaltExtractor.fromPaymentCode(this.paymentCode))
			.toString().toUpperCase();
	}
		
	/* ============================== */
    /* Implement DigestVerifiable */
    /* ============================== */
    public String calculateHash (Digester digester) {
        return digester.getDigestValue(this.toString());
    }

    /**
     * Matches only when the digester's output equals the stored hash exactly, letter case
     * included; a null hash never matches a non-null digest.
     */
    public boolean isHashValid(Digester digester) {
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
