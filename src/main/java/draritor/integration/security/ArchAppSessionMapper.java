/*
 * MyBatis mapper for the archived session table, mirroring the live mapper's methods on
 * ArchAppSession. AppSessionDAOImpl uses insert, deleteByPrimaryKey, deleteByExample and
 * selectByPrimaryKey.
 */
package draritor.integration.security;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ArchAppSessionMapper
{
	int countByExample(ArchAppSessionExample example);

	int deleteByExample(ArchAppSessionExample example);

	int deleteByPrimaryKey(String sessionId);

	int insert(ArchAppSession record);

	int insertSelective(ArchAppSession record);

	List<ArchAppSession> selectByExample(ArchAppSessionExample example);

	ArchAppSession selectByPrimaryKey(String sessionId);

	int updateByExampleSelective(@Param("record")
	ArchAppSession record, @Param("example")
	ArchAppSessionExample example);

	int updateByExample(@Param("record")
	ArchAppSession record, @Param("example")
	ArchAppSessionExample example);

	int updateByPrimaryKeySelective(ArchAppSession record);

	int updateByPrimaryKey(ArchAppSession record);
}
