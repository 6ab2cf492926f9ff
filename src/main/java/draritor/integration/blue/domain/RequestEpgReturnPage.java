package draritor.integration.blue.domain;

import draritor.integration.security.AppSession;
import draritor.integration.security.EaiRequest;
import draritor.integration.signature.DraritorEPGTransactionToken;
import draritor.integration.signature.DraritorEPGTrxSignatureGenerator;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Return-page data for an EPG transaction, carried together with its AppSession. verifySignature
 * checks the received signature against the transaction password.
 */
public class RequestEpgReturnPage implements EaiRequest {

	/**
	 * Values for eui. "NA" is two letters; the others are three.
	 */
	public static final String EUI_SUCCESS = "SUC";
	public static final String EUI_RETRY = "RTY";
	public static final String EUI_ALERT = "ALT";
	public static final String EUI_NOT_APPLICABLE = "NA";

	/**
	 * One generator per instance; it also appears in toString().
	 */
	private final DraritorEPGTrxSignatureGenerator trxSignatureGenerator = new DraritorEPGTrxSignatureGenerator();
	
	private String signature;
	private BigDecimal amount;
	private String merchant_tranid;
	private String txn_status;
	
	private String merchantid;
	private String err_desc;
	
	/**
	 * Error User Information (EUI), one of the EUI_ constants of this class.
	 */
	private String eui;
	
	
	/** Response message from the bank */
	private String bank_res_msg;
	
	/** Bank Reference Number */
	private String bank_reference;
	
	/** Partial card number used for payment */
	private String card_no_partial;

	/**
	 * Like err_desc, eui and the bank and card fields, trandate takes no part in equals, hashCode
	 * or the signature.
	 */
	private Date trandate;
	
	private String currencycode;
	
	/**
	 * Held only for the EaiRequest contract and left out of equality.
	 */
	private AppSession appSession;

