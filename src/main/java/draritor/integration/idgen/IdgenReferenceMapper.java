/*
 * MyBatis mapper for IdgenReference rows: counts, deletes, inserts, selects and updates, keyed
 * either by primary key or by IdgenReferenceExample criteria. The @Param names let the update
 * statements refer to record and example separately.
 */
package draritor.integration.idgen;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface IdgenReferenceMapper {
    int countByExample(IdgenReferenceExample example);

    int deleteByExample(IdgenReferenceExample example);

    int deleteByPrimaryKey(Integer id);

    int insert(IdgenReference record);

    int insertSelective(IdgenReference record);

    List<IdgenReference> selectByExample(IdgenReferenceExample example);

    IdgenReference selectByPrimaryKey(Integer id);

    int updateByExampleSelective(@Param("record") IdgenReference record, @Param("example") IdgenReferenceExample example);

    int updateByExample(@Param("record") IdgenReference record, @Param("example") IdgenReferenceExample example);

    int updateByPrimaryKeySelective(IdgenReference record);

    int updateByPrimaryKey(IdgenReference record);
}
