/*
 * Holds one log entry and its audit hash, with the id drawn from an IdGenerator at construction.
 * The hash input is the concatenation of logId, channelId and logMessage, which calculateHash and
 * the DigestVerifiable methods share. dateTime is not part of it.
 */
package draritor.integration.logger;

import draritor.integration.idgen.IdGenerator;
import draritor.integration.idgen.TimeRandomPkGenerator;
import draritor.integration.security.DigestVerifiable;
import draritor.integration.security.Digester;

import java.io.Serializable;
import java.util.Date;

public class Log implements DigestVerifiable, Serializable {
	private static final long serialVersionUID = 1L;
	private static final IdGenerator<String> DEFAULT_ID_GENERATOR = new TimeRandomPkGenerator(6);
	/**
	 * Field initializers run before constructor bodies, so the no-arg constructor generates
	 * through the shared default.
	 */
	private IdGenerator<String> idGenerator = DEFAULT_ID_GENERATOR;

	private String logId;
	private Date dateTime;
	private String channelId;
	private String logMessage;
	private String auditHash;

	public Log(IdGenerator<String> idGenerator) {
		this.idGenerator = idGenerator;
		// The generator is used immediately, so a null argument fails here.
		logId = idGenerator.generate();
	}

	public Log() {
		this.logId = idGenerator.generate();
	}

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getLogMessage() {
		return logMessage;
	}

	public void setLogMessage(String logMessage) {
		this.logMessage = logMessage;
	}

	public String getAuditHash() {
		return auditHash;
	}

	public void setAuditHash(String auditHash) {
		this.auditHash = auditHash;
	}

	@Override
	public String toString() {
		// Null fields concatenate as "null": logId "a1", channelId "ch" and no message give
		// "a1chnull".
		return logId + channelId + logMessage;
	}

	public String calculateHash(Digester d) {
		return d.getDigestValue(toString());
	}

	public boolean isHashValid(Digester d) {
		// A change to id, channel or message after hashing makes the recomputed digest differ from
		// the stored auditHash.
		return calculateHash(d).equals(auditHash);
	}

	public IdGenerator<String> getIdGenerator() {
		return idGenerator;
	}

	public void setIdGenerator(IdGenerator<String> idGenerator) {
		// Replacing the generator after construction leaves the already generated logId unchanged.
		this.idGenerator = idGenerator;
	}

	@Override
	public String getPlainValueToDigest() {
		// Returning the same string as the hash input lets external verifiers reproduce
		// calculateHash.
		return toString();
	}

	@Override
	public String getStoredDigestValue() {
		return auditHash;
	}
}