	/**
	 * @return the signature
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * @param signature
	 *            the signature to set
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * @return the amount
	 */
	public BigDecimal getAmount() {
		return amount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	/**
	 * @return the merchant_tranid
	 */
	public String getMerchant_tranid() {
		return merchant_tranid;
	}

	/**
	 * @param merchant_tranid
	 *            the merchant_tranid to set
	 */
	public void setMerchant_tranid(String merchant_tranid) {
		this.merchant_tranid = merchant_tranid;
	}

	/**
	 * @return the txn_status
	 */
	public String getTxn_status() {
		return txn_status;
	}

	/**
	 * @param txn_status
	 *            the txn_status to set
	 */
	public void setTxn_status(String txn_status) {
		this.txn_status = txn_status;
	}

	/**
	 * @return the merchantid
	 */
	public String getMerchantid() {
		return merchantid;
	}

	/**
	 * @param merchantid
	 *            the merchantid to set
	 */
	public void setMerchantid(String merchantid) {
		this.merchantid = merchantid;
	}

	/**
	 * @return the err_desc
	 */
	public String getErr_desc() {
		return err_desc;
	}

	/**
	 * @param err_desc
	 *            the err_desc to set
	 */
	public void setErr_desc(String err_desc) {
		this.err_desc = err_desc;
	}

	/**
	 * @return the bank_res_msg
	 */
	public String getBank_res_msg() {
		return bank_res_msg;
	}

	/**
	 * @param bank_res_msg
	 *            the bank_res_msg to set
	 */
	public void setBank_res_msg(String bank_res_msg) {
		this.bank_res_msg = bank_res_msg;
	}

	/**
	 * @return the bank_reference
	 */
	public String getBank_reference() {
		return bank_reference;
	}

	/**
	 * @param bank_reference
	 *            the bank_reference to set
	 */
	public void setBank_reference(String bank_reference) {
		this.bank_reference = bank_reference;
	}

	/**
	 * @return the card_no_partial
	 */
	public String getCard_no_partial() {
		return card_no_partial;
	}

	/**
	 * @param card_no_partial
	 *            the card_no_partial to set
	 */
	public void setCard_no_partial(String card_no_partial) {
		this.card_no_partial = card_no_partial;
	}

	/**
	 * @return the date
	 */
	public Date getTrandate() {
		return trandate;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setTrandate(Date date) {
		this.trandate = date;
	}

	/**
	 * @return the currencycode
	 */
	public String getCurrencycode() {
		return currencycode;
	}

	/**
	 * @return the eui
	 */
	public String getEui() {
		return eui;
	}

	/**
	 * @param eui the eui to set
	 */
	public void setEui(String eui) {
		this.eui = eui;
	}

	/**
	 * @param currencycode
	 *            the currencycode to set
	 */
	public void setCurrencycode(String currencycode) {
		this.currencycode = currencycode;
	}

	/**
	 * Regenerates the signature from the transaction data and the given
	 * transaction password and compares it, ignoring case, with the received one.
	 * @param sTxnPassword the transaction password
	 * */
	public boolean verifySignature(String sTxnPassword){
		
		// The token is built only from merchantid, the password, merchant_tranid, amount and
		// txn_status. currencycode, trandate, err_desc, eui, bank_res_msg, bank_reference and
		// card_no_partial are not covered by the signature.
		String gen = trxSignatureGenerator.generate(new DraritorEPGTransactionToken(merchantid, sTxnPassword, merchant_tranid,
				amount, txn_status));
		
		// Case is ignored. A null received signature always gives false.
		return gen.equalsIgnoreCase(signature);
	}

	/**
	 * Uses the same five fields as equals: amount, currencycode, merchant_tranid, merchantid and
	 * txn_status. Both methods must change together.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((amount == null) ? 0 : amount.hashCode());
		result = prime * result + ((currencycode == null) ? 0 : currencycode.hashCode());
		result = prime * result + ((merchant_tranid == null) ? 0 : merchant_tranid.hashCode());
		result = prime * result + ((merchantid == null) ? 0 : merchantid.hashCode());
		result = prime * result + ((txn_status == null) ? 0 : txn_status.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An exact class match is required, so a subclass instance never equals this class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		RequestEpgReturnPage other = (RequestEpgReturnPage) obj;
		// BigDecimal.equals also compares scale, so an amount of 10.5 is not equal to 10.50.
		if (amount == null) {
			if (other.amount != null) {
				return false;
			}
		} else if (!amount.equals(other.amount)) {
			return false;
		}
		if (currencycode == null) {
			if (other.currencycode != null) {
				return false;
			}
		} else if (!currencycode.equals(other.currencycode)) {
			return false;
		}
		if (merchant_tranid == null) {
			if (other.merchant_tranid != null) {
				return false;
			}
		} else if (!merchant_tranid.equals(other.merchant_tranid)) {
			return false;
		}
		if (merchantid == null) {
			if (other.merchantid != null) {
				return false;
			}
		} else if (!merchantid.equals(other.merchantid)) {
			return false;
		}
		if (txn_status == null) {
			if (other.txn_status != null) {
				return false;
			}
		} else if (!txn_status.equals(other.txn_status)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Lists every field, unlike equals and hashCode, including the signature and the session.
		return "RequestEpgReturnPage [trxSignatureGenerator=" + trxSignatureGenerator + ", signature=" + signature
				+ ", amount=" + amount + ", merchant_tranid=" + merchant_tranid + ", txn_status=" + txn_status
				+ ", merchantid=" + merchantid + ", err_desc=" + err_desc + ", eui=" + eui + ", bank_res_msg="
				+ bank_res_msg + ", bank_reference=" + bank_reference + ", card_no_partial=" + card_no_partial
				+ ", trandate=" + trandate + ", currencycode=" + currencycode + ", appSession=" + appSession + "]";
	}

	@Override
	public AppSession getAppSession() {
		return this.appSession;
	}

	@Override
	public void setAppSession(AppSession appSession) {
		this.appSession = appSession;
		
	}
	
	

}
