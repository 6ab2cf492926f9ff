/*
 * Persists and queries Activity rows through the ActivityMapper taken from a SqlSession that the
 * caller passes in. No method here commits or closes that session, so the caller decides when the
 * work is committed. saveActivity builds an Activity around the primary key generator, fills its
 * fields, stamps an audit hash from the digester and inserts it. Each lookup and the delete build
 * an ActivityExample whose criteria pick the rows.
 */
package draritor.integration.logger;

import draritor.integration.idgen.IdGenerator;
import draritor.integration.security.DefaultDigester;
import draritor.integration.security.Digester;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * DAO for managing {@link Activity} record instances.
 *
 */
public class ActivityDAOImpl implements ActivityDAO {

	/**
	 * Starts null and is passed as is to each Activity built by saveActivity; setPkGenerator
	 * supplies it.
	 */
	private IdGenerator<String> pkGenerator;
	/**
	 * Replacing it through setDigester only affects hashes computed afterwards; rows already saved
	 * keep the hash made by the earlier digester.
	 */
	private Digester digester = new DefaultDigester();
	
	public ActivityDAOImpl() {
	}
	
	@Override
	public void saveActivity(SqlSession session, String activityType,
			Date activityDatetime, String status, String channelId,
			String sessionId) {
		Activity a = new Activity(pkGenerator);
		a.setActivityType(activityType);
		a.setActivityDatetime(activityDatetime);
		a.setChannelId(channelId);
		a.setStatus(status);
		a.setSessionId(sessionId);
		// The hash is taken only after every field above is set and before the insert, so the
		// stored row carries it.
		a.setAuditHash(a.calculateHash(digester));
		ActivityMapper m = session.getMapper(ActivityMapper.class);
		m.insert(a);
	}
	
	@Override
	public List<Activity> getActivitiesByChannel(SqlSession session,
			String channelId) {
		ActivityMapper m = session.getMapper(ActivityMapper.class);
		ActivityExample example = new ActivityExample();
		example.createCriteria().andChannelIdEqualTo(channelId);
		return m.selectByExample(example);
	}
	
	@Override
	public List<Activity> getActivitiesByType(SqlSession session,
			String activityType) {
		ActivityMapper m = session.getMapper(ActivityMapper.class);
		ActivityExample example = new ActivityExample();
		example.createCriteria().andActivityTypeEqualTo(activityType);
		return m.selectByExample(example);
	}

	@Override
	public List<Activity> getActivitiesByChannel(SqlSession s, String channelId,
			Date fromDateTime, Date toBeforeDateTime) {
		ActivityMapper m = s.getMapper(ActivityMapper.class);
		ActivityExample example = new ActivityExample();
		// Conditions chained on one criteria apply together, and the range is half-open: for 10:00
		// to 11:00, a row at 10:00 matches and one at 11:00 does not.
		example.createCriteria().andChannelIdEqualTo(channelId)
			.andActivityDatetimeGreaterThanOrEqualTo(fromDateTime)
			.andActivityDatetimeLessThan(toBeforeDateTime);
		return m.selectByExample(example);
	}

	@Override
	public List<Activity> getActivitiesByType(SqlSession s,
			String activityType, Date fromDateTime, Date toBeforeDateTime) {
		ActivityMapper m = s.getMapper(ActivityMapper.class);
		ActivityExample example = new ActivityExample();
		example.createCriteria().andActivityTypeEqualTo(activityType)
			.andActivityDatetimeGreaterThanOrEqualTo(fromDateTime)
			.andActivityDatetimeLessThan(toBeforeDateTime);
		return m.selectByExample(example);
	}
	
	@Override
	public List<Activity> getActivitiesByAppSession(SqlSession s,
			String appSessionId) {
		ActivityMapper m = s.getMapper(ActivityMapper.class);
		ActivityExample example = new ActivityExample();
		example.createCriteria().andSessionIdEqualTo(appSessionId);
		return m.selectByExample(example);
	}

	@Override
	public int deleteActivities(SqlSession session, String channelId) {
		ActivityMapper m = session.getMapper(ActivityMapper.class);
		ActivityExample example = new ActivityExample();
		example.createCriteria().andChannelIdEqualTo(channelId);
		// Returns the number of deleted rows, which is zero when the channel has no activities.
		return m.deleteByExample(example);
	}

	@Override
	public Activity getActivityById(SqlSession session, String activityId) {
		ActivityMapper m = session.getMapper(ActivityMapper.class);
		// MyBatis returns null when a single-row select finds nothing.
		return m.selectByPrimaryKey(activityId);
	}
	
	@Override
	public void setDigester(Digester digester) {
		this.digester = digester;
	}

	@Override
	public Digester getDigester() {
		return digester;
	}

	public IdGenerator<String> getPkGenerator() {
		return pkGenerator;
	}

	public void setPkGenerator(IdGenerator<String> pkGenerator) {
		this.pkGenerator = pkGenerator;
	}
}
