/*
 * Live session record checked through DigestVerifiable. getPlainValueToDigest builds the input and
 * getStoredDigestValue returns the token to compare with it. Only the fields fixed when the
 * session opens enter that input. Updating dtupdated or lastSequence therefore leaves the token
 * matching.
 */
package draritor.integration.security;

import java.io.Serializable;
import java.util.Date;

/**
 * A live application session. Its token is the digest of the fields set when it is opened.
 */
public class AppSession implements DigestVerifiable, Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String applicationId;
	private Date dtcreated;
	/**
	 * Not in the digest input, so it can change without invalidating the token.
	 */
	private Date dtupdated;
	private String remoteAddress;
	private String userAgent;
	/**
	 * Seconds; null never times out.
	 */
	private Integer timeout;
	/**
	 * Also outside the digest input, so it can be updated without changing the token.
	 */
	private Integer lastSequence;
	/**
	 * Compared with the digest of getPlainValueToDigest. AppSessionExample finds sessions by this
	 * value.
	 */
	private String token;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public Date getDtcreated() {
		return dtcreated;
	}

	public void setDtcreated(Date dtcreated) {
		this.dtcreated = dtcreated;
	}

	public Date getDtupdated() {
		return dtupdated;
	}

	public void setDtupdated(Date dtupdated) {
		this.dtupdated = dtupdated;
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

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public Integer getLastSequence() {
		return lastSequence;
	}

	public void setLastSequence(Integer lastSequence) {
		this.lastSequence = lastSequence;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * The fields set at opening, id included, joined with no separator; dates as milliseconds.
	 */
	@Override
	public String getPlainValueToDigest() {
		return id + applicationId + (dtcreated == null ? null : dtcreated.getTime()) + remoteAddress + userAgent
				+ timeout;
	}

	@Override
	public String getStoredDigestValue() {
		return token;
	}
}
