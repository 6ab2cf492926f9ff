/*
 * MyBatis mapper for Channel rows, obtained through session.getMapper. ChannelDAOImpl.saveChannel
 * probes with selectByPrimaryKey and then calls updateByPrimaryKey or insert.
 * DefaultChannelLoggerManager.getChannels passes an empty ChannelExample to selectByExample.
 */
package draritor.integration.logger;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ChannelMapper {
    int countByExample(ChannelExample example);

    int deleteByExample(ChannelExample example);

    int deleteByPrimaryKey(String channelId);

    int insert(Channel record);

    int insertSelective(Channel record);

    List<Channel> selectByExample(ChannelExample example);

    Channel selectByPrimaryKey(String channelId);

    int updateByExampleSelective(@Param("record") Channel record, @Param("example") ChannelExample example);

    int updateByExample(@Param("record") Channel record, @Param("example") ChannelExample example);

    int updateByPrimaryKeySelective(Channel record);

    int updateByPrimaryKey(Channel record);
}
