/*
 * Declares MyBatis mapper operations on Log records, addressed by logId or by LogExample criteria.
 */
package draritor.integration.logger;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface LogMapper {
	int countByExample(LogExample example);

	int deleteByExample(LogExample example);

	int deleteByPrimaryKey(String logId);

	int insert(Log record);

	int insertSelective(Log record);

	List<Log> selectByExample(LogExample example);

	Log selectByPrimaryKey(String logId);

	int updateByExampleSelective(@Param("record") Log record, @Param("example") LogExample example);

	int updateByExample(@Param("record") Log record, @Param("example") LogExample example);

	int updateByPrimaryKeySelective(Log record);

	int updateByPrimaryKey(Log record);
}
