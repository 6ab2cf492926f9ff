/*
 * MyBatis mapper for the live session table, with primary-key, criteria-based (AppSessionExample)
 * and selective variants. AppSessionDAOImpl fetches it from a SqlSession for each call.
 */
package draritor.integration.security;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AppSessionMapper
{
	int countByExample(AppSessionExample example);

	int deleteByExample(AppSessionExample example);

	int deleteByPrimaryKey(String sessionId);

	int insert(AppSession record);

	int insertSelective(AppSession record);

	List<AppSession> selectByExample(AppSessionExample example);

	AppSession selectByPrimaryKey(String sessionId);

	int updateByExampleSelective(@Param("record")
	AppSession record, @Param("example")
	AppSessionExample example);

	int updateByExample(@Param("record")
	AppSession record, @Param("example")
	AppSessionExample example);

	int updateByPrimaryKeySelective(AppSession record);

	int updateByPrimaryKey(AppSession record);
}
