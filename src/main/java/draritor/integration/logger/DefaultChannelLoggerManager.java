/*
 * Records channel activities and log messages and reads them back, opening a new SqlSession from
 * the factory in every public method and closing it in a finally block. The two write paths hand
 * the session to the activity or logger DAO and then commit. They log any Throwable instead of
 * throwing it, so a failed write never reaches the caller. The read paths return the DAO result
 * and wrap any failure in IntegrationException, except getChannels, which lets exceptions pass
 * unwrapped. The session factory and the DAOs start null and are set through the setters before
 * use.
 */
package draritor.integration.logger;

import draritor.integration.error.IntegrationException;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of {@link ChannelLoggerManager}.
 *
 */
public class DefaultChannelLoggerManager implements ChannelLoggerManager {

	/**
	 * With this template a formatted message is the message text alone, and any extra arguments
	 * are dropped.
	 */
	public static final String DEFAULT_MESSAGE_TEMPLATE = "{0}";
	private final Logger log = LoggerFactory
			.getLogger(DefaultChannelLoggerManager.class);

	private LoggerDAO loggerDao;
	private ActivityDAO activityDao;
	private ChannelDAO channelDao;

	/**
	 * Every public method calls openSession on it, so it is set before the first call.
	 */
	private SqlSessionFactory sqlSessionFactory;

	// Message formatter template
	private String messageTemplate = DEFAULT_MESSAGE_TEMPLATE;

	/**
	 * Default constructor which uses default message formatter template.
	 */
	public DefaultChannelLoggerManager() {
	}

	/**
	 * Constructor which takes message formatter template
	 * @param messageTemplate Message formatter template
	 */
	public DefaultChannelLoggerManager(String messageTemplate) {
		// A null template falls back to the default, but any other value is kept, even one that
		// setMessageTemplate would reject as too short.
		if (messageTemplate == null) {
			this.messageTemplate = DEFAULT_MESSAGE_TEMPLATE;
		} else {
			this.messageTemplate = messageTemplate;
		}
	}

	@Override
	public void channelActivity(String activityType, Date activityDatetime,
			String status, String channelId, String sessionId) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			activityDao.saveActivity(session, activityType, activityDatetime,
					status, channelId, sessionId);
			// openSession() without arguments is not auto-commit in MyBatis, so without this
			// commit the insert would be discarded when the session closes.
			session.commit();
		} catch (Throwable t) {
			// Catching Throwable includes Errors, and nothing is rethrown, so recording an
			// activity cannot fail the caller.
			log.error("Internal error", t);
		} finally {
			session.close();
		}
	}

	@Override
	public void channelLog(String logMsg, String channelId, Date dateTime,
			Object... args) {

		SqlSession session = sqlSessionFactory.openSession();
		try {
			loggerDao.createLog(session, formatMessage(logMsg, args),
					channelId, dateTime);
			session.commit();
		} catch (Throwable t) {
			log.error("Internal error", t);
		} finally {
			session.close();
		}

	}
	
	/**
	 * Format a message.
	 * 
	 * @param logMsg Message body
	 * @param args Message formatter arguments
	 * @return Formatted message
	 */
	protected String formatMessage(String logMsg, Object[] args) {
		// The message is substituted as {0} and is never parsed as a pattern itself, so braces
		// inside it stay literal; with template "[{0}]" and message "x" the result is "[x]".
		if (args == null || args.length == 0) {
			return MessageFormat.format(messageTemplate, logMsg);
		}

		// Arguments shift up one slot behind the message: template "{0} code={1}", message "fail"
		// and args [42] give margs ["fail", 42] and the text "fail code=42".
		Object[] margs = new Object[1 + args.length];
		margs[0] = logMsg;
		for (int i = 1; i < margs.length; ++i) {
			margs[i] = args[i - 1];
		}

		return MessageFormat.format(messageTemplate, margs);
	}

	@Override
	public void channelLog(Throwable t, String channelId, Date dateTime,
			Object... args) {
		// t must be non-null, because getLocalizedMessage runs before the try in channelLog; a
		// null message is formatted as the text null.
		channelLog(t.getLocalizedMessage(), channelId, dateTime, args);
	}

	@Override
	public List<Log> getLogs(String channelId) throws IntegrationException {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			return loggerDao.getLogs(session, channelId);
		} catch (Throwable t) {
			// Any failure, including one from the DAO or the mapper, reaches the caller as an
			// IntegrationException.
			throw new IntegrationException(t);
		} finally {
			session.close();
		}
	}

	@Override
	public List<Log> getLogs(String channelId, Date fromDateTime,
			Date toBeforeDateTime) throws IntegrationException {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			return loggerDao.getLogs(session, channelId, fromDateTime,
					toBeforeDateTime);
		} catch (Throwable t) {
			throw new IntegrationException(t);
		} finally {
			session.close();
		}
	}

	@Override
	public List<Activity> getActivitiesByChannelId(String channelId,
			Date fromDateTime, Date toBeforeDateTime)
			throws IntegrationException {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			return activityDao.getActivitiesByChannel(session, channelId,
					fromDateTime, toBeforeDateTime);
		} catch (Throwable t) {
			throw new IntegrationException(t);
		} finally {
			session.close();
		}
	}

	@Override
	public List<Activity> getActivitiesByAppSession(String appSessionId)
			throws IntegrationException {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			return activityDao.getActivitiesByAppSession(session, appSessionId);
		} catch (Throwable t) {
			throw new IntegrationException(t);
		} finally {
			session.close();
		}
	}

	@Override
	public List<Activity> getActivitiesByType(String activityType,
			Date fromDateTime, Date toBeforeDateTime)
			throws IntegrationException {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			return activityDao.getActivitiesByType(session, activityType,
					fromDateTime, toBeforeDateTime);
		} catch (Throwable t) {
			throw new IntegrationException(t);
		} finally {
			session.close();
		}
	}

	@Override
	public List<Activity> getActivitiesByChannelId(String channelId)
			throws IntegrationException {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			return activityDao.getActivitiesByChannel(session, channelId);
		} catch (Throwable t) {
			throw new IntegrationException(t);
		} finally {
			session.close();
		}
	}

	public LoggerDAO getLoggerDao() {
		return loggerDao;
	}

	public void setLoggerDao(LoggerDAO loggerDao) {
		this.loggerDao = loggerDao;
	}

	public ActivityDAO getActivityDao() {
		return activityDao;
	}

	public void setActivityDao(ActivityDAO activityDao) {
		this.activityDao = activityDao;
	}

	public ChannelDAO getChannelDao() {
		return channelDao;
	}

	public void setChannelDao(ChannelDAO channelDao) {
		this.channelDao = channelDao;
	}

	public SqlSessionFactory getSqlSessionFactory() {
		return sqlSessionFactory;
	}

	public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
	}

	public String getMessageTemplate() {
		return messageTemplate;
	}

	public void setMessageTemplate(String messageTemplate) {
		// Blank or very short templates fall back to the default: "{0}" has three characters and
		// is kept, while "ab" or "  " becomes "{0}".
		if (messageTemplate == null || messageTemplate.trim().length() < 3) {
			this.messageTemplate = DEFAULT_MESSAGE_TEMPLATE;
		} else {
			this.messageTemplate = messageTemplate;
		}
	}

	@Override
	public List<Channel> getChannels() {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// An Example without criteria selects every channel.
			return session.getMapper(ChannelMapper.class).selectByExample(new ChannelExample());
		} finally {
			// The session is closed even when the select throws, and the exception passes through
			// unwrapped.
			session.close();
		}
	}
}
