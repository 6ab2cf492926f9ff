/*
 * Archived session record with a tamper check. toString joins the covered fields, calculateHash
 * digests that text with a Digester, and isHashValid compares the result with auditHash. Unlike
 * AppSession, dtupdated, lastSequence and dtarchived are covered too, so a later change to any of
 * them invalidates the hash. getPlainValueToDigest and getStoredDigestValue expose the same pair
 * to DigestVerifiable callers.
 */
package draritor.integration.security;

import java.io.Serializable;
import java.util.Date;

/**
 * The archived copy of a closed session, with an audit hash over its toString().
 */
public class ArchAppSession implements DigestVerifiable, Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String applicationId;
	private Date dtcreated;
	private Date dtupdated;
	private String remoteAddress;
	private String userAgent;
	private Integer timeout;
	private Integer lastSequence;
	private Date dtarchived;
	/**
	 * Left out of toString, so the hash never covers itself.
	 */
	private String auditHash;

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

	public Date getDtarchived() {
		return dtarchived;
	}

	public void setDtarchived(Date dtarchived) {
		this.dtarchived = dtarchived;
	}

	public String getAuditHash() {
		return auditHash;
	}

	public void setAuditHash(String auditHash) {
		this.auditHash = auditHash;
	}

	/**
	 * The digest input: every field but the hash, joined with no separator, nulls as "null" and
	 * dates as milliseconds. Changing this format invalidates stored hashes.
	 */
	@Override
	public String toString() {
		// Example: id "s1", applicationId "app", dtcreated 1000 ms, dtupdated 2000 ms,
		// remoteAddress "r", userAgent "u", timeout 30, lastSequence 5 and no dtarchived give
		// "s1app10002000ru305null".
		return id + applicationId + (dtcreated == null ? null : dtcreated.getTime())
				+ (dtupdated == null ? null : dtupdated.getTime()) + remoteAddress + userAgent + timeout
				+ lastSequence + (dtarchived == null ? null : dtarchived.getTime());
	}

	/**
	 * Only returns the digest. Store it with setAuditHash after the covered fields are set,
	 * because any later setter call on them changes the input.
	 */
	public String calculateHash(Digester d) {
		return d.getDigestValue(toString());
	}

	/**
	 * Returns false when no hash is stored.
	 */
	public boolean isHashValid(Digester d) {
		return calculateHash(d).equals(auditHash);
	}

	@Override
	public String getPlainValueToDigest() {
		return toString();
	}

	@Override
	public String getStoredDigestValue() {
		return auditHash;
	}
}
