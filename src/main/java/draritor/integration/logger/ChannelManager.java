package draritor.integration.logger;

import draritor.integration.error.IntegrationException;

import java.util.List;

/**
 * Channel records manager interface.
 *
 */
public interface ChannelManager {
	
	/**
	 * Save a Channel instance to datastore
	 * 
	 * @param channel Channel instance to save
	 * @param password Clear text password
	 * @throws IntegrationException
	 */
	public void saveChannel(Channel channel, String password) throws IntegrationException;
	
	/**
	 * Save a Channel instance to datastore
	 * 
	 * @param channel CHannel instance to save
	 * @throws IntegrationException
	 */
	public void saveChannel(Channel channel) throws IntegrationException;
	
	/**
	 * Delete the Channel record by channel id
	 * 
	 * @param channelId Channel id
	 * @return Number of affected rows
	 * @throws IntegrationException
	 */
	public int deleteChannel(String channelId) throws IntegrationException;
	
	/**
	 * Delete a channel record along with all its logs and activity records
	 * 
	 * @param channelId Channel id
	 * @return Number of affected rows
	 * @throws IntegrationException
	 */
	public int deleteChannelCascadeLogsAndActivities(String channelId) throws IntegrationException;
	
	/**
	 * Get the Channel record by channel id
	 * 
	 * @param channelId Channel id
	 * @return Channel instance
	 * @throws IntegrationException
	 */
	public Channel getChannelById(String channelId) throws IntegrationException;
	
	/**
	 * Search Channel record by channel name
	 * 
	 * @param name Channel name
	 * @return Channel instances that match channel name
	 * @throws IntegrationException
	 */
	public List<Channel> getChannelsByName(String name) throws IntegrationException;
	
	/**
	 * Verify the clear text password of a Chanel record with the
	 * hashed password stored in datastore.
	 * 
	 * @param channelId Channel id
	 * @param password Clear text password to test
	 * @return <code>true</code> if password matches with the stored
	 * 	and validated password
	 * @throws IntegrationException
	 */
	public boolean verifyPassword(String channelId, String password) throws IntegrationException;
	
	/**
	 * Verify the clear text password of a Channel with the
	 * hashed password of the given Channel
	 * 
	 * @param channel Channel instance that contains the password
	 * @param password Clear text password to test
	 * @return <code>true</code> if password matches with the stored
	 * 	and validated password
	 * @throws IntegrationException
	 */
	public boolean verifyPassword(Channel channel, String password) throws IntegrationException;
	
	/**
	 * Returns the ChannelDAO this manager works through.
	 */
	public ChannelDAO getDao();
}
