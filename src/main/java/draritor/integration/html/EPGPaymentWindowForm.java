package draritor.integration.html;

import draritor.integration.error.IntegrationException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;

/**
 * Wrapper object containing necessary parameters to produce html source
 * code for EPG transaction processing through gateway it, so that upon arrival
 * of the form, the transaction request can be processed within EPG platform.
 */
public class EPGPaymentWindowForm 
{
	//=================================

	public static final String RESPONSE_TYPE_GET = "1";
	public static final String RESPONSE_TYPE_POST = "2";
	public static final String RESPONSE_TYPE_STREAM = "3";
	
	//=================================

	public static final String TRANSACTIONTYPE_SALES = "1";
	public static final String TRANSACTIONTYPE_AUTHORIZE = "3";
	
	//=================================

	private String LANG;
	private String MERCHANTID;
	private String MERCHANT_TRANID;
	private String CURRENCYCODE;
	private BigDecimal AMOUNT;
	private String CUSTNAME;
	private String CUSTEMAIL;
	private String DESCRIPTION;
	private String RETURN_URL;
	private String SIGNATURE;
	private String MPARAM1;
	private String MPARAM2;
	
	//NULL = use CUSTEMAIL
	private String CARD_EMAIL;
	
	// default value = Sales
	private String TRANSACTIONTYPE = TRANSACTIONTYPE_SALES;
	
	// default value POST
	private String RESPONSE_TYPE = RESPONSE_TYPE_POST;
	
	//=================================

	public String getLANG() {
		return LANG;
	}
	
	public void setLANG(String lANG) {
		LANG = lANG;
	}
	
	public String getMERCHANTID() {
		return MERCHANTID;
	}
	
	public void setMERCHANTID(String mERCHANTID) {
		MERCHANTID = mERCHANTID;
	}
	
	public String getCURRENCYCODE() {
		return CURRENCYCODE;
	}
	
	public void setCURRENCYCODE(String cURRENCYCODE) {
		CURRENCYCODE = cURRENCYCODE;
	}
	
	public BigDecimal getAMOUNT() {
		return AMOUNT;
	}
	
	public void setAMOUNT(BigDecimal aMOUNT) {
		AMOUNT = aMOUNT;
	}
	
	public String getCUSTNAME() {
		return CUSTNAME;
	}
	
	public void setCUSTNAME(String cUSTNAME) {
		CUSTNAME = cUSTNAME;
	}
	
	public String getCUSTEMAIL() {
		return CUSTEMAIL;
	}
	
	public void setCUSTEMAIL(String cUSTEMAIL) {
		CUSTEMAIL = cUSTEMAIL;
	}
	
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	
	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}
	
	public String getRETURN_URL() {
		return RETURN_URL;
	}
	
	public void setRETURN_URL(String rETURN_URL) {
		RETURN_URL = rETURN_URL;
	}
	
	public String getSIGNATURE() {
		return SIGNATURE;
	}
	
	public void setSIGNATURE(String sIGNATURE) {
		SIGNATURE = sIGNATURE;
	}
	
	public String getMERCHANT_TRANID() {
		return MERCHANT_TRANID;
	}
	
	public void setMERCHANT_TRANID(String mERCHANT_TRANID) {
		MERCHANT_TRANID = mERCHANT_TRANID;
	}

	public String getMPARAM1() {
		return MPARAM1;
	}

	public void setMPARAM1(String mPARAM1) {
		MPARAM1 = mPARAM1;
	}
	
	public String getMPARAM2() {
		return MPARAM2;
	}
	
	public void setMPARAM2(String mPARAM2) {
		MPARAM2 = mPARAM2;
	}

	/**
	 * @return the cARD_EMAIL
	 */
	public String getCARD_EMAIL() {
		// Falls back to CUSTEMAIL only while CARD_EMAIL is null; an empty string is returned as
		// is.
		if(CARD_EMAIL == null) {
			return CUSTEMAIL;
		}
		return CARD_EMAIL;
	}

	/**
	 * @param cARD_EMAIL the cARD_EMAIL to set
	 */
	public void setCARD_EMAIL(String cARD_EMAIL) {
		CARD_EMAIL = cARD_EMAIL;
	}

	public String getTRANSACTIONTYPE() {
		return TRANSACTIONTYPE;
	}

	public void setTRANSACTIONTYPE(String tRANSACTIONTYPE) {
		TRANSACTIONTYPE = tRANSACTIONTYPE;
	}
	
	/**
	 * Apply token value longer than splitLength characters to MPARAM1 and MPARAM2.
	 * A URL-encoded token is decoded first. If the token is not longer than
	 * splitLength characters, it will be ignored; otherwise the token will be split as follows:
	 * the first splitLength characters will be assigned to MPARAM1 and the rest to MPARAM2.
	 * @param token 
	 * @param splitLength 
	 * @throws IntegrationException
	 */
	public void applyTokenToMparams(String token, int splitLength) throws IntegrationException {
		// A null token leaves MPARAM1 and MPARAM2 untouched.
		if(token == null) {
			return;
		}
		// Decodes only when a '%' is present, so '+' turns into a space only in tokens that also
		// contain an escape. For example, "a+b" stays as it is, while "a+b%41" becomes "a bA".
		if(token.indexOf("%") >= 0) {
			try {
				// A malformed escape such as "%zz" makes URLDecoder throw
				// IllegalArgumentException, which is not wrapped.
				token = URLDecoder.decode(token, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IntegrationException(e);
			}
		}
		// Length is checked after decoding. With splitLength 4, "abcdefg" gives MPARAM1 "abcd" and
		// MPARAM2 "efg". A token of 4 characters or fewer keeps any earlier MPARAM values.
		if(token.length() > splitLength) {
			MPARAM1 = token.substring(0, splitLength);
			MPARAM2 = token.substring(splitLength);
		}
	}

	/**
	 * @return the rESPONSE_TYPE
	 */
	public String getRESPONSE_TYPE() {
		return RESPONSE_TYPE;
	}

	/**
	 * @param rESPONSE_TYPE the rESPONSE_TYPE to set
	 */
	public void setRESPONSE_TYPE(String rESPONSE_TYPE) {
		RESPONSE_TYPE = rESPONSE_TYPE;
	}
	
}
