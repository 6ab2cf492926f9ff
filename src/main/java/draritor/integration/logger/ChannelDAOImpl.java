package draritor.integration.logger;

import draritor.integration.security.DefaultDigester;
import draritor.integration.security.Digester;

import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * DAO for managing {@link Channel} record instances.
 *
 */
public class ChannelDAOImpl implements ChannelDAO {

	private Digester digester = new DefaultDigester();

	/**
	 * No args constructor
	 */
	public ChannelDAOImpl() {
	}

	@Override
	public void saveChannel(SqlSession s, Channel c) {
		ChannelMapper cm = s.getMapper(ChannelMapper.class);
		// The hash is recomputed on every save, before the write, so the stored hash matches the
		// values written.
		c.setAuditHash(c.calculateHash(digester));
		// Updates every column when a row with this id already exists, so a field set to null is
		// cleared too, and inserts otherwise; both run in the caller's session without a commit.
		if (cm.selectByPrimaryKey(c.getChannelId()) != null) {
			cm.updateByPrimaryKey(c);
		} else {
			cm.insert(c);
		}
	}

	@Override
	public int deleteChannel(SqlSession s, String id) {
		ChannelMapper cm = s.getMapper(ChannelMapper.class);
		return cm.deleteByPrimaryKey(id);
	}

	@Override
	public int deleteChannelCascadeLogsAndActivities(SqlSession s, String id) {
		ActivityMapper a = s.getMapper(ActivityMapper.class);
		ActivityExample ae = new ActivityExample();
		ae.createCriteria().andChannelIdEqualTo(id);
		// Activity rows and log rows are deleted first; the channel row goes last.
		int ra = a.deleteByExample(ae);
		LogMapper lm = s.getMapper(LogMapper.class);
		LogExample le = new LogExample();
		le.createCriteria().andChannelIdEqualTo(id);
		int rm = lm.deleteByExample(le);
		// Total rows removed across the three tables: for example, 3 activities, 2 logs and 1
		// channel give 6.
		return ra + rm + deleteChannel(s, id);
	}

	@Override
	public Channel getChannelById(SqlSession s, String id) {
		ChannelMapper cm = s.getMapper(ChannelMapper.class);
		return cm.selectByPrimaryKey(id);
	}

	@Override
	public List<Channel> getChannelsByName(SqlSession s, String name) {
		ChannelMapper cm = s.getMapper(ChannelMapper.class);
		ChannelExample cx = new ChannelExample();
		// The name is matched with LIKE, so any wildcards must be in the string the caller passes.
		cx.createCriteria().andNameLike(name);
		return cm.selectByExample(cx);
	}

	@Override
	public Digester getDigester() {
		return digester;
	}

	@Override
	public void setDigester(Digester digester) {
		this.digester = digester;
	}

}
