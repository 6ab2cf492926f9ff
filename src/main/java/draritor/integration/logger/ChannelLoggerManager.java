package draritor.integration.logger;

import draritor.integration.error.IntegrationException;

import java.util.Date;
import java.util.List;

/**
 * Interface for managing logs and activities relevant to a channel application.
 * 
 */
public interface ChannelLoggerManager {
	
	/**
	 * Constant String to indicate successful activity status
	 */
	public static final String ACTIVITY_STATUS_SUCCESS = "0";
		
	/**
	 * Save an activity to datastore
	 * @param activityType String code of the activity type
	 * @param activityDatetime Datetime of the activity to save
	 * @param status String code of activity status that indicates
	 * 	the success of failure status of the activity
	 * @param channelId Channel id
	 * @param sessionId Application session id
	 */
	public void channelActivity(String activityType, Date activityDatetime,
			String status, String channelId, String sessionId);
	
	/**
	 * Save a log message to datastore
	 * 
	 * @param logMsg Message body
	 * @param channelId Channel id
	 * @param dateTime Datetime of the log message to save
	 * @param args Arguments for message format
	 */
	public void channelLog(String logMsg, String channelId, Date dateTime, Object... args);

	/**
	 * Save an exception as a log message to datastore
	 * 
	 * @param t Throwable instance
	 * @param channelId Channel id
	 * @param dateTime Datetime of the log message to save
	 * @param args Arguments for message format
	 */
	public void channelLog(Throwable t, String channelId, Date dateTime, Object... args);
	
	/**
	 * Get all the log records of a channel
	 * 
	 * @param channelId Channel id
	 * @return Channel log records
	 * @throws IntegrationException
	 */
	public List<Log> getLogs(String channelId) throws IntegrationException;

	/**
	 * Get all the log records of a channel that occurred within
	 * a given time range
	 * 
	 * @param channelId Channel id
	 * @param fromDateTime Start datetime (inclusive)
	 * @param toBeforeDateTime End datetime (exclusive)
	 * @return Channel log records
	 * @throws IntegrationException
	 */
	public List<Log> getLogs(String channelId, Date fromDateTime,
			Date toBeforeDateTime) throws IntegrationException;

	/**
	 * Get all the activity records of a channel
	 * 
	 * @param channelId Channel id
	 * @return Channel activity records
	 * @throws IntegrationException
	 */
	public List<Activity> getActivitiesByChannelId(String channelId)
			throws IntegrationException;

	/**
	 * Get all the activity records of a channel that occured
	 * within a given time range
	 * 
	 * @param channelId Channel id
	 * @param fromDateTime Start datetime (inclusive)
	 * @param toBeforeDateTime End datetime (exclusive)
	 * @return Channel activity records
	 * @throws IntegrationException
	 */
	public List<Activity> getActivitiesByChannelId(String channelId,
			Date fromDateTime, Date toBeforeDateTime) throws IntegrationException;

	/**
	 * Get all the activity records of a given activity type that
	 * occurred within a time range
	 * 
	 * @param activityType String code of activity type
	 * @param fromDateTime Start datetime (inclusive)
	 * @param toBeforeDateTime End datetime (exclusive)
	 * @return Channel activity records
	 * @throws IntegrationException
	 */
	public List<Activity> getActivitiesByType(String activityType,
			Date fromDateTime, Date toBeforeDateTime) throws IntegrationException;

	/**
	 * Get all activity records belonging of an application session
	 * @param appSessionId Application session id
	 * @return Channel activity records
	 * @throws IntegrationException
	 */
	public List<Activity> getActivitiesByAppSession(String appSessionId)
			throws IntegrationException;
	
	/**
	 * Get all available Channel records in the datastore.
	 * @return All Channel records in the datastore
	 */
	public List<Channel> getChannels();
}
