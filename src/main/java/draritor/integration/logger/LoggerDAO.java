package draritor.integration.logger;

import draritor.integration.security.Digester;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * The shown implementation runs every method inside the caller's session and never commits or
 * closes it, so the caller owns the transaction. The date-range lookup is half-open, so adjacent
 * windows [a,b) and [b,c) return each log once. The digester used at creation must also be used
 * when auditing.
 */
public interface LoggerDAO {
	/**
	 * Creates a new log record by channel id and attaches the given date
	 * @param s
	 * A MyBatis session
	 * @param logMsg
	 * A message of the log
	 * @param channelId
	 * Identity of Channel (or actor on appliance)
	 * @param dateTime
	 * A date object must be supplied as date of log creation
	 */
	void createLog(SqlSession s, String logMsg, String channelId, Date dateTime);
	/**
	 * Deletes any existing logs tied to given channel id
	 * @return
	 * Number of deleted logs
	 */
	int deleteLogs(SqlSession s, String channelId);

	/**
	 * Retrieves logs from data source.
	 * If success, at least empty log list will be returned.
	 * @param s
	 * A MyBatis session
	 * @param channelId
	 * Identity of Channel (or actor on the appliance)
	 * @return
	 * Returns list of logs relevant of this channel or empty log list
	 */
	List<Log> getLogs(SqlSession s, String channelId);

	/**
	 * Gets logs from fromDateTime (inclusive) up to toBeforeDateTime (exclusive)
	 */
	List<Log> getLogs(SqlSession s, String channelId, Date fromDateTime,
			Date toBeforeDateTime);

	/**
	 * Returns digester engine during audit function and log creation
	 */
	Digester getDigester();
	/**
	 * Assigns a different digester from default
	 */
	public void setDigester(Digester digester);

}
