/*
 * MyBatis binds these methods to mapped SQL, and session.getMapper returns the implementation used
 * by ActivityDAOImpl and ChannelDAOImpl. The ByExample methods act on rows matching an
 * ActivityExample, and the int results are affected row counts.
 */
package draritor.integration.logger;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ActivityMapper {
    int countByExample(ActivityExample example);

    int deleteByExample(ActivityExample example);

    int deleteByPrimaryKey(String activityId);

    int insert(Activity record);

    int insertSelective(Activity record);

    List<Activity> selectByExample(ActivityExample example);

    Activity selectByPrimaryKey(String activityId);

    int updateByExampleSelective(@Param("record") Activity record, @Param("example") ActivityExample example);

    int updateByExample(@Param("record") Activity record, @Param("example") ActivityExample example);

    int updateByPrimaryKeySelective(Activity record);

    int updateByPrimaryKey(Activity record);
}
