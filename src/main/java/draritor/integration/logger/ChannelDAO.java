package draritor.integration.logger;

import draritor.integration.security.Digester;

import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * DAO for managing {@link Channel} record instances.
 *
 */
public interface ChannelDAO {

	/**
	 * Save an channel instance.
	 * 
	 * @param s SqlSession instance
	 * @param c Channel instance to save
	 */
	void saveChannel(SqlSession s, Channel c);
	
	/**
	 * Delete a Channel record by channel id.
	 * 
	 * @param s SqlSession instance
	 * @param channelId Channel id
	 * @return Number of affected rows.
	 */
	int deleteChannel(SqlSession s, String channelId);
	
	/**
	 * Delete a channel and all of its logs and activities.
	 * 
	 * @param s SqlSession instance
	 * @param channelId Channel id
	 * @return Number of affected rows.
	 */
	int deleteChannelCascadeLogsAndActivities(SqlSession s, String channelId);
	
	/**
	 * Get a Channel record by channel id
	 * @param s SqlSession instance
	 * @param channelId Channel id
	 * @return Channel instance
	 */
	Channel getChannelById(SqlSession s, String channelId);
	
	/**
	 * Search for channel record by channel name
	 * 
	 * @param s SqlSession instance
	 * @param name Channel name to search for
	 * @return Channel records that match the given channel name
	 */
	List<Channel> getChannelsByName(SqlSession s, String name);
	
	/**
	 * Get the Digester (Hash calculation algorithm) instance
	 * 
	 * @return Digester instance
	 */
	Digester getDigester();

	/**
	 * Set the Digester (Hash calculation algorithm) instance
	 * 
	 * @param digester Digester instance
	 */
	void setDigester(Digester digester);
}
