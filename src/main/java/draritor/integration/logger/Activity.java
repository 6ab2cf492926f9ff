/*
 * Activity record with a digest-based audit check. Its id is taken from an IdGenerator at
 * construction. toString builds the digest input, calculateHash runs it through a Digester, and
 * isHashValid compares that result with the stored auditHash. The same text and hash are offered
 * to DigestVerifiable callers through getPlainValueToDigest and getStoredDigestValue.
 */
package draritor.integration.logger;

import draritor.integration.idgen.IdGenerator;
import draritor.integration.idgen.TimeRandomPkGenerator;
import draritor.integration.security.DigestVerifiable;
import draritor.integration.security.Digester;

import java.io.Serializable;
import java.util.Date;

public class Activity implements DigestVerifiable, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared default generator. The id is produced in the constructor.
	 */
	private static final IdGenerator<String> DEFAULT_ID_GENERATOR = new TimeRandomPkGenerator(6);

	private String activityId;
	private String activityType;
	private Date activityDatetime;
	private String status;
	private String channelId;
	private String sessionId;
	private String auditHash;

	public Activity(IdGenerator<String> idGenerator) {
		// A later setActivityId replaces this id. Because the id is in the digest input, changing
		// it after hashing makes isHashValid false.
		activityId = idGenerator.generate();
	}

	public Activity() {
		// Every Activity built this way draws its id from the one static TimeRandomPkGenerator(6).
		this(DEFAULT_ID_GENERATOR);
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public Date getActivityDatetime() {
		return activityDatetime;
	}

	public void setActivityDatetime(Date activityDatetime) {
		this.activityDatetime = activityDatetime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getAuditHash() {
		return auditHash;
	}

	public void setAuditHash(String auditHash) {
		this.auditHash = auditHash;
	}

	/**
	 * The digest input, as in Log: the fields joined with no separator, nulls as "null", the
	 * datetime not covered.
	 */
	@Override
	public String toString() {
		// Example: id "A1", type "LOGIN" and the other fields null give "A1LOGINnullnullnull".
		return activityId + activityType + status + channelId + sessionId;
	}

	/**
	 * The result is not stored; the caller saves it with setAuditHash once the digested fields are
	 * final.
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
