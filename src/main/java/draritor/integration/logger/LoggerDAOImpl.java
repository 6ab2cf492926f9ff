/*
 * Builds, queries and deletes Log rows through LogMapper on a session the caller supplies. Nothing
 * here commits, so the caller owns the transaction. createLog fills the record, truncates the
 * message, seals it with an audit hash from digester and inserts it.
 */
package draritor.integration.logger;

import draritor.integration.idgen.IdGenerator;
import draritor.integration.security.DefaultDigester;
import draritor.integration.security.Digester;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

public class LoggerDAOImpl implements LoggerDAO {
	/**
	 * Has no default; Log's constructor calls it at once, so it must be set before createLog.
	 */
	private IdGenerator<String> pkGenerator;
	/**
	 * Hashes written here can only be checked with an equivalent digester.
	 */
	private Digester digester = new DefaultDigester();

	@Override
	public void createLog(SqlSession s, String logMsg, String channelId,
			Date dateTime) {
		LogMapper lm = s.getMapper(LogMapper.class);
		Log record = new Log(pkGenerator);
		record.setChannelId(channelId);
		record.setDateTime(dateTime);
		// A null message stays null and is hashed as the text "null".
		if (logMsg != null) {
			// Truncating before hashing keeps the hash consistent with the stored text: a
			// 250-character message keeps its first 200 characters.
			if (logMsg.length() > 200)
				logMsg = logMsg.substring(0, 200);
			record.setLogMessage(logMsg);
		}
		// This must follow every field assignment, since any later change to the id, channel or
		// message would invalidate the hash.
		record.setAuditHash(record.calculateHash(digester));
		lm.insert(record);
	}

	@Override
	public List<Log> getLogs(SqlSession s, String channelId) {
		LogMapper lm = s.getMapper(LogMapper.class);
		LogExample lx = new LogExample();
		lx.createCriteria().andChannelIdEqualTo(channelId);
		return lm.selectByExample(lx);
	}

	@Override
	public List<Log> getLogs(SqlSession s, String channelId, Date fromDateTime,
			Date toBeforeDateTime) {
		LogMapper lm = s.getMapper(LogMapper.class);
		LogExample lx = new LogExample();
		// The three conditions share one criteria object: from 10:00 to 11:00 matches a 10:00
		// entry but not an 11:00 one.
		lx.createCriteria().andChannelIdEqualTo(channelId)
				.andDateTimeGreaterThanOrEqualTo(fromDateTime)
				.andDateTimeLessThan(toBeforeDateTime);
		return lm.selectByExample(lx);
	}

	@Override
	public Digester getDigester() {
		return digester;
	}

	@Override
	public void setDigester(Digester digester) {
		this.digester = digester;
	}

	@Override
	public int deleteLogs(SqlSession s, String channelId) {
		LogMapper lm = s.getMapper(LogMapper.class);
		LogExample lx = new LogExample();
		lx.createCriteria().andChannelIdEqualTo(channelId);
		// Returns the deleted-row count; the caller's commit makes it permanent.
		return lm.deleteByExample(lx);
	}

	public IdGenerator<String> getPkGenerator() {
		return pkGenerator;
	}

	public void setPkGenerator(IdGenerator<String> pkGenerator) {
		this.pkGenerator = pkGenerator;
	}

}
