/*
 * Builds the plain text that the signature generator hashes for a gateway transaction. All five
 * values are required at construction and are only read after that. tokenString joins them between
 * "##" separators, formats the amount with two decimals and upper-cases the whole result.
 */
package draritor.integration.signature;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Generates DraritorEPG transaction string to be hashed as signature 
 */
public class DraritorEPGTransactionToken implements TransactionToken {

	private String merchantid;
	private String sTxnPassword;
	private String merchantTranid;
	private BigDecimal amount;
	private String txnStatus;



	public DraritorEPGTransactionToken(String merchantid, String sTxnPassword,
			String merchantTranid, BigDecimal amount, String txnStatus) {
		
		// Any null rejects the whole token, so tokenString never prints "null" for a missing
		// value.
		if(merchantid!=null && sTxnPassword!=null && merchantTranid!=null && amount!=null && txnStatus!=null) {
			this.merchantid = merchantid;
			this.sTxnPassword = sTxnPassword;
			this.merchantTranid = merchantTranid;
			this.amount = amount;
			this.txnStatus = txnStatus;
		} else
			throw new IllegalArgumentException("All must be provided");
	}


	public String tokenString() {

		// A dot before the decimals, as the gateway signs it, whatever the default locale.
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

		// Example: m1, pw, t9, 12.5 and ok give "##M1##PW##T9##12.50##OK##"; because the whole
		// string is upper-cased, the hash covers the upper-cased id and password text.
		return new StringBuilder("##").append(this.merchantid).append("##")
				.append(this.sTxnPassword).append("##")
				.append(this.merchantTranid).append("##")
				.append(df.format(this.amount)).append("##")
				.append(this.txnStatus).append("##")
				.toString().toUpperCase();
	}


	public String getMerchantid() {
		return merchantid;
	}


	public String getsTxnPassword() {
		return sTxnPassword;
	}




	public String getMerchantTranid() {
		return merchantTranid;
	}


	public BigDecimal getAmount() {
		return amount;
	}


	public String getTxnStatus() {
		return txnStatus;
	}






}
