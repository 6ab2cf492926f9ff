package draritor.integration.logger;

import draritor.integration.security.Digester;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * DAO for managing {@link Activity} record instances.
 *
 */
public interface ActivityDAO {

	/**
	 * Save a new activity to the backed data store.
	 * 
	 * @param session SqlSession instance
	 * @param activityType Type of the activity
	 * @param activityDatetime Datetime of the activity
	 * @param status Activity status
	 * @param channelId Channel ID
	 * @param sessionId Application session id
	 */
	public void saveActivity(SqlSession session, String activityType,
			Date activityDatetime, String status, String channelId,
			String sessionId);
	
	/**
	 * Delete all {@link Activity} records belonging to a channel
	 * 
	 * @param session SqlSession instance
	 * @param channelId Channel ID
	 * @return Number of affected rows
	 */
	public int deleteActivities(SqlSession session, String channelId);
		
	/**
	 * Get activities belonging to a channel.
	 * 
	 * @param session SqlSession instance
	 * @param channelId Channel ID
	 * @return Activities belonging to the channel
	 */
	public List<Activity> getActivitiesByChannel(SqlSession session,
			String channelId);
	
	/**
	 * Search activities by activity type.
	 * 
	 * @param session SqlSession instance
	 * @param activityType Activity type to search
	 * @return Activities of the given type
	 */
	public List<Activity> getActivitiesByType(SqlSession session,
			String activityType);
	
	/**
	 * Get activities belonging to a channel within a time range
	 * 
	 * @param session SqlSession instance
	 * @param channelId Channel ID
	 * @param fromDateTime Start datetime, inclusive
	 * @param toBeforeDateTime End datetime, exclusive
	 * @return Activities belonging to the channel
	 */
	public List<Activity> getActivitiesByChannel(SqlSession session,
			String channelId, Date fromDateTime, Date toBeforeDateTime);
	
	/**
	 * Search activities by activity type within a time range
	 * 
	 * @param session SqlSession instance
	 * @param activityType Activity type to search
	 * @param fromDateTime Start datetime, inclusive
	 * @param toBeforeDateTime End datetime, exclusive
	 * @return Activities of the given type
	 */
	public List<Activity> getActivitiesByType(SqlSession session,
			String activityType, Date fromDateTime, Date toBeforeDateTime);
	
	/**
	 * Search activities by application session id.
	 * 
	 * @param session SqlSession instance
	 * @param appSessionId Application session id to search
	 * @return Activities of the given application session
	 */
	public List<Activity> getActivitiesByAppSession(SqlSession session,
			String appSessionId);
	
	/**
	 * Get an activity by its ID.
	 * 
	 * @param session SqlSession instance
	 * @param activityId Activity ID
	 * @return Activity instance
	 */
	public Activity getActivityById(SqlSession session, String activityId);

	/**
	 * Set the digester (Hash algorithm) instance 
	 * 
	 * @param digester Digester instance
	 */
	void setDigester(Digester digester);
	
	/**
	 * Get the digester (Hash algorithm) instance
	 * 
	 * @return Digester instance
	 */
	Digester getDigester(); 
}
