/*
 * Test helper that builds a separate in-memory H2 database in MySQL mode for each call, loads the
 * schema into it, and returns a SqlSessionFactory with every mapper used by the tests registered.
 */
package draritor.integration;

import draritor.integration.idgen.IdgenReferenceMapper;
import draritor.integration.logger.ActivityMapper;
import draritor.integration.logger.ChannelMapper;
import draritor.integration.logger.LogMapper;
import draritor.integration.security.AppSessionMapper;
import draritor.integration.security.ArchAppSessionMapper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.UUID;

import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;

/**
 * A new in-memory H2 database loaded from the shipped schema.sql, and a SqlSessionFactory built
 * as a calling application builds it: a Configuration with the library's mappers added.
 */
public final class TestDatabase {

	public static SqlSessionFactory create() throws Exception {
		// The random UUID name keeps databases from separate calls apart. DB_CLOSE_DELAY=-1 keeps
		// an in-memory database alive after its last connection closes; without it, the schema
		// loaded here would vanish before MyBatis connects.
		String url = "jdbc:h2:mem:" + UUID.randomUUID() + ";MODE=MySQL;DB_CLOSE_DELAY=-1";
		Connection c = DriverManager.getConnection(url);
		try {
			// RUNSCRIPT is H2's command for running a SQL script, here read from the classpath.
			c.createStatement().execute("runscript from 'classpath:draritor/integration/schema.sql'");
		} finally {
			c.close();
		}
		// UnpooledDataSource opens a new connection to the same url for each session, and
		// JdbcTransactionFactory leaves commit and rollback to JDBC.
		Configuration conf = new Configuration(new Environment("test", new JdbcTransactionFactory(),
				new UnpooledDataSource("org.h2.Driver", url, null, null)));
		for (Class<?> mapper : new Class<?>[] { IdgenReferenceMapper.class, ChannelMapper.class, LogMapper.class,
				ActivityMapper.class, AppSessionMapper.class, ArchAppSessionMapper.class }) {
			conf.addMapper(mapper);
		}
		return new SqlSessionFactoryBuilder().build(conf);
	}
}
